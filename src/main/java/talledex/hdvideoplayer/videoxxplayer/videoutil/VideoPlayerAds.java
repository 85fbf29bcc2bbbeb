package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial ad: loaded ahead, and shown behind a short dialog when a screen asks for it.
 */
public class VideoPlayerAds {
    public static InterstitialAd o;
    /**
     * Shown just before the interstitial; ShowRunnable dismisses it.
     */
    public static ProgressDialog p;

    /**
     * Loads a new interstitial; ReloadListener loads the next one when it closes or fails.
     */
    public static void b(Context context) {
        o = new InterstitialAd(context);
        o.setAdListener(new ReloadListener(context));
        o.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial; with none loaded, it loads one and shows nothing.
     */
    public static void a(Context context) {
        if (o != null && o.isLoaded()) {
            p = new ProgressDialog(context);
            p.setMessage("Loading Ad...");
            p.setCancelable(false);
            p.show();
            new Handler().postDelayed(new ShowRunnable(context), 1000);
        } else {
            b(context);
        }
    }

    /**
     * Whether the dialog may be dismissed for the context: an activity that is not finishing.
     */
    public static boolean d(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * Ad event listener that calls VideoPlayerAds.b when the ad closes or fails to load.
     */
    public static final class ReloadListener extends AdListener {
        public final Context context;

        public ReloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Runs only on close or load failure, so VideoPlayerAds.b is called once per ad that
            // ends without being shown or after it is dismissed.
            VideoPlayerAds.b(this.context);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            VideoPlayerAds.b(this.context);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    /**
     * Runnable that dismisses VideoPlayerAds.p if it is showing and then shows VideoPlayerAds.o.
     */
    public static final class ShowRunnable implements Runnable {
        public final Context context;

        public ShowRunnable(Context context) {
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
}
