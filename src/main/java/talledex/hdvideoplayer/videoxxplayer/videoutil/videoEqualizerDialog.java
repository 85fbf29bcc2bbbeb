/*
 * Keeps one Equalizer, BassBoost and LoudnessEnhancer per audio session in static fields, along
 * with the equalizer screen's preset buttons and band seek bars. applyEqualizer calls
 * initEqualizer, which rebuilds the effects only when the session id changes. It then restores the
 * saved band levels, bass strength or preset from videoSharedPref. Preset clicks and BandListener
 * keep selectedPreset, the highlighted button and the saved "EqualizerPos" in step, and touching
 * an equalizer band switches to the custom slot 0. Band seek bars hold a level minus the lowest
 * band level, so level = minEQ + progress. sharedPref, presetScrollView, the buttons and the seek
 * bars are read without null checks, so they must be set before the listeners fire.
 */
package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import xplayer.hdvideoplayer.videoxxplayer.R;

public class videoEqualizerDialog {
    /**
     * Shared by every caller. It is null until initEqualizer builds it and is set back to null on
     * release.
     */
    public static Equalizer equalizer = null;
    public static BassBoost bassBoost = null;
    /**
     * Both flags start true and are cleared when building the matching effect throws. Nothing in
     * this class sets them back to true.
     */
    public static boolean bassBoostSupported = true;
    public static boolean equalizerSupported = true;
    /**
     * Stays -1 until a bass value is applied. Otherwise it is seek bar progress times 10, so
     * progress 50 gives strength 500.
     */
    public static short bassStrength = -1;
    /**
     * Index of the highlighted preset button, where 0 is custom. deselectPresetButton uses it to
     * clear the previous highlight.
     */
    public static int selectedPreset = 0;
    public static HorizontalScrollView presetScrollView;

    /**
     * The session the LoudnessEnhancer is bound to, or 0 when none is held.
     */
    public static int volumeBoostSessionId = 0;
    /**
     * The last gain passed to applyVolumeBoost. -1 forces the next call to set the gain again.
     */
    public static int volumeBoostGain = -1;
    /**
     * The session the equalizer and bass boost were built for. It is reset to 0 by
     * releaseEqualizer.
     */
    public static int audioSessionId = 0;
    public static int accentColor = Color.parseColor("#898F6F");
    public static videoSharedPref sharedPref;

    /**
     * One seek bar per equalizer band 0–4. The bass control, band 5, is not in this array.
     */
    public static SeekBar[] bandSeekBars = new SeekBar[5];
    /**
     * presetButton0 is the custom slot, and presetButtonN for N from 1 to 10 selects equalizer
     * preset N−1.
     */
    public static TextView presetButton0,presetButton1,presetButton2,presetButton3,presetButton4,presetButton5,presetButton6,presetButton7,
    presetButton8,presetButton9,presetButton10;
    public static SwitchCompat equalizerSwitch;

