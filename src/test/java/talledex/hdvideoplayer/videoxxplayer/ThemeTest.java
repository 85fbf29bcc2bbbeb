/*
 * Checks theme selection end to end. choose() picks a row on the selector, and the folder list,
 * handed the selector's result, is recreated in the new toolbar colour, which the settings screen
 * then shares. toolbarColor reads the toolbar's background and only works while that is a
 * ColorDrawable.
 */
package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoSettingActivity;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoThemeSelector;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoVideoFolders;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    public static int toolbarColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    /**
     * Runs the selector as its own activity and requires it to finish with RESULT_OK.
     */
    public void choose(int row) {
        videoThemeSelector selector = Robolectric.buildActivity(videoThemeSelector.class).setup().get();
        ((ViewGroup) selector.findViewById(R.id.theme_list)).getChildAt(row).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertTrue(selector.isFinishing());
    }

    @Test
    public void aChosenThemeRedrawsTheFolderListAndColoursTheOtherScreens() throws Exception {
        ActivityController<videoVideoFolders> folders = Robolectric.buildActivity(videoVideoFolders.class).setup();
        // With no choice made yet, the folder list uses the theme4 colour.
        assertEquals(ContextCompat.getColor(folders.get(), R.color.theme4), toolbarColor(folders.get()));
        videoVideoFolders before = folders.get();

        choose(1);
        // The result is delivered by hand because the selector was not started from this activity;
        // the request code has to match the one the folder list acts on.
        folders.get().onActivityResult(201, Activity.RESULT_OK, null);
        AppStart.run(100);
        // The controller now holds a new instance, so the screen was recreated; colours are
        // resolved through the old instance's context.
        assertNotSame(before, folders.get());
        assertEquals(ContextCompat.getColor(before, R.color.theme2), toolbarColor(folders.get()));
        assertEquals(ContextCompat.getColor(before, R.color.theme2), toolbarColor(Robolectric.buildActivity(videoSettingActivity.class).setup().get()));

        // Row 8 leads to the night colour, checked on a freshly built settings screen.
        choose(8);
        assertEquals(ContextCompat.getColor(before, R.color.night), toolbarColor(Robolectric.buildActivity(videoSettingActivity.class).setup().get()));
    }
}
