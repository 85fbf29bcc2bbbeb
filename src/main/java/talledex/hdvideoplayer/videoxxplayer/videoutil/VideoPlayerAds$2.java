package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.content.Context;

/**
 * Runnable that dismisses VideoPlayerAds.p if it is showing and then shows VideoPlayerAds.o.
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
            // VideoPlayerAds.d is checked first so p is only inspected when it returns true; a
            // null or hidden p skips the dismiss.
            if(VideoPlayerAds.d(context) && VideoPlayerAds.p != null && VideoPlayerAds.p.isShowing()) {
                try {
                    VideoPlayerAds.p.dismiss();
                } catch (Exception dismissException) {
                    dismissException.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Sits outside both try blocks, so it always runs and throws if o is null.
        VideoPlayerAds.o.show();
    }
}