    /**
     * Highlights the button and scrolls it into view when its index is the saved position, then
     * wires a click handler that switches presets.
     */
    public static void setupPresetButton(TextView button, final int presetIndex) {
        if (sharedPref.getEqualizerPos() == presetIndex) {
            presetScrollView.requestChildFocus(button, button);
            button.setBackgroundResource(R.drawable.equalize_btn_on);
            selectedPreset = presetIndex;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clears the old highlight first so only one button stays marked.
                    deselectPresetButton(selectedPreset);
                    button.setBackgroundResource(R.drawable.equalize_btn_on);
                    selectedPreset = presetIndex;
                    // Persisted so that applyEqualizer reapplies this choice for the next session.
                    sharedPref.prefs.edit().putInt("EqualizerPos", presetIndex).apply();
                    // Index 0 is the custom setting; the others map to the equalizer's presets
                    if (presetIndex != 0) {
                        // Button 3, for example, applies equalizer preset 2.
                        equalizer.usePreset((short) (presetIndex - 1));
                        // The seek bars are moved to match the preset. With a lowest level of
                        // −1500 and a band level of 300, progress becomes 1800. Any exception here
                        // is swallowed after the highlight and saved position have already
                        // changed.
                        final short minEQ = equalizer.getBandLevelRange()[0];
                        for (short i = 0; i < 5; i = (short) (i + 1)) {
                            bandSeekBars[i].setProgress(equalizer.getBandLevel(i) - minEQ);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Creates the equalizer and bass boost for a new audio session
    public static void initEqualizer(int audioSessionId, Context context) {
        // Effects bound to the old session are released before new ones are built.
        if (equalizer != null && videoEqualizerDialog.audioSessionId != audioSessionId) {
            try {
                equalizer.release();
                bassBoost.release();
                equalizer = null;
                bassBoost = null;
            } catch (Exception exception1) {
            }
        }

        // Rebuilt on every call, so the static sharedPref always uses the most recent context.
        sharedPref = new videoSharedPref(context);

        // For the same session id the existing effects are kept and nothing below runs.
        if (videoEqualizerDialog.audioSessionId != audioSessionId) {
            try {
                // Sends the platform's close-audio-effect-control-session broadcast for the new
                // session with this package's name. A failure to send is ignored.
                Intent closeAudioEffect = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
                closeAudioEffect.putExtra("android.media.extra.AUDIO_SESSION", audioSessionId);
                closeAudioEffect.putExtra("android.media.extra.PACKAGE_NAME", context.getPackageName());
                context.sendBroadcast(closeAudioEffect);
            } catch (Exception e1) {
            }
            // The id is stored before the effects are built, so if building fails, a later call
            // with the same id does not retry.
            videoEqualizerDialog.audioSessionId = audioSessionId;

            try {
                equalizer = new Equalizer(0, audioSessionId);
            } catch (Exception e) {
                equalizerSupported = false;
            }

            try {
                // Bass boost is only attempted when the equalizer was built. Its settings are
                // copied from the current properties string and given a strength of 10 on the
                // 0–1000 scale.
                if (equalizerSupported) {
                    bassBoost = new BassBoost(0, audioSessionId);
                    BassBoost.Settings bassBoostSettings = new BassBoost.Settings(bassBoost.getProperties().toString());
                    bassBoostSettings.strength = 10;
                    bassBoost.setProperties(bassBoostSettings);
                }
            } catch (Exception e) {
                bassBoostSupported = false;
            }
        }
    }

    /**
     * Indexes 0–9 map to their own buttons, and any other index falls through to presetButton10.
     */
    public static void deselectPresetButton(int i) {
        TextView button;
        if (i == 0) {
            button = presetButton0;
        } else if (i == 1) {
            button = presetButton1;
        } else if (i == 2) {
            button = presetButton2;
        } else if (i == 3) {
            button = presetButton3;
        } else if (i == 4) {
            button = presetButton4;
        } else if (i == 5) {
            button = presetButton5;
        } else if (i == 6) {
            button = presetButton6;
        } else if (i == 7) {
            button = presetButton7;
        } else if (i == 8) {
            button = presetButton8;
        } else if (i == 9) {
            button = presetButton9;
        } else {
            button = presetButton10;
        }
        button.setBackgroundResource(R.drawable.equalize_btn_off);
    }


    // Applies the saved equalizer and bass boost settings
    public static void applyEqualizer(int audioSessionId, Context context) {
        // The loop runs bands 0–5. Bands 0–4 take saved levels only in custom mode (position 0),
        // and band 5 sets bass strength.
        short bandId;
        initEqualizer(audioSessionId, context);
        if (equalizerSupported) {
            // Lowest band level in millibels. With −1500 and saved progress 1500, the band is set
            // to 0.
            short minEQ = equalizer.getBandLevelRange()[0];
            equalizer.setEnabled(true);

            if (bassBoostSupported)
                bassBoost.setEnabled(true);

            for (bandId = 0; bandId < 6; bandId = (short) (bandId + 1)) {
                if (bandId >= 5) {
                    if (sharedPref.getProgressBar(bandId) != -1) {
                        // Saved bass progress 30 gives strength 300. If nothing was saved (the
                        // stored value is −1), strength is 0.
                        bassStrength = (short) (sharedPref.getProgressBar(bandId) * 10.0f);
                    } else {
                        bassStrength = 0;
                    }
                    try {
                        if (bassBoostSupported)
                            bassBoost.setStrength(bassStrength);
                    } catch (Exception e) {
                    }

                } else if (sharedPref.getEqualizerPos() == 0) {
                    equalizer.setBandLevel(bandId, (short) (sharedPref.getProgressBar(bandId) + minEQ));
                }
            }
            // The preset is applied after the loop, so a saved position 4 ends with preset 3.
            if (sharedPref.getEqualizerPos() != 0) {
                equalizer.usePreset((short) (sharedPref.getEqualizerPos() - 1));
            }
        } else {
            Toast.makeText(context, "Equalizer not supported!!", Toast.LENGTH_SHORT).show();
        }
    }

    // Releases the equalizer, bass boost and volume boost
    public static void releaseEqualizer() {
        // The session is forgotten, so the next applyEqualizer builds new effects even for the
        // same session id.
        audioSessionId = 0;
        try {
            equalizer.release();
            bassBoost.release();
            equalizer = null;
            bassBoost = null;
        } catch (Exception e) {
        }
        // LoudnessEnhancer exists only from KitKat on, so it is released only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            releaseVolumeBoost();
        }
    }

    /**
     * Binds a LoudnessEnhancer to the session and sets its target gain to mValue × 8 millibels, so
     * mValue 50 gives 400 mB. Changing session releases the old enhancer and resets
     * volumeBoostGain so the gain is reapplied.
     */
    public static void applyVolumeBoost(int audioSessionId, int mValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (loudnessEnhancer != null && videoEqualizerDialog.volumeBoostSessionId != audioSessionId) {
                releaseVolumeBoost();
                volumeBoostGain = -1;
            }
            if (videoEqualizerDialog.volumeBoostSessionId != audioSessionId) {
                try {
                    // The session id is set before construction, so a failed build is not retried
                    // for that id. The enhancer stays null and the gain step below is skipped.
                    videoEqualizerDialog.volumeBoostSessionId = audioSessionId;
                    loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
                    loudnessEnhancer.setEnabled(true);
                } catch (Exception e) {
                    // Records that volume boost is unavailable so that isVolumeBoostSupported
                    // reports false.
                    sharedPref.prefs.edit().putBoolean("isVolumeBoostSupported", false).apply();
                }
            }
            try {
                // Skips the call when the requested gain equals the last one applied.
                if (loudnessEnhancer != null && volumeBoostGain != mValue) {
                    volumeBoostGain = mValue;
                    loudnessEnhancer.setTargetGain(mValue * 8);
                }
            } catch (Exception e2) {
            }
        }
    }

    public static void releaseVolumeBoost() {
        try {
            // The session is reset first, so it is cleared even when there is no enhancer and
            // release throws.
            volumeBoostSessionId = 0;
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        } catch (Exception e) {
        }
    }

    /**
     * Null when no volume boost is held.
     */
    public static LoudnessEnhancer loudnessEnhancer=null;

    /**
     * Turns both effects on or off with the switch, shows indicatorView only while they are off,
     * and saves the state under "isEqualizerOn".
     */
    public static final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
        public final TextView indicatorView;
        public final TextView stateTextview;

        public SwitchListener(TextView indicatorView, TextView stateTextview) {
            this.indicatorView = indicatorView;
            this.stateTextview = stateTextview;

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The on path hides the indicator, enables the effects and returns before the off
            // steps below.
            if (isChecked) {
                this.indicatorView.setVisibility(View.GONE);
                stateTextview.setText("ON");
                if (videoEqualizerDialog.bassBoostSupported) {
                    videoEqualizerDialog.bassBoost.setEnabled(true);
                }
                videoEqualizerDialog.equalizer.setEnabled(true);
                videoEqualizerDialog.sharedPref.prefs.edit().putBoolean("isEqualizerOn", true).apply();
                return;
            }
            if (isChecked) {
                videoEqualizerDialog.releaseVolumeBoost();
                videoEqualizerDialog.sharedPref.setVboostValue(0);
            }
            // The off path shows the indicator and disables the bass boost and the equalizer.
            this.indicatorView.setVisibility(View.VISIBLE);
            stateTextview.setText("OFF");
            if (videoEqualizerDialog.bassBoostSupported) {
                videoEqualizerDialog.bassBoost.setEnabled(false);
            }
            videoEqualizerDialog.equalizer.setEnabled(false);

            videoEqualizerDialog.sharedPref.prefs.edit().putBoolean("isEqualizerOn", false).apply();
        }
    }

    /**
     * Listener for one band seek bar. Indexes 0–4 drive equalizer bands and index 5 drives bass
     * boost. minEQ is the offset added to progress.
     */
    public static final class BandListener implements SeekBar.OnSeekBarChangeListener {
        public final short bandIndex;
        public final short minEQ;

        public BandListener(short bandIndex, short minEQ) {
            this.bandIndex = bandIndex;
            this.minEQ = minEQ;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every band's progress is saved before it is applied, which is what applyEqualizer
            // later restores.
            videoEqualizerDialog.sharedPref.setProgressBar(this.bandIndex, progress);
            if (this.bandIndex < 5) {
                // With minEQ −1500 and progress 2000, the band is set to 500.
                videoEqualizerDialog.equalizer.setBandLevel(this.bandIndex, (short) (this.minEQ + progress));
                return;
            }
            // The band after the equalizer bands controls the bass boost
            videoEqualizerDialog.bassStrength = (short) (progress * 10.0f);
            try {
                if (videoEqualizerDialog.bassBoostSupported) {
                    videoEqualizerDialog.bassBoost.setStrength(videoEqualizerDialog.bassStrength);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Only touching an equalizer band, not the bass bar, switches to custom: it saves
            // position 0, scrolls to and highlights presetButton0, and clears the previous
            // highlight.
            if (this.bandIndex < 5) {
                videoEqualizerDialog.sharedPref.prefs.edit().putInt("EqualizerPos", 0).apply();
                videoEqualizerDialog.presetScrollView.requestChildFocus(videoEqualizerDialog.presetButton0, videoEqualizerDialog.presetButton0);
                videoEqualizerDialog.deselectPresetButton(videoEqualizerDialog.selectedPreset);
                videoEqualizerDialog.presetButton0.setBackgroundResource(R.drawable.equalize_btn_on);
                videoEqualizerDialog.selectedPreset = 0;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
