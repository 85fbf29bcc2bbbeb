/*
 * Runs the full-screen player against Robolectric's media shadows. setUp registers three 60-second
 * fake videos, stores them as the play-next queue and turns the rate dialog off, and open() starts
 * the player on one of them. Touch helpers build tap, double-tap, swipe and pinch events and send
 * them straight to the player view. The tests cover playback, favourites, history, pause triggers,
 * the queue, gestures, zoom, speed, equalizer, volume boost, the background and floating services,
 * and subtitles. Equalizer and boost state are static fields, so tests read them from
 * videoEqualizerDialog.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import talledex.hdvideoplayer.videoxxplayer.AppStart;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideosGridView;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoHelperClass;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoPlayNextHelperClass;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import talledex.hdvideoplayer.videoxxplayer.videoservice.videoFloatingVideoView;
import talledex.hdvideoplayer.videoxxplayer.videoservice.videoNotificationService;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoEqualizerDialog;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The application under Robolectric; its files folder holds the video paths and any subtitle
     * file.
     */
    Application app;
    /**
     * Paths of one.mp4, two.mp4 and three.mp4 in queue order, so index i is queue position i.
     */
    String[] paths = new String[3];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The helpers are process-wide; each test has a fresh data folder.
        videoHelperClass.instance = null;
        videoPlayNextHelperClass.instance = null;
        // Each queue row carries only a path.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        String[] names = {"one.mp4", "two.mp4", "three.mp4"};
        for (int i = 0; i < 3; i++) {
            paths[i] = new File(app.getFilesDir(), names[i]).getPath();
            // The files themselves are not created; the media player shadow is told each path is a
            // 60000 ms video with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(paths[i]))), new ShadowMediaPlayer.MediaInfo(60000, 0));
            HashMap<String, String> row = new HashMap<>();
            row.put("path", paths[i]);
            list.add(row);
        }
        // As a list does before opening the player.
        new videoQueryClass(app).insertNextVideos(list);
        // Sets the flag that goes with the queue just inserted.
        new videoSharedPref(app).setNextVideoPresent(true);
        // No rate dialog: it opens on every other start at random.
        app.getSharedPreferences("theme", 0).edit().putBoolean("rateus", true).apply();
    }

    /**
     * Starts the player as a list does, with the path, its queue position and a count of 3, then
     * idles 200 ms so preparation and start have run.
     */
    VideoMainActivity open(int position) {
        Intent intent = new Intent(app, VideoMainActivity.class)
                .putExtra("path", paths[position]).putExtra("position", position).putExtra("count", 3);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class, intent).setup().get();
        idle(200);
        return activity;
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then, including delayed
     * posts such as hint fades.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends one single-pointer event with the given down and event times straight to the view.
     */
    static void touch(View view, long downTime, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /**
     * Two taps 100 ms apart, each lasting 10 ms, fall well inside the platform's 300 ms double-tap
     * timeout.
     */
    static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 10, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 100, t + 110, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void listVideoPlaysWithTitleAndControlsAndBackSavesPosition() {
        VideoMainActivity activity = open(0);
        videoVideoPlayer player = activity.player;
        // The media info from setUp has no preparation delay, so playback is already running.
        assertTrue(player.isPlaying());
        assertEquals("one.mp4", player.getToolbar().getTitle());

        View playPause = player.findViewById(R.id.play_pause_btn);
        playPause.performClick();
        assertFalse(player.isPlaying());
        playPause.performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        // The seek bar listener is called as a user drag to 30000 ms; the one-second idle then
        // plays on to about 31000, shown as 00:31.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        idle(1000);
        assertEquals(31000, seekBar.getProgress(), 100);
        assertEquals("00:31", ((android.widget.TextView) player.findViewById(R.id.position_text)).getText().toString());

        // Back saves the position against the path and finishes; reopening the video resumes near
        // 31000 ms, with wider tolerance for the startup idle.
        activity.onBackPressed();
        assertEquals(31000, activity.queryHelper.getPosition(paths[0]), 100);
        assertTrue(activity.isFinishing());
        assertEquals(31000, open(0).player.getCurrentPosition(), 500);
    }

    @Test
    public void favouriteStarAndTheFavouritesScreenAgree() throws Exception {
        // two.mp4 needs a real file, since the favourites screen drops entries whose file is gone.
        new File(paths[1]).createNewFile();
        VideoMainActivity activity = open(0);
        // Next moves to queue position 1, so the star applies to two.mp4.
        activity.player.findViewById(R.id.next_btn).performClick();
        idle(0);
        MenuItem star = activity.player.getToolbar().getMenu().findItem(R.id.favrt);
        activity.player.getToolbar().getMenu().performIdentifierAction(R.id.favrt, 0);
        assertTrue(activity.queryHelper.isFavorite(paths[1]));
        // The favourites screen is built separately and must list only this video, with its name
        // taken from the path.
        VideosGridView favourites = Robolectric.buildActivity(VideosGridView.class, new Intent().putExtra("name", "Favorite@#video")).setup().get();
        AppStart.run(300);
        assertEquals(1, favourites.videoList.size());
        assertEquals(paths[1], favourites.videoList.get(0).get("path"));
        assertEquals("two.mp4", favourites.videoList.get(0).get("name"));

        // A second press unfavourites it, raises the removed-from-favourites flag the favourites
        // screen reloads on, and swaps the star icon, compared by the drawable resource it came
        // from.
        activity.player.getToolbar().getMenu().performIdentifierAction(R.id.favrt, 0);
        assertFalse(activity.queryHelper.isFavorite(paths[1]));
        assertTrue(new videoSharedPref(app).isRemovedFromFavorites());
        assertFalse(activity.isFavorite);
        assertEquals(shadowOf(app.getResources().getDrawable(R.drawable.favorite_off)).getCreatedFromResId(), shadowOf(star.getIcon()).getCreatedFromResId());
    }

    @Test
    public void playsAreKeptInHistoryAndUnplugOrLostFocusPauseWhileHiddenControlsHideTheBars() {
        Bitmap hdFrame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        // Robolectric's getFrameAtTime() gives the frame stored for time 1.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(paths[1]), 1, hdFrame);
        VideoMainActivity activity = open(1);
        // The stored 1920x1080 frame makes the player flag the video as 1080p.
        assertTrue(activity.is1080p);
        // Opening the video writes its path to the recent_video table that the History screen
        // reads.
        Cursor history = activity.database.getReadableDatabase().rawQuery("select v_PATH from recent_video", null);
        assertTrue(history.moveToFirst());
        assertEquals(paths[1], history.getString(0));
        history.close();

        // With controls hidden, the player's system UI flags include fullscreen, so the bars are
        // hidden too.
        activity.player.hideControls();
        assertTrue((activity.player.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Pause then play leaves playback running, so the pause asserted next comes from the
        // broadcast alone.
        activity.player.findViewById(R.id.play_pause_btn).performClick();
        activity.player.findViewById(R.id.play_pause_btn).performClick();
        // Unplugging is simulated with the becoming-noisy broadcast, delivered on the idle that
        // follows.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertFalse(activity.player.isPlaying());
        activity.player.start();
        // A transient focus loss pauses playback, and regaining focus starts it again.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.player.isPlaying());
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void nextAndPreviousFollowTheQueueAndErrorsShowTheDialog() {
        VideoMainActivity activity = open(0);
        videoVideoPlayer player = activity.player;
        View previous = player.findViewById(R.id.previous_btn), next = player.findViewById(R.id.next_btn);
        // At queue position 0 the previous button stays visible but disabled.
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertFalse(previous.isEnabled());

        // Two nexts reach three.mp4, the last of the count of 3, where next is disabled and
        // previous enabled.
        next.performClick();
        idle(0);
        next.performClick();
        idle(0);
        assertEquals("three.mp4", player.getToolbar().getTitle());
        assertTrue(player.isPlaying());
        assertTrue(previous.isEnabled());
        assertFalse(next.isEnabled());

        previous.performClick();
        idle(0);
        assertEquals("two.mp4", player.getToolbar().getTitle());
        assertTrue(next.isEnabled());

        // Firing the media player's error listener directly must bring up an error dialog.
        shadowOf(player.mediaPlayer).invokeErrorListener(1, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void doubleTapSeeksWithHintAndSwipesSetBrightnessAndVolume() {
        VideoMainActivity activity = open(0);
        videoVideoPlayer player = activity.player;
        // The two x positions sit at a quarter and three quarters of the width, one in each half;
        // y is the middle.
        float right = player.getWidth() * 0.75f, left = player.getWidth() * 0.25f, y = player.getHeight() / 2f;
        // From 20000 ms, a right-half double tap should land near 30000 and a left-half one back
        // near 20000, with tolerance for play time during the idles.
        player.seekTo(20000);
        idle(0);
        doubleTap(player, right, y);
        assertEquals(View.VISIBLE, activity.forwardText.getVisibility());
        assertEquals("10 secs >>", activity.forwardText.getText().toString());
        // Idling runs the hint's 800 ms fade, so the clock moves on as well.
        idle(0);
        assertEquals(30000, player.getCurrentPosition(), 1000);
        assertEquals(View.GONE, activity.forwardText.getVisibility());
        doubleTap(player, left, y);
        assertEquals("<< 10 secs", activity.backText.getText().toString());
        idle(0);
        assertEquals(20000, player.getCurrentPosition(), 2000);

        // Upward swipe on the left half: brighter; on the right half: louder.
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Volume starts at 0, so the left swipe can be shown to leave it untouched and the right
        // swipe to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        swipeUp(player, left, y);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.6f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipeUp(player, right, y);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
    }

    /**
     * Moves one finger 200 px up in two steps with an idle between. While the finger is down the
     * overlay shows and the controls hide; one second after lifting, the overlay is gone.
     */
    static void swipeUp(videoVideoPlayer player, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(player, t, t, MotionEvent.ACTION_DOWN, x, y + 100);
        touch(player, t, t + 10, MotionEvent.ACTION_MOVE, x, y + 50);
        idle(0);
        touch(player, t, t + 20, MotionEvent.ACTION_MOVE, x, y - 100);
        assertEquals(View.VISIBLE, player.overlayView.getVisibility());
        assertEquals(View.GONE, player.controlsView.getVisibility());
        touch(player, t, t + 30, MotionEvent.ACTION_UP, x, y - 100);
        idle(1000);
        assertEquals(View.GONE, player.overlayView.getVisibility());
    }

    /**
     * Builds a multi-touch event on the line y = 200: pointer 0 sits at 160 − spread and the
     * others at 160 + spread, so two pointers are 2 × spread apart. Pointer ids equal their
     * indices.
     */
    static MotionEvent pinch(long downTime, long time, int action, int count, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160 + (i == 0 ? -spread : spread);
            coords[i].y = 200;
        }
        return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsUntilExitZoomAndFullscreenFollowsTheVideoShape() {
        VideoMainActivity activity = open(0);
        videoVideoPlayer player = activity.player;
        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(player.mediaPlayer, "mOnVideoSizeChangedListener");
        // The size-changed listener is read from the media player by reflection and called with
        // 1280x720, which marks the video landscape and fits it to the view's width.
        sizeListener.onVideoSizeChanged(player.mediaPlayer, 1280, 720);
        assertTrue(activity.isLandscapeVideo);
        int fitted = player.surfaceView.getLayoutParams().width;
        assertEquals(player.getWidth(), fitted);
        // Height keeps the 1280:720 ratio through integer division, so any fraction of a pixel is
        // dropped.
        assertEquals(player.getWidth() * 720 / 1280, player.surfaceView.getLayoutParams().height);

        long t = SystemClock.uptimeMillis();
        // Spreads of 100, 140 and 158 put the fingers 200, 280 and 316 px apart, so the distance
        // grows to 316 / 200 = 1.58 times its start.
        player.dispatchTouchEvent(pinch(t, t, MotionEvent.ACTION_DOWN, 1, 100));
        // The pointer index bits mark pointer 1 as the one going down.
        player.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        player.dispatchTouchEvent(pinch(t, t + 20, MotionEvent.ACTION_MOVE, 2, 140));
        player.dispatchTouchEvent(pinch(t, t + 30, MotionEvent.ACTION_MOVE, 2, 158));
        assertEquals(View.VISIBLE, activity.zoomButton.getVisibility());
        assertTrue(player.surfaceView.getLayoutParams().width > fitted);

        // The zoom button, shown once the surface grew, restores the fitted width and hides
        // itself.
        activity.zoomButton.performClick();
        assertEquals(fitted, player.surfaceView.getLayoutParams().width);
        assertEquals(View.GONE, activity.zoomButton.getVisibility());

        View fullscreen = player.findViewById(R.id.fullscreen_btn);
        // For this landscape video, fullscreen locks to sensor landscape; a second press returns
        // to the sensor orientation.
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    /**
     * Depth-first search for the first ListView in a view tree; the loop stops as soon as one is
     * found, and the method returns null when none exists.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        ListView list = null;
        for (int i = 0; view instanceof ViewGroup && list == null && i < ((ViewGroup) view).getChildCount(); i++)
            list = findList(((ViewGroup) view).getChildAt(i));
        return list;
    }

    @Test
    public void speedMenuSetsThePlaybackSpeed() {
        VideoMainActivity activity = open(0);
        activity.player.getToolbar().getMenu().performIdentifierAction(R.id.speed_control, 0);
        idle(0);
        // The speed list is shown in its own window, so the newest view added to the window
        // manager is searched for it.
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = findList(views.get(views.size() - 1));
        // Row 5 is expected to set 1.5 times speed on the playback params and to show 1.50X as the
        // menu title.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertEquals(1.5f, activity.player.mediaPlayer.getPlaybackParams().getSpeed(), 0f);
        assertEquals("1.50X", activity.player.getToolbar().getMenu().findItem(R.id.speed_control).getTitle().toString());
    }

    @Test
    public void equalizerSwitchBandsAndPresetsAreSavedAcrossRuns() {
        VideoMainActivity activity = open(0);
        activity.player.getToolbar().getMenu().performIdentifierAction(R.id.open_menu, 0);
        // menuPanel is a static field of the player class.
        assertEquals(View.VISIBLE, videoVideoPlayer.menuPanel.getVisibility());
        activity.player.findViewById(R.id.menu_equalizer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchCompat equalizerSwitch = dialog.findViewById(R.id.equalizer_switch);
        // A fresh run starts with the equalizer off and its off overlay shown.
        assertFalse(equalizerSwitch.isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.equalizer_off).getVisibility());

        // Switching it on both saves the preference and enables the static equalizer.
        equalizerSwitch.performClick();
        videoSharedPref prefs = new videoSharedPref(app);
        assertTrue(prefs.isEqualizerOn());
        assertTrue(videoEqualizerDialog.equalizer.getEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.equalizer_off).getVisibility());

        SeekBar band = dialog.findViewById(R.id.band2);
        // Robolectric's equalizer has a level range of 0, so the slider is moved through its listener.
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, 500, true);
        // The band value is stored per band index, here 500 for band 2.
        assertEquals(500, (int) prefs.getProgressBar((short) 2));
        // Picking this preset stores position 4; the rebuilt equalizer below reports preset index
        // 3 for it.
        dialog.findViewById(R.id.preset4).performClick();
        assertEquals(4, (int) prefs.getEqualizerPos());
        // exitPlayer ends this run, so the next open can only pick the equalizer up from saved
        // state.
        activity.exitPlayer();

        // The next run applies the saved equalizer to its own audio session.
        VideoMainActivity again = open(0);
        // The static session id must be the new player's, so the equalizer was rebuilt for it
        // rather than kept from the first run.
        assertEquals(again.player.mediaPlayer.getAudioSessionId(), videoEqualizerDialog.audioSessionId);
        assertTrue(videoEqualizerDialog.equalizer.getEnabled());
        assertEquals(3, videoEqualizerDialog.equalizer.getCurrentPreset());

        // Released and applied again to the same session, it is built anew.
        videoEqualizerDialog.releaseEqualizer();
        videoEqualizerDialog.applyEqualizer(again.player.mediaPlayer.getAudioSessionId(), app);
        assertTrue(videoEqualizerDialog.equalizer.getEnabled());
    }

    @Test
    public void volumeBoostIsStoredAppliedReleasedAndHiddenWhenUnsupported() {
        VideoMainActivity activity = open(0);
        SeekBar boost = activity.player.findViewById(R.id.vboost_seek);
        // Moving the boost slider to 10 saves 10 and attaches a loudness enhancer to the player's
        // session with a target gain of 160 millibels.
        shadowOf(boost).getOnSeekBarChangeListener().onProgressChanged(boost, 10, true);
        videoSharedPref prefs = new videoSharedPref(app);
        assertEquals(10, (int) prefs.getVboostValue());
        assertEquals(activity.player.mediaPlayer.getAudioSessionId(), videoEqualizerDialog.volumeBoostSessionId);
        assertEquals(160f, videoEqualizerDialog.loudnessEnhancer.getTargetGain(), 0f);

        // Setting the slider back to 0 releases the enhancer and leaves the static field null.
        shadowOf(boost).getOnSeekBarChangeListener().onProgressChanged(boost, 0, true);
        assertNull(videoEqualizerDialog.loudnessEnhancer);
        activity.exitPlayer();

        // Writing the support flag straight into the player's preferences makes the next player
        // hide the boost row.
        prefs.prefs.edit().putBoolean("isVolumeBoostSupported", false).apply();
        assertEquals(View.GONE, open(0).player.findViewById(R.id.vboost_row).getVisibility());
    }

    @Test
    public void menuHandsPlaybackToTheBackgroundAndFloatingServices() {
        VideoMainActivity activity = open(1);
        // Services started while opening the player are cleared, so the next started service is
        // the one the menu starts.
        shadowOf(app).clearStartedServices();
        activity.player.findViewById(R.id.menu_background).performClick();
        Intent background = shadowOf(app).getNextStartedService();
        assertEquals(videoNotificationService.class.getName(), background.getComponent().getClassName());
        // The background service gets the current path as audioPath, and the player finishes.
        assertEquals(paths[1], background.getStringExtra("audioPath"));
        assertTrue(activity.isFinishing());

        // Without the overlay grant the dialog's OK opens its settings; granting there starts floating.
        activity = open(1);
        shadowOf(app).clearStartedServices();
        activity.player.findViewById(R.id.menu_floating).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowSettings.setCanDrawOverlays(true);
        // With the overlay permission now granted, the intent the dialog started is answered with
        // RESULT_OK. The player then starts floating playback at queue position 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(videoFloatingVideoView.class.getName(), floating.getComponent().getClassName());
        assertEquals(1, floating.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subtitlesBesideTheVideoShowTheirCues() throws Exception {
        // one.srt sits beside one.mp4 with the same base name; its two cues run from 1.0 to 2.5 s
        // and from 3.0 to 4.0 s.
        try (FileWriter srt = new FileWriter(new File(app.getFilesDir(), "one.srt"))) {
            srt.write("1\n00:00:01,000 --> 00:00:02,500\nHello <i>there</i>\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n");
        }
        VideoMainActivity activity = open(0);
        videoVideoPlayer player = activity.player;
        assertEquals(2, player.captionsView.cues.size());
        player.seekTo(1500);
        idle(100);
        // At 1500 ms the first cue shows with its italic tag stripped; at 3200 ms the second cue
        // replaces it.
        assertEquals("Hello there", player.captionsView.getText().toString());
        player.seekTo(3200);
        idle(100);
        assertEquals("Bye", player.captionsView.getText().toString());
    }
}
