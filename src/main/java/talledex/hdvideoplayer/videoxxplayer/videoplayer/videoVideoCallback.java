package talledex.hdvideoplayer.videoxxplayer.videoplayer;

/**
 * Listener for player lifecycle, gesture and UI state changes; implementers must override every
 * method.
 */
public interface videoVideoCallback {

    void onStart(videoVideoPlayer player);

    void onPrepared(videoVideoPlayer player);

    void onReady(videoVideoPlayer player);

    void onCompletion(videoVideoPlayer player);

    void onResume2(videoVideoPlayer player);

    void onPauseChanged(videoVideoPlayer player, boolean pause);

    void onSeekChanged(videoVideoPlayer player, boolean seek);

    /**
     * Unlike the other callbacks, this one and onStateChanged receive no player reference.
     */
    void onFullscreenChanged(boolean fullscreen);

    void onLockChanged(videoVideoPlayer player, boolean lock);

    void onLoadingChanged(videoVideoPlayer player, boolean loading);

    void onRepeatChanged(videoVideoPlayer player, boolean repeat);

    void onTransformChanged(videoVideoPlayer player, float rotation, float scaleX, float scaleY, float translateX, float translateY);

    void onError(videoVideoPlayer player, Exception e);

    void onStop(videoVideoPlayer player);

    void onMuteChanged(videoVideoPlayer player, boolean mute);

    void onRelease(videoVideoPlayer player);

    void onFloatingChanged(videoVideoPlayer player, boolean floating);

    void onStateChanged(int state);
}
