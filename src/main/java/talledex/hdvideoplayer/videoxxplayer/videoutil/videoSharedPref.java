/*
 * Wraps one private SharedPreferences file named "filename". Each getter returns a stored value or
 * a fixed default, and each setter writes one key with apply(), which saves asynchronously. Other
 * code also edits prefs directly, for example "EqualizerPos" and "isVolumeBoostSupported", so key
 * strings must match exactly. applyTheme turns the stored night-mode flag and theme number into a
 * style.
 */
package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.content.Context;
import android.content.SharedPreferences;

import xplayer.hdvideoplayer.videoxxplayer.R;

public class videoSharedPref {

    /**
     * Public because other classes write keys through it. Each videoSharedPref instance opens the
     * same file.
     */
    public SharedPreferences prefs;

    public videoSharedPref(Context context) {
        prefs = context.getSharedPreferences("filename", Context.MODE_PRIVATE);
    }

    public void setServerTime(Long serverTime) {
        this.prefs.edit().putLong("serverTime", serverTime).apply();
    }


    public Integer getIntValue() {
        return this.prefs.getInt("intValue", 0);
    }

    public Integer getEqualizerPos() {
        // Defaults to 0, the custom equalizer slot.
        return this.prefs.getInt("EqualizerPos", 0);
    }

    public Integer getRepeatStatus() {
        return this.prefs.getInt("repeatStatus", 2);
    }

    public boolean isVolumeBoostSupported() {
        return this.prefs.getBoolean("isVolumeBoostSupported", true);
    }

    public Integer getVboostValue() {
        // Returns −2 until a value has been saved.
        return this.prefs.getInt("VboostValue", -2);
    }

    public boolean isRemovedFromFavorites() {
        return this.prefs.getBoolean("isRemovdFrmFavort", false);
    }

    public boolean isInfoHidden() {
        return this.prefs.getBoolean("HideInfo", false);
    }



    public Integer getColumnNo() {
        return this.prefs.getInt("ColumnNo", 1);
    }


    /**
     * Returns a boxed Boolean that is unboxed where it is tested.
     */
    public Boolean isNightMode() {
        return Boolean.valueOf(this.prefs.getBoolean("NightMode", false));
    }


    public Integer getTheme() {
        return this.prefs.getInt("Theme", 4);
    }

    /**
     * Night mode takes precedence over the theme number. Themes 1–7 pick their own style and any
     * other number picks GalleyTheme8. The default 4 gives GalleyTheme4. Context.setTheme only
     * affects views created afterwards.
     */
    public void applyTheme(Context context) {
        if (isNightMode()) {
            context.setTheme(R.style.DarkGalleryTheme);
        } else if (getTheme() == 1) {
            context.setTheme(R.style.GalleyTheme1);
        } else if (getTheme() == 2) {
            context.setTheme(R.style.GalleyTheme2);
        } else if (getTheme() == 3) {
            context.setTheme(R.style.GalleyTheme3);
        } else if (getTheme() == 4) {
            context.setTheme(R.style.GalleyTheme4);
        } else if (getTheme() == 5) {
            context.setTheme(R.style.GalleyTheme5);
        } else if (getTheme() == 6) {
            context.setTheme(R.style.GalleyTheme6);
        } else if (getTheme() == 7) {
            context.setTheme(R.style.GalleyTheme7);
        } else {
            context.setTheme(R.style.GalleyTheme8);
        }
    }

    public void setRemovedFromFavorites(Boolean removed) {
        this.prefs.edit().putBoolean("isRemovdFrmFavort", removed.booleanValue()).apply();
    }

    public void setVboostValue(Integer value) {
        this.prefs.edit().putInt("VboostValue", value.intValue()).apply();
    }

    public boolean isEqualizerOn() {
        return this.prefs.getBoolean("isEqualizerOn", false);
    }

    /**
     * The key is "ProgressBar" followed by the band, so "ProgressBar0" to "ProgressBar5", where 5
     * is bass. The value is −1 when nothing has been saved.
     */
    public Integer getProgressBar(short band) {
        return this.prefs.getInt("ProgressBar" + band, -1);
    }

    public void setProgressBar(short band, Integer progress) {
        // A null progress throws when it is unboxed.
        this.prefs.edit().putInt("ProgressBar" + band, progress.intValue()).apply();
    }

    public void setRepeatStatus(Integer status) {
        this.prefs.edit().putInt("repeatStatus", status.intValue()).apply();
    }

    public void setNextVideoPresent(Boolean present) {
        this.prefs.edit().putBoolean("isNxtVideoPresent", present.booleanValue()).apply();
    }
}
