package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Ad event listener that calls VideoPlayerAds.b when the ad closes or fails to load.
 */
public final class VideoPlayerAds$1 extends AdListener {
    public final Context context;

    public VideoPlayerAds$1(Context context) {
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
