package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Keeps the equalizer switch, its labels, the effects and the saved isEqualizerOn flag in step.
 */
public final class videoEqualizerDialog$1 implements CompoundButton.OnCheckedChangeListener {
    public final TextView indicatorView;
    public final TextView stateTextview;

    public videoEqualizerDialog$1(TextView textView, TextView textView2) {
        this.indicatorView = textView;
        this.stateTextview = textView2;

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            // Visibility 8 is GONE; 0 below is VISIBLE.
            this.indicatorView.setVisibility(8);
            stateTextview.setText("ON");
            if (videoEqualizerDialog.bassBoostSupported) {
                videoEqualizerDialog.bassBoost.setEnabled(true);
            }
            // Throws if the equalizer was never created.
            videoEqualizerDialog.equalizer.setEnabled(true);
            videoEqualizerDialog.sharedPref.prefs.edit().putBoolean("isEqualizerOn", true).apply();
            return;
        }
        // This branch is never taken, since a true value already returned above.
        if (z) {
            videoEqualizerDialog.releaseVolumeBoost();
            videoEqualizerDialog.sharedPref.setVboostValue(0);
        }
        this.indicatorView.setVisibility(0);
        stateTextview.setText("OFF");
        if (videoEqualizerDialog.bassBoostSupported) {
            videoEqualizerDialog.bassBoost.setEnabled(false);
        }
        videoEqualizerDialog.equalizer.setEnabled(false);

        videoEqualizerDialog.sharedPref.prefs.edit().putBoolean("isEqualizerOn", false).apply();
    }
}
