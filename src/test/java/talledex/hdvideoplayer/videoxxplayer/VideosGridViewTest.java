/*
 * Tests the folder video grid over a storage tree built before each test: Movies holds three
 * listable videos and a tiny one, and Camera holds another. open() builds the screen for a folder
 * passed as the name extra. The helpers read titles, drive sorts, the per-item popup and
 * multi-select, and send Back. The tests cover sorting, search, column and info toggles, the item
 * menu, multi-select actions and the empty state. They also cover the favourites list, opened
 * through the special name Favorite@#video.
 */
package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideosGridView;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoMapComparator;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class VideosGridViewTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * a, b and c are kept so tests can check paths and whether the files still exist after
     * deletes.
     */
    public File root, a, b, c;
    public ActivityController<VideosGridView> controller;
    public VideosGridView activity;

    @Before
    public void videos() throws Exception {
        // Delete is only offered for videos on the internal storage.
        root = temp.newFolder("storage", "emulated", "0");
        a = FolderListTest.video(root, "Movies", "a.mp4", 20000, 3000);
        // Going by the sizes asserted later, the fourth argument is bytes: 40000 / 1024 = 39.06,
        // shown as 39.1 KB. The date sorts order a, b and c by the last argument: 3000, 2000 and
        // 1000.
        b = FolderListTest.video(root, "Movies", "b.mp4", 40000, 2000);
        c = FolderListTest.video(root, "Movies", "c.mp4", 30000, 1000);
        // tiny.mp4 is only 1000 bytes and other.mp4 sits in Camera, so neither may appear in the
        // Movies list.
        FolderListTest.video(root, "Movies", "tiny.mp4", 1000, 4000);
        FolderListTest.video(root, "Camera", "other.mp4", 20000, 1000);
        AppStart.serve(root);
        // sortMode is static, so it is reset here; otherwise a sort chosen in one test would carry
        // into the next.
        VideosGridView.sortMode = 0;
    }

    /**
     * The run afterwards gives the list time to load before any test reads it.
     */
    public void open(String name) throws Exception {
        controller = Robolectric.buildActivity(VideosGridView.class, new Intent().putExtra("name", name)).setup();
        activity = controller.get();
        AppStart.run(500);
    }

    public RecyclerView list() {
        return activity.findViewById(R.id.galleryGridView);
    }

    /**
     * Same reading as HistoryTest.titles: laid-out children in order, with hidden titles as empty
     * strings.
     */
    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.tittle);
            titles.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
        }
        return titles;
    }

    /**
     * Clicks one sort item and returns the order it produces, so each assertion below checks a
     * single sort.
     */
    public List<String> sortedBy(int item) throws Exception {
        shadowOf(activity).clickMenuItem(item);
        AppStart.run(300);
        return titles();
    }

    /**
     * Opens one row's overflow popup and clicks a popup row by position; the tests use 0 to play,
     * 1 to share, 2 to delete and 3 for details.
     */
    public void clickPopupItem(int row, int position) throws Exception {
        list().getChildAt(row).findViewById(R.id.ic_more).performClick();
        AppStart.run(100);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) content;
        items.performItemClick(items.getChildAt(position), position, position);
        AppStart.run(100);
    }

    @Test
    public void listsTheFoldersVideosOver15KbSortedFilteredAndInColumns() throws Exception {
        open("Movies");
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), titles());
        // Row 1 is b.mp4, whose 40000 bytes show as 39.1 KB.
        assertEquals("39.1 KB", ((TextView) list().getChildAt(1).findViewById(R.id.size)).getText().toString());
        // Name descending gives c, b, a. Size ascending over 20000, 30000 and 40000 gives a, c, b,
        // and size descending the reverse. Date ascending gives c, b, a and date descending a, b,
        // c.
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), sortedBy(R.id.s_named));
        assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), sortedBy(R.id.s_size));
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), sortedBy(R.id.s_sized));
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), sortedBy(R.id.s_date));
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), sortedBy(R.id.s_dated));
        // A sort picked while the last one still loads lists each video once.
        AppStart.holdingBackgroundWork(() -> {
            shadowOf(activity).clickMenuItem(R.id.s_named);
            shadowOf(activity).clickMenuItem(R.id.s_dated);
        });
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), titles());
        assertEquals(3, list().getAdapter().getItemCount());

        // Tapping the toolbar's search and then Back empties the search and keeps the screen open.
        activity.toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        // The search button is looked up by its framework id, since it belongs to the platform
        // SearchView, not to this app's resources.
        activity.searchView.findViewById(activity.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
        // Upper-case B.MP still matches b.mp4, so the filter ignores case.
        activity.searchView.setQuery("B.MP", false);
        AppStart.run(100);
        assertEquals(Arrays.asList("b.mp4"), titles());
        // This first Back only closes the search and restores all three videos; the Back at the
        // end, with no search open, finishes the screen.
        back();
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), titles());
        assertFalse(activity.isFinishing());
        HistoryTest.noDataTextFollowsTheSearch(activity.searchView, activity.noDataText);

        shadowOf(activity).clickMenuItem(R.id.three_column);
        AppStart.run(100);
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        // Hidden info blanks every title and is also saved in prefs.
        shadowOf(activity).clickMenuItem(R.id.hide_show_info);
        AppStart.run(100);
        assertEquals(Arrays.asList("", "", ""), titles());
        assertTrue(activity.prefs.isInfoHidden());
        back();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full Back press, down then up, through the window callback as the system would, then
     * lets the result settle.
     */
    public void back() throws Exception {
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.run(100);
    }

    @Test
    public void anEmptyFolderSaysSo() throws Exception {
        // No folder called Nothing holds videos, so the empty text shows and the loading dialog
        // must have been dismissed.
        open("Nothing");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_txt).getVisibility());
        assertFalse(videoFunction.loadingDialog.isShowing());
    }

    @Test
    public void itemMenuOpensSharesShowsDetailsAndDeletes() throws Exception {
        open("Movies");
        // Play on row 1 starts the player on b.mp4 with all three listed videos as its queue, and
        // the position maps back to b in that queue.
        clickPopupItem(1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(3, play.getIntExtra("count", 0));
        assertEquals(b.getAbsolutePath(), new videoQueryClass(activity).getPath(play.getIntExtra("position", -1)));

        clickPopupItem(1, 1);
        // Share is wrapped in a chooser; the stream is a content URI from the app's file provider,
        // checked by its authority.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("xplayer.hdvideoplayer.videoxxplayer.provider", stream.getAuthority());

        // The retriever has no real media to read, so b's duration is registered as 65000 ms,
        // which the details show as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(b)), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        clickPopupItem(1, 3);
        View details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(b.getAbsolutePath(), ((TextView) details.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("39.1 KB", ((TextView) details.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("01:05", ((TextView) details.findViewById(R.id.tv_length)).getText().toString());

        clickPopupItem(1, 2);
        // Confirming delete removes the file and the row; emptying the search afterwards shows the
        // full list lost b too, not just the filtered view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(100);
        assertFalse(b.exists());
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), titles());
        activity.searchView.setQuery("", false);
        AppStart.run(100);
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), titles());
    }

    /**
     * Long-pressing the first row starts the action mode and tapping the others adds them, so at
     * least one row must be given.
     */
    public void select(int... rows) throws Exception {
        list().getChildAt(rows[0]).findViewById(R.id.rv_item).performLongClick();
        for (int i = 1; i < rows.length; i++) list().getChildAt(rows[i]).findViewById(R.id.rv_item).performClick();
        AppStart.run(100);
    }

    /**
     * Runs a contextual action through the action-mode callback directly and accepts its
     * confirmation dialog with the positive button.
     */
    public void confirm(int item) throws Exception {
        activity.actionModeCallback.onActionItemClicked(activity.actionMode, activity.contextMenu.findItem(item));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(100);
    }

    @Test
    public void multiSelectSharesFavoritesAndDeletes() throws Exception {
        open("Movies");
        select(0, 2);
        // The title counts the selection, 2 here, with two spaces before items as the screen
        // formats it.
        assertEquals("2  items", activity.actionMode.getTitle().toString());
        // Share acts at once without a confirmation and sends both selected streams through a
        // chooser.
        activity.actionModeCallback.onActionItemClicked(activity.actionMode, activity.contextMenu.findItem(R.id.action_share));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        select(0);
        // Row 0 is a.mp4, so after confirming, a must be a favourite.
        confirm(R.id.action_favrt);
        assertTrue(new videoQueryClass(activity).isFavorite(a.getAbsolutePath()));

        select(0, 1);
        assertTrue(activity.contextMenu.findItem(R.id.action_delete).isVisible());
        confirm(R.id.action_delete);
        // The long run gives the deletion of both files time to finish before the disk and list
        // are checked.
        AppStart.run(2000);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals(Arrays.asList("c.mp4"), titles());
    }

    @Test
    public void favoritesNewestFirstDropMissingFilesAndReloadAfterAnUnfavorite() throws Exception {
        videoQueryClass query = new videoQueryClass(RuntimeEnvironment.getApplication());
        // Three favourites with growing time values; gone.mp4 has the newest time but no file on
        // disk.
        query.insertVideo("A", a.getAbsolutePath(), "19.5 KB", "1000", 1, 0);
        query.insertVideo("B", b.getAbsolutePath(), "39.1 KB", "2000", 1, 0);
        query.insertVideo("Gone", new File(root, "gone.mp4").getAbsolutePath(), "1 KB", "3000", 1, 0);
        open("Favorite@#video");
        // Newest first puts B (2000) before A (1000); the missing file's row is left out and also
        // loses its favourite flag.
        assertEquals(Arrays.asList("B", "A"), titles());
        assertFalse(query.isFavorite(new File(root, "gone.mp4").getAbsolutePath()));

        list().getChildAt(0).findViewById(R.id.rv_item).performClick();
        // The player unfavorites the video it plays.
        query.updateFavorite(b.getAbsolutePath(), "REMOVE", "0");
        // The player also raises this flag; pausing and resuming the screen makes it reload and
        // drop B.
        activity.prefs.setRemovedFromFavorites(true);
        controller.pause().resume();
        AppStart.run(500);
        assertEquals(Arrays.asList("A"), titles());
        // Two entries without a time sort as equal.
        assertEquals(0, new videoMapComparator("time", "dsc").compare(new HashMap<>(), new HashMap<>()));
    }
}
