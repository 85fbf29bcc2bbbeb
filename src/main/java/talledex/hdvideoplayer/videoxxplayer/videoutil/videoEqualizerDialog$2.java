package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import xplayer.hdvideoplayer.videoxxplayer.R;

/**
 * One listener per slider; bands below 5 drive the equalizer and band 5 the bass boost.
 */
public final class videoEqualizerDialog$2 implements SeekBar.OnSeekBarChangeListener {
    public final short bandIndex;
    public final short minEQ;

    public videoEqualizerDialog$2(short s, short s2) {
        this.bandIndex = s;
        this.minEQ = s2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress is saved before applying, so it is kept even if applying fails.
        videoEqualizerDialog.sharedPref.setProgressBar(this.bandIndex, i);
        if (this.bandIndex < 5) {
            // Progress is an offset from minEQ, so progress 1500 with minEQ -1500 sets level 0.
            videoEqualizerDialog.equalizer.setBandLevel(this.bandIndex, (short) (this.minEQ + i));
            return;
        }
        // The band after the equalizer bands controls the bass boost
        videoEqualizerDialog.bassStrength = (short) (i * 10.0f);
        try {
            if (videoEqualizerDialog.bassBoostSupported) {
                videoEqualizerDialog.bassBoost.setStrength(videoEqualizerDialog.bassStrength);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching an equalizer band switches to the custom preset and highlights button 0; the
        // bass slider leaves the preset alone.
        if (this.bandIndex < 5) {
            videoEqualizerDialog.sharedPref.prefs.edit().putInt("EqualizerPos", 0).apply();
            HorizontalScrollView presetScrollView = videoEqualizerDialog.presetScrollView;
            TextView presetButton0 = videoEqualizerDialog.presetButton0;
            presetScrollView.requestChildFocus(presetButton0, presetButton0);
            videoEqualizerDialog.deselectPresetButton(videoEqualizerDialog.selectedPreset);
            videoEqualizerDialog.presetButton0.setBackgroundResource(R.drawable.equalize_btn_on);
            videoEqualizerDialog.selectedPreset = 0;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
