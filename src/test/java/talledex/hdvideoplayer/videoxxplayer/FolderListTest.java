package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideosGridView;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoRecentActivity;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoSettingActivity;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoThemeSelector;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoVideoFolders;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {
    /**
     * Each test gets a fresh root directory, so files written by one test do not appear in
     * another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A video file of the given size under folder, last modified at the given second.
     */
    public static File video(File root, String folder, String name, int bytes, long modifiedSecond) throws IOException {
        // The file goes into a subfolder named after the album under root, and that subfolder's
        // name is what the list shows.
        File file = new File(new File(root, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // setLastModified takes milliseconds, so second 3000 becomes 3000000 ms; the date sorts
        // order folders by these times.
        file.setLastModified(modifiedSecond * 1000);
        return file;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(view, texts);
        return texts;
    }

    public videoVideoFolders folders() throws Exception {
        // Both fields are static and outlive any single activity, so they are reset before each
        // build to keep one test's sort or grant out of the next.
        videoVideoFolders.sortOrder = 0;
        videoVideoFolders.permissionGranted = false;
        videoVideoFolders activity = Robolectric.buildActivity(videoVideoFolders.class).setup().get();
        // Lets the folder load run and fill the list before the caller inspects it.
        AppStart.run(500);
        return activity;
    }

    @Test
    public void listsEachFolderWithItsCountSortsAndOpensOne() throws Exception {
        video(temp.getRoot(), "Movies", "a.mp4", 20000, 1000);
        video(temp.getRoot(), "Movies", "b.mp4", 20000, 1000);
        video(temp.getRoot(), "Camera", "c.mp4", 20000, 3000);
        AppStart.serve(temp.getRoot());
        videoVideoFolders activity = folders();
        RecyclerView list = activity.findViewById(R.id.galleryFolderGridView);
        // The list load dismisses the loading dialog, so a still-showing dialog would mean the
        // load never finished.
        assertFalse(videoFunction.loadingDialog.isShowing());

        shadowOf(activity).clickMenuItem(R.id.s_name);
        AppStart.run(300);
        // Ascending name order puts Camera first. Each folder gives a name row and a count row,
        // and one file reads as the singular "1 Video".
        assertEquals(Arrays.asList("Camera", "1 Video", "Movies", "2 Videos"), texts(list));
        shadowOf(activity).clickMenuItem(R.id.s_named);
        AppStart.run(300);
        assertEquals(Arrays.asList("Movies", "2 Videos", "Camera", "1 Video"), texts(list));
        shadowOf(activity).clickMenuItem(R.id.s_date);
        AppStart.run(300);
        // Movies' files are from second 1000 and Camera's from second 3000, so the date order
        // lists the older folder first and the reversed date order at 761 lists the newer one
        // first.
        assertEquals("Movies", texts(list).get(0));
        shadowOf(activity).clickMenuItem(R.id.s_dated);
        AppStart.run(300);
        assertEquals("Camera", texts(list).get(0));

        // After the reversed date order the rows are Camera, Movies, so child 1 is Movies, the
        // name the started intent must carry.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosGridView.class.getName(), opened.getComponent().getClassName());
        assertEquals("Movies", opened.getStringExtra("name"));
        // The blocker shown against double taps hides after a second.
        View blocker = activity.findViewById(R.id.blocker_view1);
        assertEquals(View.VISIBLE, blocker.getVisibility());
        AppStart.run(1100);
        assertEquals(View.GONE, blocker.getVisibility());

        // Once storage was granted, onCreate and onResume each load; each folder still shows once.
        videoVideoFolders.permissionGranted = true;
        ActivityController<videoVideoFolders> again = Robolectric.buildActivity(videoVideoFolders.class);
        // The background work of both loads is held until setup ends, so the onCreate and onResume
        // loads have both started before either fills the list.
        AppStart.holdingBackgroundWork(again::setup);
        list = again.get().findViewById(R.id.galleryFolderGridView);
        assertEquals(Arrays.asList("Camera", "1 Video", "Movies", "2 Videos"), texts(list));
    }

    @Test
    public void asksForStorageWithARationaleOrTheSettings() throws Exception {
        videoVideoFolders activity = folders();
        // This test never calls serve, so storage is not granted and the activity has already
        // asked for it.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // -1 is PERMISSION_DENIED. With the rationale flag on, the denial shows the support
        // rationale dialog, and its positive button asks again with request code 1.
        activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(100);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // With the rationale flag off, the denial shows a framework AlertDialog instead, which is
        // why ShadowAlertDialog fetches it, and its positive button opens the app's details in
        // Settings.
        activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        AlertDialog toSettings = ShadowAlertDialog.getLatestAlertDialog();
        toSettings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        AppStart.serve(temp.getRoot());
        videoVideoFolders activity = folders();
        // Back shows a confirmation dialog rather than finishing at once; only its Yes button
        // finishes the activity.
        activity.onBackPressed();
        android.support.v7.app.AlertDialog exit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        Button yes = exit.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        AppStart.run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        AppStart.serve(temp.getRoot());
        videoVideoFolders activity = folders();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_settings, R.id.nav_themes, R.id.nav_favorite, R.id.nav_history, R.id.nav_share};
        // This array runs parallel to items; null marks the share item, which is checked as a
        // chooser intent instead of a screen class.
        String[] opened = {videoSettingActivity.class.getName(), videoThemeSelector.class.getName(), VideosGridView.class.getName(), videoRecentActivity.class.getName(), null};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            // Each selection should start exactly one activity, and this takes that intent off the
            // started list so the next pass reads its own.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (items[i] == R.id.nav_favorite) {
                assertEquals("Favorite@#video", intent.getStringExtra("name"));
            }
            if (opened[i] != null) {
                assertEquals(opened[i], intent.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
            }
        }
    }
}
