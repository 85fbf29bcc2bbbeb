/*
 * Deferred gesture step for a player's zoom touch listeners. When run, it hides the controls if
 * they are visible and cancels pending controls messages, refreshes the gesture state, records
 * which half of the view the touch landed on, and then applies the gesture.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer;

import android.view.View;

public class videoVideoPlayerZoomRunnable implements Runnable {

    public final videoVideoPlayer.ZoomOnTouchListeners listeners;

    public videoVideoPlayerZoomRunnable(videoVideoPlayer.ZoomOnTouchListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void run() {
        if (listeners.videoPlayer.controlsView.getVisibility() == View.VISIBLE) {
            // Passing null drops every queued message and callback on the controls handler.
            listeners.videoPlayer.controlsHandler.removeCallbacksAndMessages(null);
            listeners.videoPlayer.hideControls();
        }
        listeners.videoPlayer.updateGestureState();
        // remember whether the touch started on the left half of the view
        listeners.videoPlayer.touchOnLeftHalf = listeners.videoPlayer.touchX < listeners.videoPlayer.viewWidth / 2;
        // Example: a viewWidth of 1080 gives a midpoint of 540, so a touchX of 500 counts as the
        // left half.
        listeners.videoPlayer.applyGesture();
    }
}
