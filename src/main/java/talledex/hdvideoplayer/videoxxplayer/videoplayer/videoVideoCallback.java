/*
 * Listener contract for player events. It covers lifecycle steps such as prepared, ready, started,
 * completion and stop, and toggles for fullscreen, zoom, background and floating modes. It also
 * covers seeking, loading, size changes, errors, control visibility and next/previous navigation.
 * All but two methods receive the videoVideoPlayer that raised the event.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer;

public interface videoVideoCallback {

    void onPrevious(videoVideoPlayer player);

    void onPrepared(videoVideoPlayer player);

    void onReady(videoVideoPlayer player);

    void onCompletion(videoVideoPlayer player);

    void onStarted(videoVideoPlayer player);

    void onFullscreenChanged(videoVideoPlayer player, boolean fullscreen);

    void onSeekChanged(videoVideoPlayer player, boolean seek);

    /**
     * onDoubleTapSeek and onStateChanged are the two methods that get no player reference.
     */
    void onDoubleTapSeek(boolean forward);

    void onZoomChanged(videoVideoPlayer player, boolean zoomed);

    void onLoadingChanged(videoVideoPlayer player, boolean loading);

    void onBackgroundChanged(videoVideoPlayer player, boolean background);

    void onVideoSizeChanged(videoVideoPlayer player, float width, float height, float videoWidth, float videoHeight, float widthRatio);

    void onError(videoVideoPlayer player, Exception e);

    void onStop(videoVideoPlayer player);

    void onControlsVisibilityChanged(videoVideoPlayer player, boolean visible);

    void onNext(videoVideoPlayer player);

    void onFloatingChanged(videoVideoPlayer player, boolean floating);

    /**
     * The state arrives as a bare int, and this interface defines no constants for it.
     */
    void onStateChanged(int state);
}
