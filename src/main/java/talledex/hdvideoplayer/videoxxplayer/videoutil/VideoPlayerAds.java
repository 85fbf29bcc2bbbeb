package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial ad: loaded ahead, and shown behind a short dialog when a screen asks for it.
 */
public class VideoPlayerAds {
    public static InterstitialAd o;
    /**
     * Shown just before the interstitial; VideoPlayerAds$2 dismisses it.
     */
    public static ProgressDialog p;

    /**
     * Loads a new interstitial; VideoPlayerAds$1 loads the next one when it closes or fails.
     */
    public static void b(Context context) {
        o = new InterstitialAd(context);
        o.setAdListener(new VideoPlayerAds$1(context));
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
            new Handler().postDelayed(new VideoPlayerAds$2(context), 1000);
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
}
