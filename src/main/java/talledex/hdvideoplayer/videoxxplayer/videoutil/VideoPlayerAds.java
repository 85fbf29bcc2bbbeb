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
    public static InterstitialAd interstitialAd;
    /**
     * Shown just before the interstitial; ShowRunnable dismisses it.
     */
    public static ProgressDialog loadingDialog;

    /**
     * Loads a new interstitial; ReloadListener loads the next one when it closes or fails.
     */
    public static void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new ReloadListener(context));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial; with none loaded, it loads one and shows nothing.
     */
    public static void showInterstitial(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Loading Ad...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            new Handler().postDelayed(new ShowRunnable(context), 1000);
        } else {
            loadInterstitial(context);
        }
    }

    /**
     * Whether the dialog may be dismissed for the context: an activity that is not finishing.
     */
    public static boolean isActive(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * Ad event listener that calls VideoPlayerAds.loadInterstitial when the ad closes or fails to
     * load.
     */
    public static final class ReloadListener extends AdListener {
        public final Context context;

        public ReloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Runs only on close or load failure, so VideoPlayerAds.loadInterstitial is called once
            // per ad that ends without being shown or after it is dismissed.
            VideoPlayerAds.loadInterstitial(this.context);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            VideoPlayerAds.loadInterstitial(this.context);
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
     * Runnable that dismisses VideoPlayerAds.loadingDialog if it is showing and then shows
     * VideoPlayerAds.interstitialAd.
     */
    public static final class ShowRunnable implements Runnable {
        public final Context context;

        public ShowRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // VideoPlayerAds.isActive is checked first so loadingDialog is only inspected when
                // it returns true; a null or hidden loadingDialog skips the dismiss.
                if(VideoPlayerAds.isActive(context) && VideoPlayerAds.loadingDialog != null && VideoPlayerAds.loadingDialog.isShowing()) {
                    try {
                        VideoPlayerAds.loadingDialog.dismiss();
                    } catch (Exception dismissException) {
                        dismissException.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Sits outside both try blocks, so it always runs and throws if interstitialAd is null.
            VideoPlayerAds.interstitialAd.show();
        }
    }
}
