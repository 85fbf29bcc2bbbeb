/*
 * A no-op implementation of every videoVideoCallback method, where each override has an empty
 * body. A caller can pass it where a callback is required but no reaction is wanted, and a
 * subclass can override only the events it needs.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer.utility;

import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoCallback;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoPlayer;

/**
 * Because this class implements the whole interface, adding a method to videoVideoCallback
 * requires a matching override here, or this class will not compile.
 */
public class videoEmptyCallback implements videoVideoCallback {

    /**
     * The state code is ignored and nothing is stored.
     */
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPrepared(videoVideoPlayer player) {

    }

    @Override
    public void onVideoSizeChanged(videoVideoPlayer player, float width, float height, float videoWidth, float videoHeight, float widthRatio) {

    }

    /**
     * Errors passed here are dropped without any trace, so a subclass must override onError to see
     * them.
     */
    @Override
    public void onError(videoVideoPlayer player, Exception e) {

    }

    @Override
    public void onLoadingChanged(videoVideoPlayer player, boolean loading) {

    }

    @Override
    public void onDoubleTapSeek(boolean forward) {

    }

    /**
     * Completion, stop and navigation events such as onNext and onPrevious likewise do nothing
     * unless a subclass overrides them.
     */
    @Override
    public void onCompletion(videoVideoPlayer player) {

    }

    @Override
    public void onSeekChanged(videoVideoPlayer player, boolean seek) {

    }

    @Override
    public void onPrevious(videoVideoPlayer player) {

    }

    @Override
    public void onFullscreenChanged(videoVideoPlayer player, boolean fullscreen) {

    }

    @Override
    public void onStop(videoVideoPlayer player) {

    }

    @Override
    public void onControlsVisibilityChanged(videoVideoPlayer player, boolean visible) {

    }

    @Override
    public void onNext(videoVideoPlayer player) {

    }

    @Override
    public void onZoomChanged(videoVideoPlayer player, boolean zoomed) {

    }

    @Override
    public void onStarted(videoVideoPlayer player) {

    }

    @Override
    public void onBackgroundChanged(videoVideoPlayer player, boolean background) {

    }

    @Override
    public void onReady(videoVideoPlayer player) {

    }

    @Override
    public void onFloatingChanged(videoVideoPlayer player, boolean floating) {

    }
}
