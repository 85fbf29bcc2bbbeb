/*
 * Plays a video in a small draggable window drawn over other apps, run as a started service. An
 * "action.startforeground" intent carries the file path, the start point, the queue index and
 * count, and the rendered size. onStartCommand stores these, showWindow builds and adds the
 * window, videoDummyNotification gets its start action, and only then is the source set.
 * floatCallback reacts to player events, skipTrack walks the app's own queue through videoQuery,
 * and openFullPlayer hands playback back to VideoMainActivity. The close, full-screen and error
 * paths each end in shutdown, which removes the window, sends videoDummyNotification its stop
 * action and stops the service.
 */
package talledex.hdvideoplayer.videoxxplayer.videoservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

import xplayer.hdvideoplayer.videoxxplayer.R;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.utility.videoEmptyCallback;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoPlayer;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoEqualizerDialog;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

/**
 * Plays the video on in a small overlay window after the full player hands it over.
 */
public class videoFloatingVideoView extends Service {

    public WindowManager windowManager;
    /**
     * Created in showWindow and shared with the drag listener, which moves the window by changing
     * x and y and passing the same object back to windowManager.
     */
    public WindowManager.LayoutParams params;
    public View floatView;
    public videoVideoPlayer player;
    public ImageView playButton;
    public String audioPath;
    /**
     * duration is the point to start from: the full player's position, 0 after a skip.
     */
    public int duration, count, position;
    /**
     * closed is set only by the close button and read in onDestroy, so that only the close button
     * releases the equalizer.
     */
    public boolean fromOtherApp, closed = false;
    public videoSharedPref sharedPref;
    public videoQueryClass videoQuery;
    /**
     * Window and finger positions when a drag on the control bar begins.
     */
    public int dragStartX, dragStartY;
    public float touchStartX, touchStartY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with any other action, or with no action, are ignored and the service keeps its
        // current state.
        if (intent.getAction() != null) {
            if (intent.getAction().equals("action.startforeground")) {
                // sharedPref and fromOtherApp must be set before showWindow runs, because it
                // applies the theme through sharedPref and hides the skip buttons when
                // fromOtherApp is true.
                sharedPref = new videoSharedPref(this);
                videoQuery = new videoQueryClass(this);
                audioPath = intent.getStringExtra("audioPath");
                duration = intent.getIntExtra("Duration", 0);
                position = intent.getIntExtra("position", 0);
                count = intent.getIntExtra("count", 0);
                fromOtherApp = intent.getBooleanExtra("isFromOtherApp", false);
                showWindow(intent.getFloatExtra("Width", 0f), intent.getFloatExtra("Height", 0f));

                // Sent before the source is set, so an error during the prepare that stops the
                // foreground again comes after it.
                Intent dummyIntent = new Intent(this, videoDummyNotification.class);
                dummyIntent.setAction("action.floatstartforeground");
                startService(dummyIntent);

                // This must come after showWindow, which creates player; a start intent that
                // arrives while a window is already showing builds and adds a second window over
                // the first.
                player.setSource(Uri.fromFile(new File(audioPath)));
            } else if (intent.getAction().equals("action.stopforeground")) {
                shutdown();
            }
        }

