/*
 * Plays a media file's audio in the background once the video screen hands over a path, start
 * offset, speed and list position in an "action.startforeground" intent, and keeps a foreground
 * notification whose buttons send further actions back to this same service. onStartCommand
 * dispatches on the intent action: play/pause, cycling the repeat mode, skipping through the list
 * via videoQueryClass, stopping, closing, or handing playback back to VideoMainActivity. The
 * player, the shared preferences (repeat status, equalizer, volume boost) and the position/count
 * fields are shared by all of these paths. The other actions rely on the player, preferences and
 * audio manager set up by the start action. updateNotification rebuilds the notification from the
 * current player state after each change, and reinstalls the completion listener that decides what
 * happens at the end of a track.
 */
package talledex.hdvideoplayer.videoxxplayer.videoservice;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;

import xplayer.hdvideoplayer.videoxxplayer.R;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoEqualizerDialog;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

public class videoNotificationService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Replaced on each start action; the other actions treat null as nothing playing and shut the
     * service down.
     */
    public MediaPlayer mediaPlayer;
    /**
     * pausedByFocus marks a pause caused by focus loss, so regaining focus resumes only that kind
     * of pause; closed is set only by the close action and lets onDestroy release the equalizer;
     * userPaused blocks focus-loss handling and becomes true when a track ends with repeat off.
     */
    public Boolean pausedByFocus = false, closed = false, userPaused;
    public String audioPath;
    /**
     * duration is the start offset in milliseconds taken from the intent, and on resume it holds
     * the current position sent back to the activity; position is the index into the list and
     * count is the list length.
     */
    public int duration, count;
    public float speed;
    /**
     * When true, skipping is ignored and the previous/next icons are never set in the expanded
     * view.
     */
    public Boolean fromOtherApp;
    public Integer position = 0;
    public Notification notification;
    public AudioManager audioManager;
    /**
     * Cleared on permanent focus loss so that the next play action asks for focus again.
     */
    public Boolean hasAudioFocus = true;
    public videoSharedPref sharedPref;
    public videoQueryClass videoQuery;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction() != null) {
            // On a repeated start, the old player is stopped and released and the notification is
            // dropped, while the preferences, focus and noisy receiver from the first start are
            // kept; only the first start sets those up.
            if (intent.getAction().equals("action.startforeground")) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    stopForeground(true);
                } else {
                    sharedPref = new videoSharedPref(this);
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    requestFocus();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    registerReceiver(noisyReceiver, filter);
                }
                // Missing extras fall back to offset 0, speed 1, position 0, count 0 and
                // not-from-other-app.
                audioPath = intent.getStringExtra("audioPath");
                duration = intent.getIntExtra("Duration", 0);
                speed = intent.getFloatExtra("Speed", 1f);
                position = intent.getIntExtra("position", 0);
                count = intent.getIntExtra("count", 0);
                fromOtherApp = intent.getBooleanExtra("isFromOtherApp", false);
                videoQuery = new videoQueryClass(this);
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(audioPath)));
                // create() gives null for a file the player cannot open; the service then stops.
                if (mediaPlayer == null) {
                    shutdown();
                    return Service.START_NOT_STICKY;
                }

                int sessionId = mediaPlayer.getAudioSessionId();
                if (sharedPref.isEqualizerOn())
                    videoEqualizerDialog.applyEqualizer(sessionId, this);
                // A positive stored boost is applied doubled (a stored 5 becomes 10) and then
                // overwritten with -1, marking a boost as active for this session; skipTrack later
                // releases it once and stores -2.
                if (sharedPref.getVboostValue() > 0) {
                    videoEqualizerDialog.applyVolumeBoost(sessionId, sharedPref.getVboostValue() * 2);

                    sharedPref.setVboostValue(-1);
                }

                userPaused = false;
                // Resumes at the offset the video screen was at when it handed playback over.
                mediaPlayer.seekTo(duration);
                // Playback speed can only be set through PlaybackParams on API 23 and above; older
                // devices play at normal speed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                }

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // Repeat status 1 is the only mode that loops the single current track.
                        mediaPlayer.setLooping(sharedPref.getRepeatStatus() == 1);
                        updateNotification();
                    }
                });

            } else if (intent.getAction().equals("action.play")) {//Action_Play Start
                // Works as a play/pause toggle, and asks for focus again first if it was lost
                // permanently.
                if (mediaPlayer != null) {
                    if (!hasAudioFocus) requestFocus();
                    userPaused = false;
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        mediaPlayer.start();
                        updateNotification();
                    }
                } else {
                    shutdown();
                }
            } else if (intent.getAction().equals("action.repeat")) {//Action_Repeat Start
                if (mediaPlayer != null) {
                    // Cycles 0 → 1 → 2 → 0. Going from 1 to 2 turns looping off, so the player is
                    // not looping when 2 returns to 0 and needs no call there.
                    if (sharedPref.getRepeatStatus() == 0) {
                        sharedPref.setRepeatStatus(1);
                        mediaPlayer.setLooping(true);
                    } else if (sharedPref.getRepeatStatus() == 1) {
                        sharedPref.setRepeatStatus(2);
                        mediaPlayer.setLooping(false);
                    } else {
                        sharedPref.setRepeatStatus(0);
                    }
                    updateNotification();
                } else {
                    shutdown();
                }
            } else if (intent.getAction().equals("action.jumpForward")) {//Action_Jump Forward
                skipTrack(true);
            } else if (intent.getAction().equals("action.jumpBackward")) {//Action_Jump Backward
                skipTrack(false);
            } else if (intent.getAction().equals("action.stopforeground")) {//Action_Stop
                // Unlike close, this path also gives up audio focus; it uses the audioManager that
                // the start action set up.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                audioManager.abandonAudioFocus(this);
                shutdown();
            } else if (intent.getAction().equals("action.closeforeground")) {//Action_Close
                // Setting closed makes onDestroy also release the equalizer.
                closed = true;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                shutdown();
            } else if (intent.getAction().equals("action.videoresume")) {
                // While the keyguard is up, the action does nothing and playback goes on.
                Boolean inKeyguardRestrictedInputMode = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
                if (!inKeyguardRestrictedInputMode) {
                    if (mediaPlayer != null) {
                        // The current position is captured before release so that
                        // VideoMainActivity can continue from the same point.
                        duration = mediaPlayer.getCurrentPosition();
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();

                        Intent video_intent = new Intent(this, VideoMainActivity.class);
                        video_intent.putExtra("AudioPath", audioPath);
                        video_intent.putExtra("duration", duration);
                        video_intent.putExtra("position", position);
                        video_intent.putExtra("count", count);
                        video_intent.putExtra("isFromOtherApp", fromOtherApp);
                        // NEW_TASK is needed to start an activity from a service context;
                        // CLEAR_TOP reuses an existing instance of the activity.
                        video_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(video_intent);
                    }
                    shutdown();
                }
            }
        }

        // If the system kills the process, it does not recreate the service.
        return Service.START_NOT_STICKY;
    }

    /**
     * Moves one step in the list, staying within 0..count-1. With count 5, a forward skip at
     * position 4 and a backward skip at position 0 both do nothing.
     */
    public void skipTrack(boolean forward) {
        if (fromOtherApp) return;
        if ((forward && position < count - 1) || (!forward && position > 0)) {
            if (mediaPlayer != null) {

                // The boost applied at start is released only on the first skip; the value then
                // becomes -2, so later skips leave it alone.
                if (sharedPref.getVboostValue() == -1) {
                    videoEqualizerDialog.releaseVolumeBoost();
                    sharedPref.setVboostValue(-2);
                }
                position = forward ? position + 1 : position - 1;
                // reset returns the player to idle so that a new data source can be set on the
                // same instance and its audio session.
                mediaPlayer.reset();
                try {
                    // The path for the new index comes from the query class, so position must be
                    // valid in the same ordering it uses.
                    audioPath = videoQuery.getVideoPath(position);
                    mediaPlayer.setDataSource(videoNotificationService.this, Uri.fromFile(new File(audioPath)));
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {

                            mediaPlayer.setLooping(sharedPref.getRepeatStatus() == 1);
                            mediaPlayer.start();
                            updateNotification();
                        }
                    });

                } catch (Exception ignored) {
                    mediaPlayer.release();
                    shutdown();
                }
            } else {
                shutdown();
            }
        }
    }

    /**
     * Pauses playback when audio is about to switch to the loudspeaker, as when headphones are
     * unplugged.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
            }
        }
    };

    /**
     * Needs a non-null player; each caller checks this before calling.
     */
    public void pausePlayback() {
        mediaPlayer.pause();
        updateNotification();
    }

    /**
     * hasAudioFocus is set true after the request whatever its result, and any exception from the
     * request is swallowed.
     */
    public void requestFocus() {
        try {
            if (audioManager != null) {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            hasAudioFocus = true;
        } catch (Exception ignored) {
            //won't be getting focus, proceed
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes can still arrive before the first player exists.
        if (mediaPlayer == null) return;
        switch (focusChange) {
            // A brief loss pauses playback only if it is playing and not user-paused, and records
            // that focus caused the pause.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer.isPlaying() && !userPaused) {
                    pausePlayback();
                    pausedByFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restores full volume after a ducking episode, and resumes only if a focus loss
                // had paused playback.
                mediaPlayer.setVolume(1.0f, 1.0f);

                if (!mediaPlayer.isPlaying() && pausedByFocus) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        updateNotification();
                        pausedByFocus = false;
                    }
                }

                break;
            // A permanent loss also gives up the registration, so the next play action must
            // request focus again.
            case AudioManager.AUDIOFOCUS_LOSS:
                hasAudioFocus = false;
                if (mediaPlayer.isPlaying() && !userPaused) {
                    pausePlayback();
                    pausedByFocus = true;
                }
                audioManager.abandonAudioFocus(this);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                if (mediaPlayer.isPlaying() && !userPaused) {
                    // Ducking lowers the volume to a tenth instead of pausing.
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Wrapped in a try so that destruction still completes if unregistering or abandoning
        // focus throws.
        try {
            unregisterReceiver(noisyReceiver);
            audioManager.abandonAudioFocus(this);
            // The equalizer is released only when the user closed the notification, not on stop,
            // resume or errors.
            if (closed && sharedPref.isEqualizerOn())
                videoEqualizerDialog.releaseEqualizer();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Rebuilds both the collapsed and expanded layouts from scratch on each call. It needs a
     * non-null mediaPlayer, sharedPref and audioPath.
     */
    public void updateNotification() {
        String artistName = "Osm Player";

        RemoteViews simpleContentView = new RemoteViews(getPackageName(), R.layout.videonotification_bar);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.videonotification_bar_expanded);
        simpleContentView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        simpleContentView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        Intent play_intent = new Intent(this, videoNotificationService.class);
        play_intent.setAction("action.play");
        // All requests use code 0, but each intent has a different action, so each button gets its
        // own PendingIntent.
        PendingIntent play_pending_intent = PendingIntent.getService(this, 0, play_intent, 0);

        Intent repeat_intent = new Intent(this, videoNotificationService.class);
        repeat_intent.setAction("action.repeat");
        PendingIntent repeat_pending_intent = PendingIntent.getService(this, 0, repeat_intent, 0);

        Intent close_intent = new Intent(this, videoNotificationService.class);
        close_intent.setAction("action.closeforeground");
        PendingIntent close_pending_intent = PendingIntent.getService(this, 0, close_intent, 0);

        Intent opnScreenLockIntent = new Intent(this, videoNotificationService.class);
        opnScreenLockIntent.setAction("action.videoresume");
        PendingIntent opnScreenLockPendingIntent = PendingIntent.getService(this, 0, opnScreenLockIntent, 0);

        //Jump backward and forward intent
        Intent jump_forward_intent = new Intent(this, videoNotificationService.class);
        jump_forward_intent.setAction("action.jumpForward");
        PendingIntent jump_forward_pending_intent = PendingIntent.getService(this, 0, jump_forward_intent, 0);

        Intent jump_backward_intent = new Intent(this, videoNotificationService.class);
        jump_backward_intent.setAction("action.jumpBackward");
        PendingIntent jump_backward_pending_intent = PendingIntent.getService(this, 0, jump_backward_intent, 0);

        simpleContentView.setOnClickPendingIntent(R.id.status_bar_play, play_pending_intent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, play_pending_intent);
        simpleContentView.setOnClickPendingIntent(R.id.status_bar_repeat, repeat_pending_intent);
        expandedView.setOnClickPendingIntent(R.id.repeat_btn, repeat_pending_intent);
        simpleContentView.setOnClickPendingIntent(R.id.close_Btn_note, close_pending_intent);
        expandedView.setOnClickPendingIntent(R.id.close_Btn_note, close_pending_intent);

        //add Jump forward & backward buttons to pending intent for view
        expandedView.setOnClickPendingIntent(R.id.forward_btn, jump_forward_pending_intent);
        expandedView.setOnClickPendingIntent(R.id.backward_btn, jump_backward_pending_intent);

        // Tapping the thumbnail sends the resume action, which reopens the video screen.
        simpleContentView.setOnClickPendingIntent(R.id.status_bar_icon, opnScreenLockPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_album_art, opnScreenLockPendingIntent);

        // The thumbnail comes from the file path, and the title is the last path segment;
        // "/sdcard/Movies/clip.mp4" shows as "clip.mp4".
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(audioPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        Uri uri = Uri.parse(audioPath);
        String trackName = uri.getLastPathSegment();

        simpleContentView.setImageViewBitmap(R.id.status_bar_icon, bm);
        expandedView.setImageViewBitmap(R.id.status_bar_album_art, bm);
        simpleContentView.setTextViewText(R.id.status_bar_track_name, trackName);
        expandedView.setTextViewText(R.id.track_name, trackName);
        simpleContentView.setTextViewText(R.id.status_bar_artist_name, artistName);
        expandedView.setTextViewText(R.id.duration, videoFunction.formatDuration(mediaPlayer.getDuration(), false));

        // The button shows pause while playing and play otherwise, so it matches the toggle in the
        // play action.
        if (mediaPlayer.isPlaying()) {
            simpleContentView.setImageViewResource(R.id.status_bar_play, R.drawable.pause_but);
            expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.pause_but);
        } else {
            simpleContentView.setImageViewResource(R.id.status_bar_play, R.drawable.play_but);
            expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.play_but);
        }

        // Icons follow the repeat cycle: 0 off, 1 repeat one, any other value repeat all.
        if (sharedPref.getRepeatStatus() == 0) {
            simpleContentView.setImageViewResource(R.id.status_bar_repeat, R.drawable.repeat_off_icon);
            expandedView.setImageViewResource(R.id.repeat_btn, R.drawable.repeat_off_icon);
        } else if (sharedPref.getRepeatStatus() == 1) {
            simpleContentView.setImageViewResource(R.id.status_bar_repeat, R.drawable.repeat_on_icon);
            expandedView.setImageViewResource(R.id.repeat_btn, R.drawable.repeat_on_icon);
        } else {
            simpleContentView.setImageViewResource(R.id.status_bar_repeat, R.drawable.loop_all_icn);
            expandedView.setImageViewResource(R.id.repeat_btn, R.drawable.loop_all_icn);
        }
        //previous and next buttons only for the app's own list
        if (!fromOtherApp) {
            expandedView.setImageViewResource(R.id.backward_btn, R.drawable.previous_icon);
            expandedView.setImageViewResource(R.id.forward_btn, R.drawable.next_icon);
        }
        // From Android O on, a notification needs a channel. Creating the same channel id again on
        // each update is accepted by the platform, and the null sound and vibration keep updates
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence channelName = "Audio Controls";
            String description = "Needed to Control audio player";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("101", channelName, importance);
            notificationChannel.setDescription(description);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notification = new Notification.Builder(this, "101").build();
        } else {
            notification = new Notification.Builder(this).build();
        }
        // The custom layouts are assigned straight to the notification fields, replacing the
        // builder's default content.
        notification.contentView = simpleContentView;
        notification.bigContentView = expandedView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.audio_icon;
        // Calling this again with the same id replaces the existing notification instead of adding
        // a new one.
        startForeground(101, notification);

        // Reinstalled on each update so it follows the current player. Status 1 never gets here
        // because a looping player does not complete.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer1) {
                if (sharedPref.getRepeatStatus() == 0) {
                    // With repeat off, playback stops at the end; marking it as user-paused keeps
                    // a focus regain from restarting it, and the refresh shows the play icon.
                    userPaused = true;
                    updateNotification();
                } else if (sharedPref.getRepeatStatus() == 2) {
                    // With count 5 and position 4, no next track exists, so only the notification
                    // is refreshed.
                    boolean nextTrackAvailable = !fromOtherApp && position != count - 1;
                    if (nextTrackAvailable)
                        skipTrack(true);
                    else
                        updateNotification();
                }
            }
        });
    }

    /**
     * Removes the notification and stops the service; the system then calls onDestroy.
     */
    public void shutdown() {
        stopForeground(true);
        stopSelf();
    }
}
