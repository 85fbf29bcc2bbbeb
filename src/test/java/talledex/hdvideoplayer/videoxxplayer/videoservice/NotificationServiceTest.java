/*
 * Exercises the two notification services through Robolectric. The first test seeds the
 * next_videos table with a two-clip queue and starts videoNotificationService on the first clip.
 * It then sends control actions through the same ServiceController in order, so each step depends
 * on the state the previous one left: play toggles, repeat cycles, jump forward walks the queue,
 * and resume hands back to the video player. The second test checks that videoDummyNotification
 * stays in the foreground until both the main and the floating player have signalled stop.
 */
package talledex.hdvideoplayer.videoxxplayer.videoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import talledex.hdvideoplayer.videoxxplayer.AppStart;
import talledex.hdvideoplayer.videoxxplayer.FolderListTest;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    public static String text(Notification notification, int id) {
        // Inflates the expanded RemoteViews against the application, with no parent, so the text
        // of the big notification layout can be read; the id must name a TextView or the cast
        // fails.
        View view = notification.bigContentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheSoundWithNotificationControls() throws Exception {
        File a = FolderListTest.video(temp.getRoot(), "Movies", "a.mp4", 20000, 1000);
        File b = FolderListTest.video(temp.getRoot(), "Movies", "b.mp4", 20000, 1000);
        AppStart.serve(temp.getRoot());
        ArrayList<HashMap<String, String>> queue = new ArrayList<>();
        for (File file : new File[]{a, b}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("path", file.getAbsolutePath());
            queue.add(row);
        }
        videoQueryClass query = new videoQueryClass(RuntimeEnvironment.getApplication());
        query.open();
        // Deleting with a null where clause empties the table, so the queue holds exactly a then
        // b, at indexes 0 and 1.
        query.database.delete("next_videos", null, null);
        query.insertNextVideos(queue);

        Intent start = new Intent("action.startforeground").putExtra("audioPath", a.getAbsolutePath())
                .putExtra("Duration", 5000).putExtra("position", 0).putExtra("count", 2);
        // Start id 1; later commands reuse this controller, so they reach the same service
        // instance.
        ServiceController<videoNotificationService> controller = Robolectric.buildService(videoNotificationService.class, start).create().startCommand(0, 1);
        videoNotificationService service = controller.get();
        assertTrue(service.mediaPlayer.isPlaying());
        // The Duration extra of 5000 is the resume point, not the clip's length.
        assertEquals(5000, service.mediaPlayer.getCurrentPosition());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("a.mp4", text(notification, R.id.track_name));
        assertEquals("1:00", text(notification, R.id.duration));

        // play acts as a toggle, so sending it while the clip plays pauses it.
        controller.withIntent(new Intent("action.play")).startCommand(0, 2);
        assertFalse(service.mediaPlayer.isPlaying());
        // repeat cycles a stored status: the first press leaves 0 in shared preferences, and the
        // second turns looping on in the player.
        controller.withIntent(new Intent("action.repeat")).startCommand(0, 3);
        assertEquals(0, (int) service.sharedPref.getRepeatStatus());
        controller.withIntent(new Intent("action.repeat")).startCommand(0, 4);
        assertTrue(service.mediaPlayer.isLooping());

        controller.withIntent(new Intent("action.jumpForward")).startCommand(0, 5);
        AppStart.run(100);
        assertEquals(b.getAbsolutePath(), service.audioPath);
        assertTrue(service.mediaPlayer.isPlaying());
        // At position 1 of count 2 the clip is already the last one, so a further jump leaves the
        // position at 1.
        controller.withIntent(new Intent("action.jumpForward")).startCommand(0, 6);
        assertEquals(1, (int) service.position);

        // Back to the video from a pause opens the player where it was paused.
        controller.withIntent(new Intent("action.play")).startCommand(0, 7);
        // The paused offset is expected back as the duration extra of the reopened player.
        int paused = service.mediaPlayer.getCurrentPosition();
        controller.withIntent(new Intent("action.videoresume")).startCommand(0, 8);
        Intent video = shadowOf(service).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), video.getStringExtra("AudioPath"));
        assertEquals(1, video.getIntExtra("position", -1));
        assertEquals(paused, video.getIntExtra("duration", -1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A file the player cannot open stops the service.
        start.putExtra("audioPath", new File(temp.getRoot(), "broken.mp4").getAbsolutePath());
        videoNotificationService broken = Robolectric.buildService(videoNotificationService.class, start).create().startCommand(0, 1).get();
        assertTrue(shadowOf(broken).isStoppedBySelf());
    }

    @Test
    public void keepAliveStaysInTheForegroundWhileEitherPlayerRuns() {
        ServiceController<videoDummyNotification> controller = Robolectric.buildService(videoDummyNotification.class).create();
        videoDummyNotification service = controller.get();
        // Foreground notification id 102 is what the main-player start posts.
        controller.withIntent(new Intent("action.mainstartforeground")).startCommand(0, 1);
        assertEquals(102, shadowOf(service).getLastForegroundNotificationId());
        controller.withIntent(new Intent("action.floatstartforeground")).startCommand(0, 2);
        // While the floating player is still signalled as running, stopping the main player alone
        // must not stop the service.
        controller.withIntent(new Intent("action.mainstopforeground")).startCommand(0, 3);
        assertFalse(shadowOf(service).isStoppedBySelf());
        controller.withIntent(new Intent("action.floatstopforeground")).startCommand(0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
