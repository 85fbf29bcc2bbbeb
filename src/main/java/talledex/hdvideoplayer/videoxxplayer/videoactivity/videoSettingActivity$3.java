package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import com.google.android.gms.ads.AdListener;

/**
 * Failure listener that only builds a message; it is replaced before the loader is built.
 */
public class videoSettingActivity$3 extends AdListener {
    public videoSettingActivity$3(videoSettingActivity activity) {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ADMOB -unified- native ads failed to load = ");
        stringBuilder.append(errorCode);
        String message = stringBuilder.toString();
    }
}
