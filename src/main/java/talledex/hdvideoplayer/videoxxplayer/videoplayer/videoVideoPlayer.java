package talledex.hdvideoplayer.videoxxplayer.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TreeMap;

import talledex.hdvideoplayer.videoxxplayer.videoplayer.subtitle.videoCaptionsView;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.utility.videoEmptyCallback;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoEqualizerDialog;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;
import xplayer.hdvideoplayer.videoxxplayer.R;

/**
 * The player view: a MediaPlayer drawing on a SurfaceView, with its own controls, menu panel,
 * subtitles and touch gestures. What each control does beyond the view is left to the callback.
 */
public class videoVideoPlayer extends FrameLayout implements videoIUserMethods {
    /**
     * Static because VideoMainActivity opens and closes it through the class on its menu item and
     * on back.
     */
    public static View menuPanel;
    public View overlayView, controlsView;
    /**
     * Carries only the controls' hide timer, so clearing it cancels nothing else.
     */
    public Handler controlsHandler = new Handler();
    public boolean touchOnLeftHalf;
    public float touchX;
    public int viewWidth;
    public Toolbar toolbar;

    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Starts empty so events before setCallback go nowhere.
     */
    public videoVideoCallback callback = new videoEmptyCallback();
    public Uri source;
    /**
     * MediaPlayer calls are legal only once prepared; until then start, pause and seek do nothing.
     */
    public boolean prepared, surfaceReady, isFullscreen;
    public SurfaceView surfaceView;
    public videoCaptionsView captionsView;
    public View loadingView, volumeBoostRow;
    public ImageButton playPauseButton, previousButton, nextButton;
    public SeekBar seekBar, volumeBoostBar;
    public TextView positionText, durationText, volumeBoostText;
    public Window window;
    public AudioManager audioManager;
    public videoSharedPref sharedPref;
    public int loadingStyle;
    public int videoWidth, videoHeight;
    /**
     * Pinch zoom factor over the fitted size; 1 is the normal size.
     */
    public float zoom = 1f;
    /**
     * Brightness and volume when the current swipe began, and how far up it has moved in pixels.
     */
    public float startBrightness, swipeDistance;
    public int startVolume;

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            mediaPlayer.setDisplay(null);
        }
    };

    public videoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.videovideo_player, this);
        sharedPref = new videoSharedPref(context);
        // applyVolumeBoost reads it when the enhancer cannot be built, even if no equalizer was set
        // up yet.
        videoEqualizerDialog.sharedPref = sharedPref;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        surfaceView = findViewById(R.id.player_surface);
        surfaceView.getHolder().addCallback(surfaceCallback);
        captionsView = findViewById(R.id.captions);
        captionsView.setPlayer(mediaPlayer);
        loadingView = findViewById(R.id.loading);
        overlayView = findViewById(R.id.gesture_overlay);
        controlsView = findViewById(R.id.controls);
        toolbar = findViewById(R.id.toolbar);
        menuPanel = findViewById(R.id.menu_panel);
        positionText = findViewById(R.id.position_text);
        durationText = findViewById(R.id.duration_text);
        seekBar = findViewById(R.id.seek_bar);
        playPauseButton = findViewById(R.id.play_pause_btn);
        previousButton = findViewById(R.id.previous_btn);
        nextButton = findViewById(R.id.next_btn);
        volumeBoostRow = findViewById(R.id.vboost_row);
        volumeBoostText = findViewById(R.id.vboost_text);
        volumeBoostBar = findViewById(R.id.vboost_seek);

        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                loadingView.setVisibility(GONE);
                int sessionId = mediaPlayer.getAudioSessionId();
                if (sharedPref.isEqualizerOn())
                    videoEqualizerDialog.applyEqualizer(sessionId, getContext());
                if (sharedPref.getVboostValue() > 0)
                    applyVolumeBoost(sharedPref.getVboostValue());
                callback.onPrepared(videoVideoPlayer.this);
                start();
                callback.onStarted(videoVideoPlayer.this);
                showControls();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                float ratio = fitVideo();
                callback.onVideoSizeChanged(videoVideoPlayer.this, width * ratio, height * ratio, width, height, ratio);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.play_but);
                callback.onCompletion(videoVideoPlayer.this);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(videoVideoPlayer.this, new Exception("MediaPlayer error " + what + ", " + extra));
                // Handled here, so MediaPlayer does not call onCompletion as well.
                return true;
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPrevious(videoVideoPlayer.this);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNext(videoVideoPlayer.this);
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) pause();
                else start();
            }
        });
        findViewById(R.id.fullscreen_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFullscreen = !isFullscreen;
                ((TextView) v).setText(isFullscreen ? "Exit fullscreen" : "Fullscreen");
                callback.onFullscreenChanged(videoVideoPlayer.this, isFullscreen);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) return;
                seekTo(progress);
                positionText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                pauseAutoHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                resumeAutoHide();
            }
        });

        // Menu panel: each entry closes it first.
        findViewById(R.id.menu_equalizer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPanel.setVisibility(GONE);
                showEqualizer();
            }
        });
        findViewById(R.id.menu_background).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPanel.setVisibility(GONE);
                callback.onBackgroundChanged(videoVideoPlayer.this, true);
            }
        });
        findViewById(R.id.menu_floating).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPanel.setVisibility(GONE);
                callback.onFloatingChanged(videoVideoPlayer.this, true);
            }
        });
        // A stored -1 or -2 means no boost of this player's own.
        int level = Math.max(0, sharedPref.getVboostValue());
        volumeBoostBar.setProgress(level);
        volumeBoostText.setText("Volume boost: " + level);
        volumeBoostRow.setVisibility(sharedPref.isVolumeBoostSupported() ? VISIBLE : GONE);
        volumeBoostBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) return;
                sharedPref.setVboostValue(progress);
                volumeBoostText.setText("Volume boost: " + progress);
                applyVolumeBoost(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        setOnTouchListener(new ZoomOnTouchListeners());
    }

    /**
     * Level 0 releases the boost; a failed enhancer marks it unsupported, which hides the row.
     */
    public void applyVolumeBoost(int level) {
        if (level == 0) {
            videoEqualizerDialog.releaseVolumeBoost();
        } else {
            videoEqualizerDialog.applyVolumeBoost(mediaPlayer.getAudioSessionId(), level * 2);
        }
        volumeBoostRow.setVisibility(sharedPref.isVolumeBoostSupported() ? VISIBLE : GONE);
    }

    /**
     * Opens the equalizer over this player's audio session. The switch, sliders and presets are
     * handed to videoEqualizerDialog, whose listeners save and apply every change.
     */
    public void showEqualizer() {
        videoEqualizerDialog.initEqualizer(mediaPlayer.getAudioSessionId(), getContext());
        if (!videoEqualizerDialog.equalizerSupported) {
            Toast.makeText(getContext(), "Equalizer not supported!!", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(getContext(), R.style.MyDialog);
        dialog.setContentView(R.layout.videoequalizer_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        videoEqualizerDialog.presetScrollView = dialog.findViewById(R.id.preset_scroll);
        TextView[] presets = {
                dialog.findViewById(R.id.preset0), dialog.findViewById(R.id.preset1),
                dialog.findViewById(R.id.preset2), dialog.findViewById(R.id.preset3),
                dialog.findViewById(R.id.preset4), dialog.findViewById(R.id.preset5),
                dialog.findViewById(R.id.preset6), dialog.findViewById(R.id.preset7),
                dialog.findViewById(R.id.preset8), dialog.findViewById(R.id.preset9),
                dialog.findViewById(R.id.preset10)};
        videoEqualizerDialog.presetButton0 = presets[0];
        videoEqualizerDialog.presetButton1 = presets[1];
        videoEqualizerDialog.presetButton2 = presets[2];
        videoEqualizerDialog.presetButton3 = presets[3];
        videoEqualizerDialog.presetButton4 = presets[4];
        videoEqualizerDialog.presetButton5 = presets[5];
        videoEqualizerDialog.presetButton6 = presets[6];
        videoEqualizerDialog.presetButton7 = presets[7];
        videoEqualizerDialog.presetButton8 = presets[8];
        videoEqualizerDialog.presetButton9 = presets[9];
        videoEqualizerDialog.presetButton10 = presets[10];

        // Band sliders show the saved custom levels, as offsets from the lowest level. A band never
        // saved is stored as flat (level 0) here, since applyEqualizer would otherwise set it one
        // below the lowest level.
        short minEQ = videoEqualizerDialog.equalizer.getBandLevelRange()[0];
        short maxEQ = videoEqualizerDialog.equalizer.getBandLevelRange()[1];
        int[] bandIds = {R.id.band0, R.id.band1, R.id.band2, R.id.band3, R.id.band4};
        for (short i = 0; i < 5; i++) {
            SeekBar band = dialog.findViewById(bandIds[i]);
            videoEqualizerDialog.bandSeekBars[i] = band;
            if (sharedPref.getProgressBar(i) == -1) sharedPref.setProgressBar(i, -minEQ);
            band.setMax(maxEQ - minEQ);
            band.setProgress(sharedPref.getProgressBar(i));
            band.setOnSeekBarChangeListener(new videoEqualizerDialog.BandListener(i, minEQ));
        }
        // Band 5 is the bass slider; its progress times 10 is the strength.
        SeekBar bass = dialog.findViewById(R.id.bass);
        bass.setProgress(Math.max(0, sharedPref.getProgressBar((short) 5)));
        bass.setOnSeekBarChangeListener(new videoEqualizerDialog.BandListener((short) 5, minEQ));

        for (int i = 0; i < presets.length; i++) {
            videoEqualizerDialog.setupPresetButton(presets[i], i);
        }

        SwitchCompat equalizerSwitch = dialog.findViewById(R.id.equalizer_switch);
        TextView offCover = dialog.findViewById(R.id.equalizer_off);
        TextView stateText = dialog.findViewById(R.id.equalizer_state);
        videoEqualizerDialog.equalizerSwitch = equalizerSwitch;
        boolean on = sharedPref.isEqualizerOn();
        equalizerSwitch.setChecked(on);
        offCover.setVisibility(on ? GONE : VISIBLE);
        stateText.setText(on ? "ON" : "OFF");
        equalizerSwitch.setOnCheckedChangeListener(new videoEqualizerDialog.SwitchListener(offCover, stateText));
        dialog.show();
    }

    /**
     * Fits the surface to the view keeping the video's shape, times the zoom, and returns the fit
     * ratio. Until the video size is known the surface just fills the view.
     */
    public float fitVideo() {
        if (videoWidth == 0 || videoHeight == 0) return 1f;
        float ratio = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = (int) (videoWidth * ratio * zoom);
        params.height = (int) (videoHeight * ratio * zoom);
        surfaceView.setLayoutParams(params);
        return ratio;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        fitVideo();
    }

    public void showControls() {
        controlsView.setVisibility(VISIBLE);
        callback.onControlsVisibilityChanged(this, true);
        resumeAutoHide();
    }

    public void hideControls() {
        controlsView.setVisibility(GONE);
        callback.onControlsVisibilityChanged(this, false);
    }

    public void pauseAutoHide() {
        controlsHandler.removeCallbacks(hideRunnable);
    }

    public void resumeAutoHide() {
        controlsHandler.removeCallbacks(hideRunnable);
        controlsHandler.postDelayed(hideRunnable, 3000);
    }

    /**
     * Called as a swipe begins: remembers the brightness and volume it starts from and shows the
     * level overlay.
     */
    public void updateGestureState() {
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (window != null) {
            startBrightness = window.getAttributes().screenBrightness;
            // A negative value means the window follows the system setting (0 to 255).
            if (startBrightness < 0)
                startBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        overlayView.animate().cancel();
        overlayView.setAlpha(1f);
        overlayView.setVisibility(VISIBLE);
    }

    /**
     * Applies the swipe so far: a full view height upwards is the whole range. The left half sets
     * the window's brightness (none without an attached window), the right half the music volume.
     */
    public void applyGesture() {
        float change = swipeDistance / getHeight();
        if (touchOnLeftHalf) {
            if (window == null) return;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = Math.min(1f, Math.max(0.01f, startBrightness + change));
            window.setAttributes(attributes);
            ((TextView) overlayView).setText("Brightness " + Math.round(attributes.screenBrightness * 100) + "%");
        } else {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.min(max, Math.max(0, Math.round(startVolume + change * max)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            ((TextView) overlayView).setText("Volume " + volume);
        }
    }

    public void setSource(Uri uri) {
        source = uri;
        reload();
    }

    public void setCallback(videoVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the current source again; onPrepared then starts it.
     */
    public void reload() {
        if (source == null) return;
        prepared = false;
        mediaPlayer.reset();
        loadingView.setVisibility(VISIBLE);
        loadSubtitles();
        try {
            mediaPlayer.setDataSource(getContext(), source);
            // After a reset the player has no display; without a surface yet, surfaceCreated
            // attaches it later.
            if (surfaceReady) mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            callback.onError(this, e);
        }
    }

    /**
     * Fills the captions from a .srt of the same name beside the video, or clears them.
     */
    public void loadSubtitles() {
        captionsView.cues = null;
        captionsView.setText("");
        File srt = new File(source.getPath().replaceAll("\\.[^./]*$", "") + ".srt");
        if (!srt.exists()) return;
        TreeMap<Long, videoCaptionsView.Line> cues = new TreeMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(srt))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Cue numbers and blank lines are skipped; a timing line opens a cue, whose text
                // runs to the next blank line.
                if (!line.contains("-->")) continue;
                String[] times = line.split("-->");
                videoCaptionsView.Line cue = new videoCaptionsView.Line();
                cue.endTime = srtTime(times[1]);
                StringBuilder text = new StringBuilder();
                while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                    if (text.length() > 0) text.append("<br>");
                    text.append(line);
                }
                cue.text = text.toString();
                cues.put(srtTime(times[0]), cue);
            }
        } catch (IOException e) {
        }
        captionsView.cues = cues;
    }

    /**
     * "hh:mm:ss,mmm" in milliseconds.
     */
    public static long srtTime(String time) {
        String[] parts = time.trim().split("[:,.]");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000 + Long.parseLong(parts[3]);
    }

    public void start() {
        if (!prepared) return;
        mediaPlayer.start();
        playPauseButton.setImageResource(R.drawable.pause_but);
        updateProgress();
    }

    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
        playPauseButton.setImageResource(R.drawable.play_but);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) mediaPlayer.seekTo(ms);
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        if (prepared) mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /**
     * Stops the current video before the next one is set; navigation starts enabled again and
     * the activity disables what the new index needs.
     */
    public void reset() {
        prepared = false;
        mediaPlayer.reset();
        previousButton.setEnabled(true);
        previousButton.setAlpha(1f);
        nextButton.setEnabled(true);
        nextButton.setAlpha(1f);
    }

    public void release() {
        removeCallbacks(progressRunnable);
        controlsHandler.removeCallbacksAndMessages(null);
        // The captions poll and the surface callbacks would otherwise reach the released player.
        captionsView.setPlayer(null);
        surfaceView.getHolder().removeCallback(surfaceCallback);
        prepared = false;
        mediaPlayer.release();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setmTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Only the plain spinner ships, so the style number is kept but every style shows it.
     */
    public void setLoadingStyle(int style) {
        loadingStyle = style;
    }

    /**
     * Previous and next stay hidden until the activity knows the video has a queue.
     */
    public void setNavigationVisible(boolean visible) {
        previousButton.setVisibility(visible ? VISIBLE : GONE);
        nextButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void disablePrevious() {
        previousButton.setEnabled(false);
        previousButton.setAlpha(0.3f);
    }

    public void disableNext() {
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);
    }

    public void notifyResumed() {
        Toast.makeText(getContext(), "Resumed from where you left off", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the position and length, then runs again each second while playing; start() begins
     * it anew.
     */
    public void updateProgress() {
        removeCallbacks(progressRunnable);
        if (!prepared) return;
        int position = mediaPlayer.getCurrentPosition(), duration = mediaPlayer.getDuration();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        positionText.setText(formatTime(position));
        durationText.setText(formatTime(duration));
        if (mediaPlayer.isPlaying()) postDelayed(progressRunnable, 1000);
    }

    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void attachWindow(Window window) {
        this.window = window;
    }

    /**
     * True marks a pinch zoom under way; false puts the video back to its fitted size.
     */
    public void setZoomEnabled(boolean zoomed) {
        if (!zoomed) {
            zoom = 1f;
            fitVideo();
        }
        callback.onZoomChanged(this, zoomed);
    }

    /**
     * The player's touch handling: tap shows or hides the controls, double tap seeks (forward on
     * the right half), pinch zooms and a vertical swipe sets brightness or volume.
     */
    public class ZoomOnTouchListeners extends GestureDetector.SimpleOnGestureListener
            implements OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
        public videoVideoPlayer videoPlayer = videoVideoPlayer.this;
        public GestureDetector gestureDetector = new GestureDetector(getContext(), this);
        public ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), this);
        /**
         * swiping: the current touch has begun a swipe; scaled: it has pinched, so it makes no
         * swipe afterwards.
         */
        public boolean swiping, scaled;
        public float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP && swiping) {
                swiping = false;
                overlayView.animate().alpha(0f).setDuration(500).setListener(new videoVideoPlayerAnimatorEndListener(videoPlayer));
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            touchX = e.getX();
            downY = e.getY();
            swiping = false;
            scaled = false;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (controlsView.getVisibility() == VISIBLE) {
                controlsHandler.removeCallbacks(hideRunnable);
                hideControls();
            } else {
                showControls();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            callback.onDoubleTapSeek(e.getX() > viewWidth / 2);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaled || e2.getPointerCount() > 1) return false;
            swipeDistance = downY - e2.getY();
            if (!swiping) {
                swiping = true;
                // The runnable hides the controls, takes the starting levels and the side, then
                // applies this first step.
                post(new videoVideoPlayerZoomRunnable(this));
            } else {
                applyGesture();
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaled = true;
            setZoomEnabled(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoom = Math.min(4f, Math.max(1f, zoom * detector.getScaleFactor()));
            fitVideo();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
