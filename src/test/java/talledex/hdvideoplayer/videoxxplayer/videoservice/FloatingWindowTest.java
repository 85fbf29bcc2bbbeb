/*
 * Drives the floating video window service under Robolectric. startFloating starts the service
 * with a clip and playback extras, then flushes the main looper and checks that the overlay is
 * attached. Each test then triggers one exit path and checks that the window is gone and the
 * service stopped itself. The shadow window manager is read after each step to see which views are
 * attached.
 */
package talledex.hdvideoplayer.videoxxplayer.videoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The clip is never written to disk; playback rests on the media info registered for its URI
     * in startFloating.
     */
    File video = new File(app.getFilesDir(), "clip.mp4");

    videoFloatingVideoView startFloating() {
        // ShadowMediaPlayer only prepares data sources it has media info for, and MediaInfo(60000,
        // 0) gives the clip a 60000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Duration 5000 is the position playback resumes from, and position 2 of count 4 places
        // the clip in a queue; the full-player test expects these values back.
        Intent intent = new Intent(app, videoFloatingVideoView.class).setAction("action.startforeground")
                .putExtra("audioPath", video.getPath()).putExtra("Width", 1280f).putExtra("Height", 720f)
                .putExtra("Duration", 5000).putExtra("position", 2).putExtra("count", 4)
                .putExtra("isFromOtherApp", false).putExtra("is1080p", false);
        videoFloatingVideoView service = Robolectric.buildService(videoFloatingVideoView.class, intent).create().startCommand(0, 1).get();
        // Runs whatever the service posted to the main looper, so the window is in place before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(windowViews(service).contains(service.floatView));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.params.type);
        assertEquals("action.floatstartforeground", shadowOf(app).getNextStartedService().getAction());
        return service;
    }

    java.util.List<android.view.View> windowViews(videoFloatingVideoView service) {
        // Shadow.extract exposes the shadow window manager, whose getViews lists the views
        // currently added, so a removed window shows up as a missing entry.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    @Test
    public void backToPlayerReopensTheFullPlayerAtTheWindowsPosition() {
        videoFloatingVideoView service = startFloating();
        android.view.View window = service.floatView;
        // Captured before the click, which tears the window down and stops the service.
        boolean playing = service.player.isPlaying();

        window.findViewById(R.id.float_full).performClick();

        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(video.getPath(), back.getStringExtra("AudioPath"));
        assertEquals(2, back.getIntExtra("position", -1));
        assertEquals(4, back.getIntExtra("count", -1));
        assertFalse(back.getBooleanExtra("isFromOtherApp", true));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking with the two flags lets the intent carry other flags too, while still requiring
        // both of them.
        assertEquals(flags, back.getFlags() & flags);
        assertFalse(windowViews(service).contains(window));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Checked last as they need the real videoVideoPlayer: it plays on from "Duration".
        assertTrue(playing);
        assertEquals(5000, back.getIntExtra("duration", -1));
    }

    @Test
    public void stopForegroundRemovesTheWindowAndStops() {
        videoFloatingVideoView service = startFloating();
        android.view.View window = service.floatView;

        // Calls onStartCommand directly on the running instance with start id 2, as a second start
        // request would.
        service.onStartCommand(new Intent(app, videoFloatingVideoView.class).setAction("action.stopforeground"), 0, 2);

        assertFalse(windowViews(service).contains(window));
        assertEquals("action.floatstopforeground", shadowOf(app).getNextStartedService().getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
