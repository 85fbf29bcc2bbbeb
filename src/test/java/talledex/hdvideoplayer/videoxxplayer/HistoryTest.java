/*
 * Drives the History screen over rows that played() writes straight into the recent_video table,
 * then reads the result through titles(). The main test checks several behaviours in turn: rows
 * whose file is gone are left out, the search filters the list, and a tap hands the whole list to
 * the player as its queue. It also checks that the column and hidden-info choices apply and
 * outlive the screen. noDataTextFollowsTheSearch is shared with the folder grid test, which passes
 * its own search box and empty-state view.
 */
package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoRecentActivity;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoCommonDatabase;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import xplayer.hdvideoplayer.videoxxplayer.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Inserts one history row as a playback would, with the file's name, absolute path and a fixed
     * size text; the file need not exist, which lets a test record a missing video.
     */
    public static void played(File file) {
        SQLiteDatabase db = new videoCommonDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("v_NAME", file.getName());
        values.put("v_PATH", file.getAbsolutePath());
        values.put("v_SIZE", "19.5 KB");
        db.insert("recent_video", null, values);
    }

    /**
     * Reads each laid-out child's title in on-screen order and records an empty string for a
     * hidden title, so a list with info hidden reads as all empty strings.
     */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tittle);
            titles.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
        }
        return titles;
    }

    /** A search that matches nothing shows "No videos found"; emptying it hides the text. */
    public static void noDataTextFollowsTheSearch(SearchView search, View noDataText) throws Exception {
        // zzz matches none of the titles these tests create; the width check makes sure the text
        // was really laid out, not just flagged visible.
        search.setQuery("zzz", false);
        AppStart.run(100);
        assertEquals(View.VISIBLE, noDataText.getVisibility());
        assertTrue(noDataText.getWidth() > 0);
        search.setQuery("", false);
        AppStart.run(100);
        assertEquals(View.GONE, noDataText.getVisibility());
    }

    @Test
    public void listsPlayedVideosThatExistSearchesAndPlaysWithTheListAsQueue() throws Exception {
        File a = FolderListTest.video(temp.getRoot(), "Movies", "a.mp4", 20000, 1000);
        File b = FolderListTest.video(temp.getRoot(), "Movies", "b.mp4", 20000, 1000);
        played(a);
        // gone.mp4 is recorded but never created, so the two-item list below shows missing files
        // are dropped.
        played(new File(temp.getRoot(), "gone.mp4"));
        played(b);
        videoRecentActivity activity = Robolectric.buildActivity(videoRecentActivity.class).setup().get();
        AppStart.run(500);
        RecyclerView list = activity.findViewById(R.id.recentGridView);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), titles(list));

        // The filter matches part of a name, so b. keeps only b.mp4.
        activity.searchView.setQuery("b.", false);
        AppStart.run(100);
        assertEquals(Arrays.asList("b.mp4"), titles(list));
        noDataTextFollowsTheSearch(activity.searchView, activity.noDataText);

        // The search was emptied above, so child 1 is b.mp4 again; the player gets count 2 and a
        // position the play-next queue maps back to b, with a at 0, so the whole list became the
        // queue.
        list.getChildAt(1).findViewById(R.id.rv_item).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("count", 0));
        videoQueryClass queue = new videoQueryClass(activity);
        assertEquals(b.getAbsolutePath(), queue.getPath(play.getIntExtra("position", -1)));
        assertEquals(a.getAbsolutePath(), queue.getPath(0));

        // Both choices go through the options menu before the span count and titles are read.
        shadowOf(activity).clickMenuItem(R.id.two_column);
        shadowOf(activity).clickMenuItem(R.id.hide_show_info);
        AppStart.run(100);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("", ""), titles(list));
        // Hidden info stays hidden when History opens again.
        list = Robolectric.buildActivity(videoRecentActivity.class).setup().get().findViewById(R.id.recentGridView);
        AppStart.run(500);
        assertEquals(Arrays.asList("", ""), titles(list));
    }
}
