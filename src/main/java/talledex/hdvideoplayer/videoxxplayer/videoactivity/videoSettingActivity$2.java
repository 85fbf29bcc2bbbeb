package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import xplayer.hdvideoplayer.videoxxplayer.R;

/**
 * Load callback that shows the placeholder and swaps in a freshly inflated ad view.
 */
public class videoSettingActivity$2 implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final videoSettingActivity ctx;

    public videoSettingActivity$2(videoSettingActivity activity) {
        this.ctx = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Clears the slot background once an ad arrives.
        this.ctx.findViewById(R.id.hybridads).setBackgroundColor(0);
        FrameLayout frameLayout = (FrameLayout) this.ctx.findViewById(R.id.fl_adplaceholder);
        // 0 is View.VISIBLE.
        frameLayout.setVisibility(0);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) this.ctx.getLayoutInflater().inflate(R.layout.ad_native_admob, null);
        videoSettingActivity.bindNativeAd(this.ctx, unifiedNativeAd, adView);
        // Removes any earlier ad before adding, so at most one ad view is in the placeholder.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