        // With START_NOT_STICKY, a process kill does not bring the service back until a new intent
        // arrives.
        return Service.START_NOT_STICKY;
    }

    public void showWindow(float width, float height) {
        // A service has no activity theme, and the player's support widgets need the app's one.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.GalleyTheme4);
        sharedPref.applyTheme(themedContext);
        // With no parent, the root's layout comes only from the WindowManager.LayoutParams passed
        // to addView below.
        floatView = LayoutInflater.from(themedContext).inflate(R.layout.videofloating_window, null);
        player = floatView.findViewById(R.id.float_player);
        playButton = floatView.findViewById(R.id.float_play);
        player.setCallback(floatCallback);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setImageResource(R.drawable.play_but);
                } else {
                    player.start();
                    playButton.setImageResource(R.drawable.pause_but);
                }
            }
        });
        floatView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closed = true;
                shutdown();
            }
        });
        floatView.findViewById(R.id.float_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFullPlayer();
            }
        });
        //previous and next buttons only for the app's own list
        if (fromOtherApp) {
            floatView.findViewById(R.id.float_previous).setVisibility(View.GONE);
            floatView.findViewById(R.id.float_next).setVisibility(View.GONE);
        }
        floatView.findViewById(R.id.float_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipTrack(false);
            }
        });
        floatView.findViewById(R.id.float_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipTrack(true);
            }
        });
        floatView.findViewById(R.id.float_controls).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The window position and raw finger position are saved on DOWN so that each
                    // MOVE offsets from the start of the drag and small steps do not add up
                    // errors.
                    dragStartX = params.x;
                    dragStartY = params.y;
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // For example, a window at x=100 with the finger down at 500 that then moves
                    // to 560 gets x=100+60=160.
                    params.x = dragStartX + (int) (event.getRawX() - touchStartX);
                    params.y = dragStartY + (int) (event.getRawY() - touchStartY);
                    windowManager.updateViewLayout(floatView, params);
                }
                // Returning true consumes DOWN, so the bar receives the MOVE events that follow.
                return true;
            }
        });

        // The window keeps the video's rendered shape and fits a square of 60% of the shorter
        // screen side, so it stays small in either orientation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float side = Math.min(metrics.widthPixels, metrics.heightPixels) * 0.6f;
        // On a 1080x1920 screen the side is 648. A 1920x1080 video gets scale=min(0.3375,
        // 0.6)=0.3375, so the window is 648x364 after the int casts.
        float scale = Math.min(side / width, side / height);
        // Drawing over other apps takes TYPE_APPLICATION_OVERLAY from API 26; TYPE_PHONE is refused
        // there.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and touches outside the window still reach the app below.
        params = new WindowManager.LayoutParams((int) (width * scale), (int) (height * scale), type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|START makes params.x and params.y offsets from the top-left corner, which is what
        // the drag arithmetic assumes.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The touch listeners use windowManager and params, which are only set here; they cannot
        // fire before addView puts the view on screen.
        windowManager.addView(floatView, params);
    }

    public final videoEmptyCallback floatCallback = new videoEmptyCallback() {
        @Override
        public void onPrepared(videoVideoPlayer player) {
            int sessionId = player.getAudioSessionId();
            if (sharedPref.isEqualizerOn())
                videoEqualizerDialog.applyEqualizer(sessionId, videoFloatingVideoView.this);
            // A positive boost is applied at twice its value and then set to -1. The -1 means
            // applied, so a later onPrepared does not apply it again and skipTrack knows to
            // release it.
            if (sharedPref.getVboostValue() > 0) {
                videoEqualizerDialog.applyVolumeBoost(sessionId, sharedPref.getVboostValue() * 2);

                sharedPref.setVboostValue(-1);
            }
        }

        @Override
        public void onStarted(videoVideoPlayer player) {
            // duration is the full player's position on the first track and 0 after a skip, so
            // each reported start seeks there.
            player.seekTo(duration);
            playButton.setImageResource(R.drawable.pause_but);
        }

        @Override
        public void onCompletion(videoVideoPlayer player) {
            playButton.setImageResource(R.drawable.play_but);
        }

        @Override
        public void onError(videoVideoPlayer player, Exception e) {
            // On a player error the window is taken down and the service stops, with no retry.
            shutdown();
        }

        // The player's own previous and next buttons, as in VideoMainActivity.
        @Override
        public void onPrevious(videoVideoPlayer player) {
            skipTrack(false);
        }

        @Override
        public void onNext(videoVideoPlayer player) {
            skipTrack(true);
        }
    };

    public void skipTrack(boolean forward) {
        if (fromOtherApp) return;
        // For example, with count 5, forward from index 4 or backward from index 0 does nothing,
        // so the queue neither wraps nor leaves its bounds.
        if ((forward && position < count - 1) || (!forward && position > 0)) {
            // A boost marked -1 (applied) is released once and set to -2, so neither onPrepared
            // nor a later skip applies or releases it again.
            if (sharedPref.getVboostValue() == -1) {
                videoEqualizerDialog.releaseVolumeBoost();
                sharedPref.setVboostValue(-2);
            }
            position = forward ? position + 1 : position - 1;
            audioPath = videoQuery.getVideoPath(position);
            // Zeroing duration makes onStarted seek to the start of the new track instead of the
            // previous track's position.
            duration = 0;
            // The player is reset before it gets the new source, so the old source is dropped
            // before the new one is prepared.
            player.reset();
            player.setSource(Uri.fromFile(new File(audioPath)));
        }
    }

    /**
     * Hands the video back to the full player at the window's position and queue index, the way
     * videoNotificationService's "action.videoresume" does.
     */
    public void openFullPlayer() {
        Intent video_intent = new Intent(this, VideoMainActivity.class);
        video_intent.putExtra("AudioPath", audioPath);
        // Sends the live playback position rather than duration, so the full player resumes where
        // the window has got to.
        video_intent.putExtra("duration", player.getCurrentPosition());
        video_intent.putExtra("position", position);
        video_intent.putExtra("count", count);
        video_intent.putExtra("isFromOtherApp", fromOtherApp);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears the
        // activities above an existing VideoMainActivity in that task.
        video_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(video_intent);
        shutdown();
    }

    /**
     * Stops the video and takes the window down; onDestroy runs it too, for stopService.
     */
    public void removeWindow() {
        // The null check makes a second call do nothing. shutdown calls this and onDestroy then
        // calls it again, and the stop action goes out only once.
        if (floatView != null) {
            // The player is released before its view leaves the window manager, so playback stops
            // with the window.
            player.release();
            windowManager.removeView(floatView);
            floatView = null;

            Intent dummyIntent = new Intent(this, videoDummyNotification.class);
            dummyIntent.setAction("action.floatstopforeground");
            startService(dummyIntent);
        }
    }

    public void shutdown() {
        removeWindow();
        // stopSelf leads to onDestroy, which runs removeWindow again as a no-op.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        removeWindow();
        // Only the close button ends playback for good; otherwise the full player takes the
        // equalizer over.
        if (closed && sharedPref.isEqualizerOn())
            videoEqualizerDialog.releaseEqualizer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started by intents, never bound, so it returns no binder.
        return null;
    }
}
