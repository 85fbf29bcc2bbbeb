package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.content.Context;
import android.support.v7.app.ResourcesFlusher;

/**
 * Runnable that dismisses ResourcesFlusher.p if it is showing and then shows ResourcesFlusher.o.
 */
public final class VideoPlayerAds$2 implements Runnable {
    public final Context context;

    public VideoPlayerAds$2(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context context = this.context;

        try {
            // ResourcesFlusher.d is checked first so p is only inspected when it returns true; a
            // null or hidden p skips the dismiss.
            if(ResourcesFlusher.d(context) && ResourcesFlusher.p != null && ResourcesFlusher.p.isShowing()) {
                try {
                    ResourcesFlusher.p.dismiss();
                } catch (Exception dismissException) {
                    dismissException.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Sits outside both try blocks, so it always runs and throws if o is null.
        ResourcesFlusher.o.show();
    }
}
