/*
 * Exercises the settings screen in two tests. The first clicks each row and checks its effect: the
 * history table is emptied, and the share, store and mail intents are started. The second walks
 * the rate dialog through its later, rate and already-rated cases on the application instance.
 */
package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoMyApplication;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoSettingActivity;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoCommonDatabase;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsThePathClearsHistorySharesRatesAndMailsFeedback() throws Exception {
        // One history row is added first, so clearing it shows up as the count dropping to zero.
        HistoryTest.played(FolderListTest.video(temp.getRoot(), "Movies", "a.mp4", 20000, 1000));
        videoSettingActivity activity = Robolectric.buildActivity(videoSettingActivity.class).setup().get();
        // The shown path is the external storage root followed by /Video Player/, compared as
        // text.
        assertEquals(Environment.getExternalStorageDirectory() + "/Video Player/", ((TextView) activity.findViewById(R.id.tv_path)).getText().toString());

        activity.findViewById(R.id.rv_History).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear only happens on the dialog's positive button; the table is then read straight
        // from the database.
        AppStart.run(100);
        Cursor history = new videoCommonDatabase(activity).getReadableDatabase().rawQuery("select * from recent_video", null);
        assertEquals(0, history.getCount());
        history.close();

        activity.findViewById(R.id.rv_Share).performClick();
        // Share goes through a chooser, so the real share intent is unwrapped from EXTRA_INTENT
        // before its text is checked.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Video Player"));
        activity.findViewById(R.id.rv_Rate).performClick();
        // The settings row opens the market scheme, while the rate dialog below opens the https
        // store page.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rv_Feedback).performClick();
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void rateDialogOpensTheStoreOnceAndLaterOnlyCloses() throws Exception {
        videoSettingActivity activity = Robolectric.buildActivity(videoSettingActivity.class).setup().get();
        videoMyApplication.instance.showRateDialog(activity);
        Dialog later = ShadowDialog.getLatestDialog();
        // Ask me later closes the dialog without marking the rating as shown, so the next call
        // shows the dialog again.
        later.findViewById(R.id.ivAskMeLater).performClick();
        AppStart.run(100);
        assertFalse(later.isShowing());
        assertFalse(videoMyApplication.instance.isRateUsShown());

        videoMyApplication.instance.showRateDialog(activity);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ivRateIt).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Reset clears the recorded dialogs, so a null latest dialog proves that showRateDialog
        // shows nothing once Rate It was used.
        ShadowDialog.reset();
        videoMyApplication.instance.showRateDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
