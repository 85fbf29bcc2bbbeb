package talledex.hdvideoplayer.videoxxplayer.videoplayer.utility;

import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoCallback;
import talledex.hdvideoplayer.videoxxplayer.videoplayer.videoVideoPlayer;

/**
 * Callback with every method left empty, so users override only the ones they need.
 */
public class videoEmptyCallback implements videoVideoCallback {

    /**
     * Each method below does nothing on purpose.
     */
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPrepared(videoVideoPlayer player) {

    }

    @Override
    public void onTransformChanged(videoVideoPlayer player, float rotation, float scaleX, float scaleY, float translateX, float translateY) {

    }

    @Override
    public void onError(videoVideoPlayer player, Exception e) {

    }

    @Override
    public void onLoadingChanged(videoVideoPlayer player, boolean loading) {

    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    @Override
    public void onCompletion(videoVideoPlayer player) {

    }

    @Override
    public void onSeekChanged(videoVideoPlayer player, boolean seek) {

    }

    @Override
    public void onStart(videoVideoPlayer player) {

    }

    @Override
    public void onPauseChanged(videoVideoPlayer player, boolean pause) {

    }

    @Override
    public void onStop(videoVideoPlayer player) {

    }

    @Override
    public void onMuteChanged(videoVideoPlayer player, boolean mute) {

    }

    @Override
    public void onRelease(videoVideoPlayer player) {

    }

    @Override
    public void onLockChanged(videoVideoPlayer player, boolean lock) {

    }

    @Override
    public void onResume2(videoVideoPlayer player) {

    }

    @Override
    public void onRepeatChanged(videoVideoPlayer player, boolean repeat) {

    }

    @Override
    public void onReady(videoVideoPlayer player) {

    }

    @Override
    public void onFloatingChanged(videoVideoPlayer player, boolean floating) {

    }
}
