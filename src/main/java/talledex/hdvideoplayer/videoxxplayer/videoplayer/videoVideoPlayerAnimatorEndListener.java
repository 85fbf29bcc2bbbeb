/*
 * Animator listener that hides the given player's overlay view when an animation ends, skipping
 * the call when the overlay is null.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class videoVideoPlayerAnimatorEndListener extends AnimatorListenerAdapter {

    public final videoVideoPlayer player;

    public videoVideoPlayerAnimatorEndListener(videoVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE also removes the overlay from layout, not just from sight.
        if (player.overlayView != null) player.overlayView.setVisibility(View.GONE);
    }
}
