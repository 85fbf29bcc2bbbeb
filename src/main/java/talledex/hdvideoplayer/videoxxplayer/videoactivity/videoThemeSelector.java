package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import xplayer.hdvideoplayer.videoxxplayer.R;

import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

/**
 * Theme screen: the eight themes and night mode; a choice is stored under "Theme" and "NightMode"
 * and the screen closes, so the caller can apply it.
 */
public class videoThemeSelector extends AppCompatActivity implements View.OnClickListener {
    public videoSharedPref sharedPref;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sharedPref = new videoSharedPref(this);
        sharedPref.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity_theme_selector);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Every row of the list is a choice: the night-mode row, or a theme row tagged with its
        // number.
        ViewGroup themeList = findViewById(R.id.theme_list);
        for (int i = 0; i < themeList.getChildCount(); i++) {
            themeList.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Night mode overrides any theme, so picking a theme turns it off.
        if (view.getId() == R.id.night_mode) {
            sharedPref.prefs.edit().putBoolean("NightMode", true).apply();
        } else {
            sharedPref.prefs.edit().putBoolean("NightMode", false).putInt("Theme", Integer.parseInt((String) view.getTag())).apply();
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.exit_animation_start, R.anim.exit_animation_end);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
