/*
 * Runs full-screen playback of one local video at a time, resolving its file path from launch
 * extras or an external view request, and reacting to callbacks raised by the embedded
 * videoVideoPlayer view. Each video's resume position, favourite flag and recent-play row are kept
 * through videoQueryClass and videoCommonDatabase. Playback can move to a floating window or a
 * notification service: the current path, position, index, count and speed go out as intent
 * extras, and this activity then finishes. Audio focus, the noisy-audio receiver and the paused
 * position are acquired in onResume and dropped in onPause or exitPlayer. The exiting flag tells
 * onPause that exitPlayer has already done that cleanup.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Random;

import xplayer.hdvideoplayer.videoxxplayer.R;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoCommonDatabase;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoCallback;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoPlayer;
import talledex.hdvideoplayer.videoxxplayer.videoservice.videoDummyNotification;
import talledex.hdvideoplayer.videoxxplayer.videoservice.videoFloatingVideoView;
import talledex.hdvideoplayer.videoxxplayer.videoservice.videoNotificationService;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoEqualizerDialog;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

/**
 * Single-video player screen that is both the player view's callback target and the audio focus
 * listener; the static instance field points at the most recently created one.
 */
public class VideoMainActivity extends AppCompatActivity implements
        videoVideoCallback,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Fetched again in every onResume and used by onPause and exitPlayer to abandon focus, so it
     * is null until the first resume.
     */
    public AudioManager audioManager;
    /**
     * Player view from the layout; almost every method calls it without a null check, so it must
     * be bound in onCreate before any callback arrives.
     */
    public videoVideoPlayer player;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes can arrive before the player is bound or after it is gone, so they are
        // ignored then.
        if (player == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Undoes the 0.1 ducking volume set in the CAN_DUCK branch.
                player.setVolume(1f, 1f); // restore volume
                // Resumes only playback that this listener paused itself, so a video the user
                // stopped stays stopped when focus comes back.
                if (!player.isPlaying() && pausedByFocusLoss && !userPaused) {
                    player.start();
                    pausedByFocusLoss = false;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // permanent loss, pause the player
                if (player.isPlaying()) {
                    player.pause();
                    // Records that the pause came from focus loss; the GAIN branch reads this to
                    // decide whether to restart playback.
                    pausedByFocusLoss = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // temporary loss, pause the player
                if (player.isPlaying()) {
                    player.pause();
                    pausedByFocusLoss = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // temporary loss, but can lower volume (duck)
                if (player.isPlaying()) {
                    // Lowers both channels to a tenth rather than pausing; the next
                    // AUDIOFOCUS_GAIN sets them back to 1.
                    player.setVolume(0.1f, 0.1f); // reduce volume
                }
                break;
        }
    }

    // NoisyReceiver for headphones unplug / audio becoming noisy
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onResume and unregistered in onPause or exitPlayer, so it only fires
            // while this screen is in the foreground.
            if (intent.getAction() != null && intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (player.isPlaying())
                    player.pause();
            }
        }
    };

    /**
     * Created only in initFromIntent for in-app launches; it stays null for videos opened from
     * other apps, which is why every use is guarded by isFromOtherApp.
     */
    public videoQueryClass queryHelper;
    public SharedPreferences prefs;

    /**
     * videoDuration starts at 0 and is filled from the player in onStarted; currentIndex is a
     * boxed index into the query helper's list and is set only by the launch branches that carry a
     * "position" extra.
     */
    public Integer videoDuration = 0, currentIndex;
    public int videoCount;
    /**
     * Running total of seconds skipped backwards by repeated taps; hideSeekHintRunnable resets it
     * to 0.
     */
    public int backSeekCount = 0;
    /**
     * Position in milliseconds to seek to on the next resume; it is filled from the launch intent,
     * the stored database position, or the player on pause.
     */
    public int savedPosition = 0;

    public boolean previousVideoPref;
    public boolean is1080p = false, exiting = false, userPaused = false, isFavorite = false, pausedByFocusLoss = false, serviceStarted = false;
    public boolean isLandscapeVideo = false;
    /**
     * The two delay values hold the epoch millisecond stored in preferences on first run;
     * lastPauseTime is compared in onResume to choose between restarting and reloading.
     */
    public long pausedAdDelay, fullScreenAdDelay, lastPauseTime;
    public long fileSize;
    /**
     * Rendered width and height from onVideoSizeChanged, forwarded to the floating service as
     * "Width" and "Height".
     */
    public float videoWidth, videoHeight;
    /**
     * Path of the playing file; every database call is keyed by it, and it must be set before
     * initFromIntent builds the player source.
     */
    public String videoPath, videoTitle = "Bulls eye.mp4";

    public videoSharedPref sharedPref;

    public Uri videoUri;
    public videoCommonDatabase database;

    public Button zoomButton;
    public LinearLayout doubleTapLayout;
    public TextView leftSeekText, rightSeekText;

    public MediaMetadataRetriever metadataRetriever;

    /**
     * Created once in onCreate and posted on uiHandler or seekHandler; removing callbacks on those
     * handlers cancels them.
     */
    public Runnable hideSeekHintRunnable, updateProgressRunnable, hideZoomRunnable;
    /**
     * Built in initFromIntent, so they stay null if storage permission is never granted;
     * onDestroy's catch covers that case.
     */
    public Intent dummyNotificationIntent, serviceIntent, floatingIntent;
    public static VideoMainActivity instance;
    public MenuItem favoriteMenuItem;

    /**
     * Whether videoPath already had a row when updateFavoriteState last ran.
     */
    public boolean isInDatabase = false;
    /**
     * Set when a stored resume position is found; onPrepared consumes it once to tell the player
     * playback resumed.
     */
    public boolean pendingFirstStart = false;
    /**
     * Last full-screen state seen by onFullscreenChanged; the speed menu reads it to decide whether
     * to release the orientation lock.
     */
    public boolean fullscreenMode = false;
    /**
     * Set when a speed is picked so the dismiss listener that follows does not repeat the cleanup.
     */
    public boolean speedMenuShown = false;
    /**
     * True when the file came from outside the app's list; such files are not saved, favourited or
     * navigated.
     */
    public boolean isFromOtherApp = false;

    /**
     * Number of 100 ms polls done by waitForNextVideo; it is reset to 0 once the flag is found.
     */
    public int seekRetryCount = 0;
    /**
     * Grows on every player error; only the first one is acted on.
     */
    public int errorCount = 0;
    /**
     * Current speed multiplier, forwarded to the notification service and reset to 1.0 for each
     * new video.
     */
    public float playbackSpeed = 1.0f;
    public TextView forwardText, backText;

    /**
     * Polls the "isNxtVideoPresent" preference every 100 ms until it is true, then refreshes the
     * previous and next buttons. It gives up after 15 retries, so at most 16 checks run, the last
     * about 1.6 s after the call.
     */
    public void waitForNextVideo() {
        // A new Handler on the calling thread, so this must be started from a thread with a
        // Looper; here that is the main thread via initFromIntent.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (sharedPref.prefs.getBoolean("isNxtVideoPresent", false)) {
                    updateNavigationButtons();
                    seekRetryCount = 0;
                } else {
                    if (seekRetryCount < 15) {
                        seekRetryCount++;
                        waitForNextVideo();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onStateChanged(int mediaState) {
    }

    public int forwardSeekCount = 0;

    @Override
    public void onLoadingChanged(videoVideoPlayer player, boolean loading) {
    }

    /**
     * Runs each time the player is prepared: it first finishes a pending resume, then records the
     * video in the recent list.
     */
    @Override
    public void onPrepared(videoVideoPlayer player) {
        // pendingFirstStart is set only by updateFavoriteState when a stored position exists, so
        // notifyResumed runs once per such load.
        if (pendingFirstStart) {
            pendingFirstStart = false;
            player.notifyResumed();
        }

        String videoName = videoTitle, path = videoPath, size = String.valueOf(fileSize);
        // Adds a new recent_video row with name, path and size on every preparation; the insert
        // checks for no earlier row, so replaying a video adds another row.
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("v_NAME", videoName);
        cv.put("v_PATH", path);
        cv.put("v_SIZE", size);
        db.insert("recent_video", null, cv);
    }

    /**
     * Carries the zoom hide timer and the progress update runnable; removing all its callbacks
     * cancels both.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Used only for the seek hint timer, so clearing all its messages touches nothing else.
     */
    public final Handler seekHandler = new Handler();

    /**
     * Handles the double-tap seek: true skips forward and false skips back by 10 s per call,
     * adding to a running total shown in the hint. For example three quick forward calls give
     * forwardSeekCount 30, show "30 secs >>" and move the player 30 s ahead in total.
     */
    @Override
    public void onDoubleTapSeek(boolean forward) {
        if (forward) {
            forwardSeekCount = forwardSeekCount + 10;
            forwardText.setText(forwardSeekCount + " secs >>");
            seekWithFeedback(true, rightSeekText, leftSeekText, forwardText, backText);
        } else {
            backSeekCount = backSeekCount + 10;
            backText.setText("<< " + backSeekCount + " secs");
            seekWithFeedback(false, leftSeekText, rightSeekText, backText, forwardText);
        }
    }

    /**
     * Seeks 10,000 ms either way from the current position, then shows one side's overlay and text
     * while hiding the other. The pending hide is cancelled and posted again, so fast taps keep
     * the hint up until 800 ms after the last one. The fade has the same 800 ms length, so the
     * overlay turns fully transparent just as the text hides.
     */
    public void seekWithFeedback(boolean forward, View fadingView, View hiddenView, TextView shownText, TextView hiddenText) {
        player.seekTo(player.getCurrentPosition() + (forward ? 10000 : -10000));
        doubleTapLayout.setVisibility(View.VISIBLE);
        hiddenView.setAlpha(0.0f);
        fadingView.setAlpha(1.0f);
        hiddenText.setVisibility(View.GONE);
        shownText.setVisibility(View.VISIBLE);
        seekHandler.removeCallbacksAndMessages(null);
        seekHandler.postDelayed(hideSeekHintRunnable, 800);
        fadingView.animate().alpha(0.0f).setDuration(800);
    }

    /**
     * Only the switch into floating mode does anything here; switching out is ignored.
     */
    @Override
    public void onFloatingChanged(videoVideoPlayer player, boolean floating) {
        if (!floating) return;

        // From API 23 drawing over other apps needs a runtime grant, so without it a dialog with
        // action "first" opens the overlay settings screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            showActionDialog("Overlay permission needed", "Enable overlay permission to enjoy the float view feature", "first");
        } else {
            startFloatingMode();
        }
    }

    @Override
    public void onFullscreenChanged(videoVideoPlayer player, boolean isFullscreen) {

        // Stored so the speed menu knows whether to keep or release the orientation lock.
        fullscreenMode = isFullscreen;
        if (isFullscreen) {
            // In full screen the orientation follows the video's shape, worked out in
            // onVideoSizeChanged; otherwise it is left free to the sensor.
            setRequestedOrientation(isLandscapeVideo ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    @Override
    public void onControlsVisibilityChanged(videoVideoPlayer player, boolean visible) {
        // True lays content out behind the system bars but keeps them visible; false adds the
        // immersive, hide-navigation and full-screen flags so the bars disappear until swiped
        // back.
        if (visible) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            this.player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(8);
            }
            this.player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onZoomChanged(videoVideoPlayer player, boolean zoomed) {
        // This clears every pending callback on uiHandler, including any queued progress update,
        // not only the zoom hide timer.
        uiHandler.removeCallbacksAndMessages(null);
        if (zoomed) {
            zoomButton.setVisibility(View.VISIBLE);
            // The zoom exit button is shown for 2 s after locking, then hideZoomRunnable hides it
            // again.
            uiHandler.postDelayed(hideZoomRunnable, 2000);
        } else {
            zoomButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackgroundChanged(videoVideoPlayer player, boolean background) {


        // Only enabling starts background playback; turning it off does nothing here.
        if (!background) return;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        boolean areNotificationsEnabled = true;
        // API 24 and up can ask directly. From API 19 to 23 the app-ops check for posting
        // notifications is hidden, so it is reached by reflection on checkOpNoThrow and
        // OP_POST_NOTIFICATION. Before API 19 the flag stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            areNotificationsEnabled = notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getApplicationInfo();
            String pkg = getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored and
                // the op code is read directly.
                int value = (int) opPostNotificationValue.get(Integer.class);
                areNotificationsEnabled = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // If any reflective step fails, notifications count as enabled so the feature is
                // still tried.
                areNotificationsEnabled = true;
            }
        }


        if (areNotificationsEnabled) {

            // Marks that a service now owns playback, which stops onDestroy from releasing the
            // equalizer.
            serviceStarted = true;
            savedPosition = player.getCurrentPosition();
            serviceIntent.setAction("action.startforeground");
            serviceIntent.putExtra("audioPath", videoPath);
            // The key "Duration" carries the current position in ms, not the length; the service
            // receives everything it needs to resume from here.
            serviceIntent.putExtra("Duration", savedPosition);
            serviceIntent.putExtra("position", currentIndex);
            serviceIntent.putExtra("count", videoCount);
            serviceIntent.putExtra("isFromOtherApp", isFromOtherApp);
            serviceIntent.putExtra("Speed", playbackSpeed);

            startService(serviceIntent);
            // Called after startService, as in startFloatingMode, so the service owns playback.
            exitPlayer();
        } else {
            // Action "second" makes the dialog open this app's details page in the system
            // settings.
            showActionDialog("Unblock notifications", "Please unblock notifications to enjoy this feature", "second");
        }
    }

    /**
     * Flags a video as HD when a decoded frame is wider than 1800 pixels. A 1920-wide frame sets
     * is1080p true and a 1280-wide frame sets it false. If the source cannot be set or no frame
     * comes back, the exception is caught and is1080p keeps its earlier value.
     */
    public void detectHdVideo() {

        try {
            metadataRetriever.setDataSource(videoPath);
            // This local width shadows the videoWidth field, which is not changed here.
            int videoWidth = metadataRetriever.getFrameAtTime().getWidth();
            is1080p = videoWidth > 1800;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // toggle the orientation, back to sensor after a delay when auto rotation is on

    public void toggleScreenOrientation() {
        // Flips to the opposite fixed orientation from the one currently shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // check if auto-rotate is on
        int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // A value of 1 in the accelerometer rotation setting means auto-rotate is on. Only then is
        // the lock released after 4 s, so the user can rotate freely again.
        if (autoRotate == 1) {
            // re-lock to sensor after 4 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 4000);
        }
    }

    /**
     * Switches the player to the entry at currentIndex. Callers change currentIndex first and save
     * the old position before calling.
     */
    public void playCurrentVideo() {

        player.reset();

        // Unboxes currentIndex, which is set only on the in-app launch paths that reach this
        // method.
        videoPath = queryHelper.getPath(currentIndex);
        // Reset before updateFavoriteState so the stored resume position of the new file is loaded
        // rather than the old video's.
        savedPosition = 0;
        // Set before updateFavoriteState, which stores a first-seen video's row under videoTitle.
        videoTitle = Uri.parse(videoPath).getLastPathSegment();

        updateFavoriteState();

        player.setSource(Uri.fromFile(new File(videoPath)));

        player.setmTitle(videoTitle);

        // The speed item exists only from API 23, since onCreate removes it below that, so its
        // label is reset only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.getToolbar().getMenu().findItem(R.id.speed_control).setTitle("1.00X");
        }
        playbackSpeed = 1.0f;

        // Recomputed for each video because onError and startFloatingMode base their choices on
        // it.
        detectHdVideo();
        updateNavigationButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When this request returns and overlay drawing is now allowed, floating mode starts
            // without another tap.
            if (requestCode == 5469) {
                if (Settings.canDrawOverlays(this)) {
                    startFloatingMode();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Videos from other apps have no database row, so their position is never saved.
        if (!isFromOtherApp) {
            int curPos = player.getCurrentPosition();
            // Anything in the final second counts as finished and saves 0 so the video starts over
            // next time. With a 60,000 ms video, 59,500 saves 0 and 30,000 saves 30,000.
            int videoDur = videoDuration - 1000;
            int toSaveCurPos;
            if (videoDur > curPos) {
                toSaveCurPos = player.getCurrentPosition();
            } else {
                toSaveCurPos = 0;
            }
            queryHelper.savePosition(videoPath, toSaveCurPos);
        }

        // The menu panel is a static field on the player class; if it is open, back only closes
        // it. The position above is saved either way.
        if (videoVideoPlayer.menuPanel.getVisibility() == View.VISIBLE) {
            videoVideoPlayer.menuPanel.setVisibility(View.GONE);
        } else {
            exitPlayer();
        }
    }

    /**
     * Steps to the previous video: save the current position, move the index down one,
     * then load it.
     */
    @Override
    public void onPrevious(videoVideoPlayer player) {
        if (!isFromOtherApp) {
            int curPos = player.getCurrentPosition();
            int videoDur = videoDuration - 1000;
            int toSaveCurPos;
            if (videoDur > curPos) {
                toSaveCurPos = player.getCurrentPosition();
            } else {
                toSaveCurPos = 0;
            }
            queryHelper.savePosition(videoPath, toSaveCurPos);

            currentIndex = currentIndex - 1;
            playCurrentVideo();
        }
    }

    /**
     * Steps to the next video in the same way, moving the index up one.
     */
    @Override
    public void onNext(videoVideoPlayer player) {
        if (!isFromOtherApp) {

            int curPos = player.getCurrentPosition();
            int videoDur = videoDuration - 1000;
            int toSaveCurPos;
            if (videoDur > curPos) {
                toSaveCurPos = player.getCurrentPosition();
            } else {
                toSaveCurPos = 0;
            }
            queryHelper.savePosition(videoPath, toSaveCurPos);

            currentIndex = currentIndex + 1;
            playCurrentVideo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so the preference helper is ready for anything that runs
        // during creation.
        sharedPref = new videoSharedPref(this);
        super.onCreate(savedInstanceState);
        instance = this;
        this.setContentView(R.layout.videoactivity_main);
        database = new videoCommonDatabase(this);

        player = findViewById(R.id.player);
        zoomButton = findViewById(R.id.zoom_btn);
        doubleTapLayout = findViewById(R.id.double_tap_layout);
        leftSeekText = findViewById(R.id.left_seek);
        rightSeekText = findViewById(R.id.right_seek);
        forwardText = findViewById(R.id.for_txt);
        backText = findViewById(R.id.back_txt);

        player.getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        player.getToolbar().inflateMenu(R.menu.player_menu);
        // Below API 23 the speed option is removed, which is why later speed-label code checks the
        // same level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            player.getToolbar().getMenu().removeItem(R.id.speed_control);

        player.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.favrt) {

                    // A negative id returned by updateFavorite counts as failure, so the flag,
                    // icon and toast change only on success.
                    long respId;
                    if (!isFavorite) {
                        respId = queryHelper.updateFavorite(videoPath, "ADD", String.valueOf(System.currentTimeMillis()));
                        if (respId >= 0) {
                            isFavorite = true;
                            item.setIcon(getResources().getDrawable(R.drawable.favorite_on));
                            Toast.makeText(VideoMainActivity.this, "Added to Favorite", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        respId = queryHelper.updateFavorite(videoPath, "REMOVE", "0");
                        if (respId >= 0) {
                            isFavorite = false;
                            item.setIcon(getResources().getDrawable(R.drawable.favorite_off));
                            Toast.makeText(VideoMainActivity.this, "Removed from Favorite", Toast.LENGTH_LONG).show();
                            // Records the removal in shared preferences for use beyond this
                            // screen.
                            sharedPref.setRemovedFromFavorites(true);
                        }
                    }
                    return true;
                } else if (item.getItemId() == R.id.open_menu) {
                    videoVideoPlayer.menuPanel.setVisibility(View.VISIBLE);
                    return true;
                } else if (item.getItemId() == R.id.speed_control) {
                    // Holds the orientation steady and pauses auto-hiding of the controls while
                    // the speed popup is open; the popup listeners undo both.
                    setRequestedOrientation(isLandscapeVideo ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    player.pauseAutoHide();
                    showSpeedMenu(findViewById(R.id.speed_control));
                    return true;
                }

                return false;
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(VideoMainActivity.this);
        previousVideoPref = prefs.getBoolean("previousVideo", false);

        player.attachWindow(getWindow());
        updateProgressRunnable = new Runnable() {
            @Override
            public void run() {
                player.updateProgress();
            }
        };

        hideZoomRunnable = new Runnable() {
            @Override
            public void run() {
                zoomButton.setVisibility(View.GONE);
            }
        };

        hideSeekHintRunnable = new Runnable() {
            @Override
            public void run() {
                // Hides both seek texts and zeroes both running totals, so the next tap after a
                // pause starts counting from 10 again.
                forwardText.setVisibility(View.GONE);
                backText.setVisibility(View.GONE);
                forwardSeekCount = 0;
                backSeekCount = 0;
            }
        };

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomButton.setVisibility(View.GONE);
                player.setZoomEnabled(false);
                Toast.makeText(VideoMainActivity.this, "Zooming finished", Toast.LENGTH_SHORT).show();
            }
        });

        // on NavigationButton click
        player.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Below API 23 storage permission is granted at install, so initialization runs at once.
        // Otherwise, until the grant, it waits for onRequestPermissionsResult with request code
        // 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!videoFunction.hasPermissions(this, storagePermissions)) {// check storage permission

                ActivityCompat.requestPermissions(this, storagePermissions, 10);
            } else {
                initFromIntent();
            }
        } else {
            initFromIntent();
        }

        if (sharedPref.getIntValue() != 0 && sharedPref.getIntValue() != 3 && sharedPref.getIntValue() != 1) {
            sharedPref.getIntValue();
        }

        // nextInt(2) gives 0 or 1, so showRateDialog is called on about half of the creations.
        if (new Random().nextInt(2) == 1) {
            videoMyApplication.instance.showRateDialog(VideoMainActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Tells the placeholder notification service to leave the foreground; the whole block
            // sits in a catch because the intent is null if initFromIntent never ran.
            dummyNotificationIntent.setAction("action.mainstopforeground");
            startService(dummyNotificationIntent);
            // The equalizer is released only when no floating or notification service took over
            // playback, since such a service keeps using the audio.
            if (!serviceStarted) {
                if (sharedPref.isEqualizerOn()) {
                    videoEqualizerDialog.releaseEqualizer();
                }
            }
            // Reset so a later instance starts with no service owning playback.
            serviceStarted = false;
            metadataRetriever.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // exitPlayer has already released the receiver, focus and handlers and set exiting, so
        // this is skipped when leaving on purpose.
        if (!exiting) {
            // Captured before pausing so onResume can seek back to the same spot.
            savedPosition = player.getCurrentPosition();
            player.pause();

            try {
                // Unregistering a receiver that is not registered throws; the catch absorbs that
                // and any null audioManager.
                unregisterReceiver(noisyReceiver);
                audioManager.abandonAudioFocus(this);
            } catch (Exception e) {
            }

            uiHandler.removeCallbacksAndMessages(null);
            // Read by onResume to decide between a plain restart and a full reload.
            lastPauseTime = System.currentTimeMillis();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10) {
            // Only the first result, READ_EXTERNAL_STORAGE, is checked; a grant continues the
            // setup that onCreate postponed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initFromIntent();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialog);
                alert.setTitle("Storage permission");
                alert.setMessage("This permission is needed to play videos");
                alert.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(VideoMainActivity.this, storagePermissions, 10);
                    }
                });

                alert.setCancelable(false);
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();

                // The dialog buttons exist only after show, so the text size is set afterwards.
                Button c = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                // No rationale after a denial means the system will not show the prompt again, so
                // only the settings screen can grant it.
                Toast.makeText(getBaseContext(), "Permission not granted. Kindly grant permission from settings.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the position captured in onPause or handed over at launch.
        player.seekTo(savedPosition);

        // reload if paused for more than a second
        long now = System.currentTimeMillis();
        // On the first resume lastPauseTime is 0, so the gap is always over 1000 ms and the player
        // reloads. A pause of under a second only restarts playback where it stopped.
        if (now - lastPauseTime > 1000L) {
            player.pause();
            player.reload();
        } else {
            player.start();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Paired with the unregister in onPause and exitPlayer; every resume registers again.
        registerReceiver(noisyReceiver, filter);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            if (audioManager != null) {
                // Requests lasting focus for the music stream; the result is ignored and focus
                // changes arrive through onAudioFocusChange.
                audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {

        }

        // Cleared so the next onPause does its normal cleanup again.
        exiting = false;
    }


    /**
     * Common exit path. Setting exiting first stops onPause from touching the released player, and
     * the receiver, focus and pending UI callbacks are dropped before the player is released and
     * the activity finishes.
     */
    public void exitPlayer() {
        exiting = true;

        try {
            unregisterReceiver(noisyReceiver);
            audioManager.abandonAudioFocus(this);
        } catch (Exception e) {
        }

        uiHandler.removeCallbacksAndMessages(null);
        player.release();
        finish();
    }


    /**
     * Dialog that sends the user to system settings: action "first" opens the overlay permission
     * page for this package, and any other action opens the app details page with request code
     * 101.
     */
    public final void showActionDialog(String title, String msg, final String action) {

        AlertDialog.Builder alert = new AlertDialog.Builder(VideoMainActivity.this, R.style.AlertDialog);

        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (action.equals("first")) {
                    String pkg = getPackageName();
                    try {
                        // Some devices have no overlay settings screen, and starting it then
                        // throws; the catch turns that into a toast.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkg)), 5469);
                    } catch (Exception e) {
                        Toast.makeText(VideoMainActivity.this, "Error!! Not Available for this Device", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(i, 101);
                }
            }
        });
        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        // Both buttons are enlarged after show because getButton returns them only once the dialog
        // has been shown.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    /**
     * Requested together under code 10; onRequestPermissionsResult looks only at the first entry.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Hands playback to the floating window service and closes this screen. The HD flag is saved
     * as "previousVideo" so the next launch can read it into previousVideoPref, which onError
     * uses.
     */
    public final void startFloatingMode() {
        serviceStarted = true;
        SharedPreferences.Editor editor = prefs.edit();
        if (is1080p) {
            editor.putBoolean("previousVideo", true).apply();
        } else {
            editor.putBoolean("previousVideo", false).apply();
        }

        // The "Duration" extra carries this current position so the floating view continues from
        // it.
        savedPosition = player.getCurrentPosition();

        floatingIntent.putExtra("audioPath", videoPath);
        floatingIntent.putExtra("Width", videoWidth);
        floatingIntent.putExtra("Height", videoHeight);
        floatingIntent.putExtra("Duration", savedPosition);
        floatingIntent.putExtra("position", currentIndex);
        floatingIntent.putExtra("count", videoCount);
        floatingIntent.putExtra("isFromOtherApp", isFromOtherApp);
        floatingIntent.putExtra("is1080p", is1080p);
        floatingIntent.setAction("action.startforeground");
        startService(floatingIntent);

        // Called last, after startService, so the extras are read before the player is released.
        exitPlayer();
    }

    /**
     * Decides where the video comes from, then builds the player source and database state. An
     * "AudioPath" extra means a return from a background service with position, index and count. A
     * "path" extra means a launch from the in-app list. Anything else is treated as an external
     * view request whose URI has to be turned into a file path.
     */
    public final void initFromIntent() {

        dummyNotificationIntent = new Intent(VideoMainActivity.this, videoDummyNotification.class);
        floatingIntent = new Intent(VideoMainActivity.this, videoFloatingVideoView.class);
        serviceIntent = new Intent(VideoMainActivity.this, videoNotificationService.class);

        // Stops whichever background player is running so the same video is not played twice; the
        // notification service is checked first.
        if (isServiceRunning(videoNotificationService.class)) {
            serviceIntent.setAction("action.stopforeground");
            startService(serviceIntent);
        } else if (isServiceRunning(videoFloatingVideoView.class)) {
            floatingIntent.setAction("action.stopforeground");
            startService(floatingIntent);
        }

        String intentPath = getIntent().getStringExtra("AudioPath");
        String fileManPath = getIntent().getStringExtra("path");

        if (intentPath != null) {
            // The service sends back its last position, which onStarted seeks to.
            savedPosition = getIntent().getIntExtra("duration", 0);
            currentIndex = getIntent().getIntExtra("position", 0);
            videoCount = getIntent().getIntExtra("count", 0);
            isFromOtherApp = getIntent().getBooleanExtra("isFromOtherApp", false);
            videoPath = intentPath;

            if (!isFromOtherApp) {
                if (sharedPref.prefs.getBoolean("isNxtVideoPresent", false)) {
                    updateNavigationButtons();
                }
            }

            // A stored boost value of -1 triggers a release of the volume boost, and -2 is stored
            // so this happens only once per such setting.
            if (sharedPref.getVboostValue() == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                videoEqualizerDialog.releaseVolumeBoost();
                sharedPref.setVboostValue(-2);
            }
        } else if (fileManPath != null) {
            currentIndex = getIntent().getIntExtra("position", 0);
            videoCount = getIntent().getIntExtra("count", 0);
            videoPath = fileManPath;
            // The in-app list may not have set "isNxtVideoPresent" yet, so this polls for it
            // instead of reading it once.
            waitForNextVideo();
        } else {

            // Every path through this branch counts as external, which turns off saving,
            // favourites and navigation later.
            isFromOtherApp = true;
            Intent intent = getIntent();
            String action = intent.getAction();

            if (Intent.ACTION_VIEW.equals(action)) {
                videoUri = intent.getData();
                if (videoUri != null) {
                    String scheme = videoUri.getScheme();
                    // Before API 19 there are no document URIs, so the path is read from the media
                    // DATA column of the content URI.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        videoPath = null;
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(videoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (cursor != null) {
                                int pictureIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                videoPath = cursor.getString(pictureIndex);
                            }
                        } catch (Exception e) {

                        } finally {
                            if (cursor != null) cursor.close();
                        }

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, videoUri)) {
                        String docId = null;
                        // External storage document ids look like "volume:relative/path". A
                        // "primary:Movies/a.mp4" id maps to the external storage directory plus
                        // "/Movies/a.mp4".
                        if ("com.android.externalstorage.documents".equals(videoUri.getAuthority())) {
                            docId = DocumentsContract.getDocumentId(videoUri);
                            String[] split = docId.split(":");
                            String type = split[0];

                            if ("primary".equalsIgnoreCase(type)) {
                                videoPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                            } else {
                                String separator = ":";
                                // For other volumes the text before the first colon is the volume
                                // id. The app's cache dirs are searched for one containing that
                                // id, and that dir is cut just after the id to get the volume
                                // root. For id "1A2B-3C4D" and cache dir
                                // "/storage/1A2B-3C4D/Android/data/x/cache" the root becomes
                                // "/storage/1A2B-3C4D".
                                int end = docId.indexOf(separator, 1);
                                String id = docId.substring(0, end);
                                String path = docId.substring(end + 1);
                                File[] volumes = getExternalCacheDirs();
                                String fullPath = null;

                                if (volumes != null) {
                                    for (File file : volumes) {
                                        if (file != null) {
                                            String volumePath = file.getAbsolutePath();
                                            int startIndex = volumePath.indexOf(id);
                                            if (startIndex != -1) {
                                                fullPath = volumePath.substring(0, startIndex) + id;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (fullPath != null) {
                                    String targetPath = fullPath + "/" + path;
                                    File file = new File(targetPath);
                                    // The built path is used only if the file exists and can be
                                    // read; otherwise videoPath stays null for the fallbacks
                                    // below.
                                    if (file.exists() && file.canRead()) videoPath = targetPath;
                                }
                            }

                        } else if ("com.android.providers.downloads.documents".equals(videoUri.getAuthority())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                try {
                                    String displayPath = null;
                                    // From API 23 the display name is queried and the file is
                                    // looked for in the public Download folder under that name.
                                    // Else the document id is used below.
                                    Cursor cursor = getContentResolver().query(videoUri, new String[]{
                                            MediaStore.MediaColumns.DISPLAY_NAME
                                    }, null, null, null);
                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToFirst()) {
                                                String fileName = cursor.getString(0);
                                                String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                                                if (new File(path).exists()) {
                                                    displayPath = path;
                                                }
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    }

                                    if (displayPath != null) {
                                        videoPath = displayPath;
                                    } else {
                                        String id = DocumentsContract.getDocumentId(videoUri);
                                        if (!TextUtils.isEmpty(id)) {
                                            // A "raw:" id already holds a file path after its
                                            // prefix.
                                            if (id.startsWith("raw:")) {
                                                videoPath = id.replaceFirst("raw:", "");
                                            } else {
                                                String[] contentUriPrefixesToTry = new String[]{
                                                        "content://downloads/public_downloads",
                                                        "content://downloads/my_downloads"
                                                };
                                                // A numeric id is appended to each downloads prefix
                                                // in turn; the loop stops at the first prefix whose
                                                // id parses. A non-numeric id makes it use the URI
                                                // path with any raw prefix stripped.
                                                for (String contentUriPrefix : contentUriPrefixesToTry) {
                                                    try {
                                                        Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(id));
                                                        videoPath = videoFunction.getDataPath(this, contentUri, null, null);
                                                        break;
                                                    } catch (NumberFormatException e) {
                                                        if (videoUri.getPath() != null) {
                                                            videoPath = videoUri.getPath().replaceFirst("^/document/raw:", "").replaceFirst("^raw:", "");
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable e) {

                                }
                            } else {
                                String id = DocumentsContract.getDocumentId(videoUri);
                                if (id.startsWith("raw:")) {
                                    videoPath = id.replaceFirst("raw:", "");
                                } else {
                                    try {
                                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                        if (contentUri != null)
                                            videoPath = videoFunction.getDataPath(this, contentUri, null, null);
                                    } catch (NumberFormatException e) {

                                    }
                                }
                            }

                        } else if ("com.android.providers.media.documents".equals(videoUri.getAuthority())) {
                            // Media document ids look like "video:42": the type picks the
                            // MediaStore table and the number becomes the _id selection argument.
                            // A type other than image, video or audio leaves the table URI null.
                            docId = DocumentsContract.getDocumentId(videoUri);
                            String[] split = docId.split(":");
                            String type = split[0];

                            Uri contentUri = null;
                            switch (type) {
                                case "image":
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case "video":
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case "audio":
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    break;
                            }

                            String selection = "_id=?";
                            String[] selectionArgs = new String[]{
                                    split[1]
                            };

                            videoPath = videoFunction.getDataPath(this, contentUri, selection, selectionArgs);

                        } else if ("com.google.android.apps.docs.storage".equals(videoUri.getAuthority()) || "com.google.android.apps.docs.storage.legacy".equals(videoUri.getAuthority())) {
                            videoPath = videoFunction.getDataPath(this, videoUri, null, null);

                        }
                    } else if ("content".equalsIgnoreCase(scheme)) {
                        // For this photos provider the last path segment of the URI is used as the
                        // path.
                        if ("com.google.android.apps.photos.content".equals(videoUri.getAuthority())) {
                            videoPath = videoUri.getLastPathSegment();
                        } else {
                            videoPath = videoFunction.getDataPath(this, videoUri, null, null);
                        }

                    } else if ("file".equalsIgnoreCase(scheme)) {
                        videoPath = videoUri.getPath();
                    }
                }
            }
            // If no resolver produced a path, the raw URI path is tried.
            if (videoPath == null) {
                if (videoUri != null)
                    videoPath = videoUri.getPath();
            }
            // A path shorter than 5 characters cannot be a usable file path, so the URL-decoded
            // URI is searched for "/storage/" and everything from there on is used. A decoded URI
            // ending in "/storage/emulated/0/a.mp4" yields that suffix.
            if (videoPath != null && videoPath.length() < 5) {
                if (videoUri != null) {
                    try {
                        String videoFullPath = URLDecoder.decode(videoUri.toString(), "UTF-8");
                        String pureString = "/storage/";
                        if (videoFullPath.contains(pureString)) {
                            String path = videoFullPath.substring(videoFullPath.indexOf(pureString));
                            videoPath = path;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        // Stores the current time on the first run and keeps that stored value on later runs;
        // apply updates the in-memory preferences at once, so the read-back sees it.
        fullScreenAdDelay = prefs.getLong("adDelayFullScreen", 0);
        if (fullScreenAdDelay == 0) {
            prefs.edit().putLong("adDelayFullScreen", System.currentTimeMillis()).apply();
            fullScreenAdDelay = prefs.getLong("adDelayFullScreen", 0);
        }

        pausedAdDelay = prefs.getLong("adDelayOnPaused", 0);
        if (pausedAdDelay == 0) {
            prefs.edit().putLong("adDelayOnPaused", System.currentTimeMillis()).apply();
            pausedAdDelay = prefs.getLong("adDelayOnPaused", 0);
        }

        // Callbacks are attached only now, after the path is known, so player events reach this
        // activity once a source exists.
        player.setCallback(this);
        player.setLoadingStyle(9);

        // A file URI is built from the path, so a videoPath that is still null here would fail in
        // the File constructor.
        player.setSource(Uri.fromFile(new File(videoPath)));
        videoTitle = Uri.parse(videoPath).getLastPathSegment();

        favoriteMenuItem = player.getToolbar().getMenu().findItem(R.id.favrt);
        // Favourites and resume positions exist only for in-app videos; for external files the
        // menu item is hidden and queryHelper stays null.
        if (!isFromOtherApp) {
            queryHelper = new videoQueryClass(this);
            updateFavoriteState();
        } else {
            favoriteMenuItem.setVisible(false);
        }

        // Created once here and reused by detectHdVideo for every later video.
        metadataRetriever = new MediaMetadataRetriever();
        detectHdVideo();
    }

    /**
     * Disables previous at the first index and next at the last one, then shows the navigation
     * controls. With a count of 5, index 0 disables previous and index 4 disables next. This
     * method only ever disables buttons.
     */
    public void updateNavigationButtons() {

        if (currentIndex.intValue() == 0) {
            player.disablePrevious();
        }

        if (currentIndex.intValue() == videoCount - 1) {
            player.disableNext();
        }

        player.setNavigationVisible(true);
    }

    public void updateFavoriteState() {

        // Needs both queryHelper and videoPath, so it is reached only on in-app launches.
        isInDatabase = queryHelper.contains(videoPath);
        File file = new File(videoPath);
        fileSize = Long.parseLong(String.valueOf(file.length()));

        if (!isInDatabase) {
            isFavorite = false;
            favoriteMenuItem.setIcon(getResources().getDrawable(R.drawable.favorite_off));
            // A file seen for the first time gets a row with position 0 and the favourite icon
            // off.
            queryHelper.insertVideo(videoTitle, videoPath, videoFunction.formatSize(fileSize), "0", 0, 0);

        } else {
            // A nonzero savedPosition, such as one handed back by a service, takes priority over
            // the stored value. A stored nonzero position also arms the one-time notifyResumed in
            // onPrepared.
            if (savedPosition == 0) {
                savedPosition = queryHelper.getPosition(videoPath);
                if (savedPosition != 0) {
                    pendingFirstStart = true;
                }
            }

            isFavorite = queryHelper.isFavorite(videoPath);
            favoriteMenuItem.setIcon(isFavorite ? getResources().getDrawable(R.drawable.favorite_on) : getResources().getDrawable(R.drawable.favorite_off));
        }
    }

    @Override
    public void onReady(final videoVideoPlayer player) {
    }

    @Override
    public void onSeekChanged(videoVideoPlayer player, boolean seek) {
    }

    @Override
    public void onStop(videoVideoPlayer player) {
    }


    @Override
    public void onStarted(videoVideoPlayer player) {
        // Starts the progress refresh 50 ms later; onZoomChanged, onPause and exitPlayer cancel it
        // by clearing uiHandler.
        uiHandler.postDelayed(updateProgressRunnable, 50);

        // Applies the position restored in onResume or loaded from the database.
        player.seekTo(savedPosition);
        player.setmTitle(videoTitle);

        // Puts the placeholder notification service in the foreground; onDestroy sends the
        // matching stop action.
        dummyNotificationIntent.setAction("action.mainstartforeground");
        startService(dummyNotificationIntent);
        // Stored so the save logic can tell when playback is in its final second.
        videoDuration = player.getDuration();
    }

    @Override
    public void onCompletion(videoVideoPlayer player) {
    }

    @Override
    public void onError(videoVideoPlayer player, Exception e) {
        // The counter only grows, so once the first error is handled, later errors return at once
        // and no second dialog opens.
        errorCount++;

        if (errorCount != 1)
            return;

        // If the floating view is running with an HD video, it is stopped and the screen closes;
        // otherwise an HD video gets its own message.
        if (isServiceRunning(videoFloatingVideoView.class) && (is1080p || previousVideoPref)) {
            stopService(floatingIntent);
            Toast.makeText(this, "Try again !!", Toast.LENGTH_SHORT).show();
            exitPlayer();
        } else if (is1080p) {
            Toast.makeText(this, "Your device won't support HD videos !!", Toast.LENGTH_SHORT).show();
            exitPlayer();
        } else {

            try {
                // For files opened from other apps, this app's default-handler choices are cleared
                // so the user is asked again next time.
                if (isFromOtherApp)
                    getPackageManager().clearPackagePreferredActivities(getPackageName());
            } catch (Exception e1) {
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialog);
            alert.setMessage("Sorry !! This video can't be played");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitPlayer();
                }
            });

            alert.setCancelable(false);
            final AlertDialog dialog = alert.create();
            dialog.show();

            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    @Override
    public void onVideoSizeChanged(videoVideoPlayer player, float width, float height,
                                   float videoWidth, float videoHeight, float widthRatio) {
        // The rendered size is stored for the floating service, while the orientation check uses
        // the video's own dimensions; a 1920 by 1080 video counts as landscape.
        this.videoWidth = width;
        this.videoHeight = height;
        this.isLandscapeVideo = videoWidth > videoHeight;
    }

    /**
     * Scans running services for the given class name; true means the service is running, false
     * means it isn't or the activity manager is unavailable.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the speed choices under the toolbar item. The speedMenuShown flag lets the dismiss
     * listener skip its cleanup when a choice was made, because the choice already did it.
     */
    public void showSpeedMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor, Gravity.TOP | Gravity.RIGHT);
        popupMenu.inflate(R.menu.speed_control_menu);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Undoes the pauseAutoHide and orientation lock set when the menu opened; in full
                // screen the lock is kept.
                player.resumeAutoHide();
                speedMenuShown = true;
                if (!fullscreenMode)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                int id = item.getItemId();
                if (id == R.id.X_025) {
                    playbackSpeed = 0.25f;
                    speedLabel = "0.25X";
                } else if (id == R.id.X_050) {
                    playbackSpeed = 0.5f;
                    speedLabel = "0.50X";
                } else if (id == R.id.X_075) {
                    playbackSpeed = 0.75f;
                    speedLabel = "0.75X";
                } else if (id == R.id.X_100) {
                    playbackSpeed = 1.0f;
                    speedLabel = "1.00X";
                } else if (id == R.id.X_125) {
                    playbackSpeed = 1.25f;
                    speedLabel = "1.25X";
                } else if (id == R.id.X_150) {
                    playbackSpeed = 1.5f;
                    speedLabel = "1.50X";
                } else if (id == R.id.X_175) {
                    playbackSpeed = 1.75f;
                    speedLabel = "1.75X";
                } else {
                    // Any item not matched above, including the 2x entry, falls through to 2.0.
                    playbackSpeed = 2.0f;
                    speedLabel = "2.00X";
                }

                player.getToolbar().getMenu().findItem(R.id.speed_control).setTitle(speedLabel);
                // The chosen speed is also kept in playbackSpeed so a later handoff to the
                // notification service carries it.
                player.setSpeed(playbackSpeed);
                return true;
            }
        });

        // Set dismiss listener
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // This is called when the menu is dismissed
                if (!speedMenuShown) {
                    if (!fullscreenMode)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    player.resumeAutoHide();
                } else speedMenuShown = false;
            }
        });
    }

    /**
     * Label for the last chosen speed, kept in step with playbackSpeed by the speed menu.
     */
    public String speedLabel = "1.00X";
}
