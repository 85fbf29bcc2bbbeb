package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import com.google.android.gms.ads.AdListener;

/**
 * Listener the loader actually keeps; load failure leaves the slot as it was.
 */
public class videoSettingActivity$4 extends AdListener {
    public videoSettingActivity$4(videoSettingActivity activity) {
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ADMOB - native ads failed to load = ");
        stringBuilder.append(errorCode);
        String message = stringBuilder.toString();
    }
}
