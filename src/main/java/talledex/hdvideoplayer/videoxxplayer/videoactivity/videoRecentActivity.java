/*
 * Lists the videos stored in the recent_video table whose files still exist, and lets the user
 * filter them by path, change the column count, share a multi-selection, or tap one to build a
 * play queue and open the player. LoadRecent fills videoList and allVideos off the main thread,
 * then onPostExecute builds a SingleAlbumAdapter that binds rows from displayedVideos. Search
 * swaps videoList for a filtered copy of allVideos and builds a new adapter, which also empties
 * selectedVideos. Selection runs through actionModeCallback, toggleSelection and the adapter's
 * click handlers, all sharing selectionMode, actionMode and selectedVideos. A native ad is
 * requested once in onCreate and sized from the screen height.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import talledex.hdvideoplayer.videoxxplayer.videoutil.VideoPlayerAds;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import xplayer.hdvideoplayer.videoxxplayer.R;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoCommonDatabase;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

public class videoRecentActivity extends AppCompatActivity {


    /**
     * Its layout manager and adapter are replaced whenever the column count changes or the search
     * text changes.
     */
    public RecyclerView gridView;
    public TextView noDataText;
    /**
     * Rows currently listed: replaced by a filtered list while searching, and used by position for
     * toggling, opening and building the play queue.
     */
    public ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
    public SingleAlbumAdapter adapter;
    /**
     * Unfiltered rows. LoadRecent fills it alongside videoList, and filterVideos always starts
     * from it, so clearing a search brings every row back.
     */
    public ArrayList<HashMap<String, String>> allVideos = new ArrayList<HashMap<String, String>>();
    public Menu optionsMenu;
    /**
     * Toggled by the hide_show_info menu item and written under the key HideInfo; onBindViewHolder
     * reads this field, not the stored preference.
     */
    public boolean hideInfo;
    public MenuItem oneColumnItem;
    public SearchView searchView;
    public TextView searchTextView;
    public Toolbar toolbar;

    /**
     * True from the moment the search icon is clicked until the search view is closed.
     */
    public boolean searchOpen;
    /**
     * While true, rows show the selection overlay state and a tap toggles selection instead of
     * opening the video.
     */
    public boolean selectionMode = false;
    /**
     * The list the adapter counts and binds. The adapter constructor sets it, and toggleSelection
     * and removeDeletedVideos point it back at videoList.
     */
    public ArrayList<HashMap<String, String>> displayedVideos;
    /**
     * contains and remove rely on HashMap.equals, so rows are matched by content rather than by
     * object identity.
     */
    public ArrayList<HashMap<String, String>> selectedVideos;
    public Activity activity;
    /**
     * Non-null only while the contextual bar is shown; toggleSelection does nothing while it is
     * null.
     */
    public ActionMode actionMode;
    public Menu selectionMenu;
    public MenuItem deleteItem;

    /**
     * Set when a video is opened and cleared by LoadRecent.onPostExecute, which also resets the
     * favourites flag only when this is set.
     */
    public boolean refreshPending = false;
    /**
     * Read by onDestroyActionMode: true clears the selection, false runs deleteWithProgress
     * instead.
     */
    public boolean clearSelectionOnExit = true;

    public videoCommonDatabase database;
    public videoSharedPref sharedPref;

    /**
     * Made visible on a tap just before the player is launched.
     */
    public TextView blockerView;

    /**
     * Created during construction on the main thread, so the delete progress ticks run there and
     * can touch the dialog and views.
     */
    public final Handler handler = new Handler();
    public Runnable deleteProgressRunnable;

    /**
     * Drives the contextual bar used for multi-select: it inflates the multi-select menu, shares
     * the selected files, and on exit either resets the selection or starts the delete sequence.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Below Lollipop plain file URIs are used; from Lollipop on, content URIs come from
            // FileProvider, and that authority must match a provider declared for the app.
            if (item.getItemId() == R.id.action_share) {

                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    for (int i = 0; i < selectedVideos.size(); i++) {
                        File file = new File(String.valueOf(selectedVideos.get(i).get("path")));
                        Uri uri = Uri.fromFile(file);
                        imageUris.add(uri);
                    }
                } else {
                    for (int i = 0; i < selectedVideos.size(); i++) {
                        File file = new File(String.valueOf(selectedVideos.get(i).get("path")));
                        Uri uri = FileProvider.getUriForFile(videoRecentActivity.this, "xplayer.hdvideoplayer.videoxxplayer.provider", file);
                        imageUris.add(uri);
                    }
                }
                // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list lets the receiver take every
                // selected video in one share.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

                // Setting the flag before finish() makes onDestroyActionMode clear the selection
                // rather than delete.
                clearSelectionOnExit = true;
                actionMode.finish();
            }

            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            // Kept so the long-press handler can hide the favourite and delete items after the
            // mode starts.
            selectionMenu = menu;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Cleared first so a later long press starts a fresh action mode.
            actionMode = null;
            if (clearSelectionOnExit) {
                selectionMode = false;
                selectedVideos = new ArrayList<HashMap<String, String>>();
                adapter.notifyDataSetChanged();
            } else {
                deleteWithProgress();
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed here.
            return false;
        }
    };

    /**
     * position indexes videoList. The title follows the count, for example two selected rows give
     * "2  items"; dropping to zero finishes the mode, which runs onDestroyActionMode.
     */
    public void toggleSelection(int position) {

        if (actionMode != null) {
            if (selectedVideos.contains(videoList.get(position)))
                selectedVideos.remove(videoList.get(position));
            else
                selectedVideos.add(videoList.get(position));

            if (selectedVideos.size() > 1)
                actionMode.setTitle("" + selectedVideos.size() + "  items");
            else if (selectedVideos.size() == 1)
                actionMode.setTitle("" + selectedVideos.size() + "  item");
            else
                actionMode.finish();
            // Re-points the adapter's list at videoList so binding and the selection overlay read
            // the same rows.
            displayedVideos = videoList;
        }
    }



    /**
     * Needs selectionMenu, so it only works after onCreateActionMode has run.
     */
    public void hideDeleteItem() {

        deleteItem = selectionMenu.findItem(R.id.action_delete);
        deleteItem.setVisible(false);
    }


    /**
     * Shows a non-cancelable horizontal progress dialog whose maximum is the number of selected
     * rows and advances it by one every 500 ms. With three rows the ticks at 0, 500 and 1000 ms
     * reach 3, and the tick at 1500 ms sees progress equal to max, closes the dialog and calls
     * removeDeletedVideos. With an empty selection the first tick closes it at once.
     */
    public void deleteWithProgress() {

        final ProgressDialog mProgressDialog = new ProgressDialog(videoRecentActivity.this);
        mProgressDialog.setMax(selectedVideos.size());
        mProgressDialog.setMessage("Deleting...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
        deleteProgressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                    // Stops the self-reposting loop before the dialog closes.
                    handler.removeCallbacks(this);
                    mProgressDialog.dismiss();
                    removeDeletedVideos();
                } else {
                    mProgressDialog.incrementProgressBy(1);
                    handler.postDelayed(this, 500);
                }
            }
        };
        // A zero delay still posts, so the first tick runs after the current call returns.
        handler.postDelayed(deleteProgressRunnable, 0);
    }

    /**
     * Drops each selected row from both in-memory lists, leaves selection mode, and redraws; no
     * file or database row is touched here.
     */
    public void removeDeletedVideos() {

        for (int i = 0; i < selectedVideos.size(); i++) {
            videoList.remove(selectedVideos.get(i));
            allVideos.remove(selectedVideos.get(i));
            displayedVideos = videoList;
        }
        selectionMode = false;
        selectedVideos = new ArrayList<HashMap<String, String>>();
        adapter.notifyDataSetChanged();
        clearSelectionOnExit = true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after super.onBackPressed so the exit animation applies to this finishing
        // activity.
        overridePendingTransition(R.anim.exit_animation_start, R.anim.exit_animation_end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        sharedPref = new videoSharedPref(this);
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        sharedPref.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity_recent);
        activity = this;
        hideInfo = sharedPref.isInfoHidden();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("History");
        setSupportActionBar(toolbar);
        // The support action bar can be null, so the call is guarded.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = new videoCommonDatabase(this);
        gridView = findViewById(R.id.recentGridView);
        noDataText = findViewById(R.id.no_data_txt);
        blockerView = findViewById(R.id.blocker_view2);
        // Started only after gridView is bound, because onPostExecute sets its adapter.
        new LoadRecent().execute();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Kept in a field because populateNativeAd sizes the ad media from it later.
        screenHeight = displayMetrics.heightPixels;
        ads_place = findViewById(R.id.hybridads);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ads_place.getLayoutParams();
        // The ad container gets 400/1280 of the screen height, for example 1920 px gives 1920 *
        // 400 / 1280 = 600 px. Multiplying first keeps integer precision.
        params.height = screenHeight * 400 / 1280;



        // The ad unit id is read from string resources.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ad_native_admob_id));

        // When an ad arrives, the placeholder is shown, a fresh ad view is inflated and filled,
        // and it replaces whatever the placeholder held.
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        ads_place.setBackgroundColor(Color.TRANSPARENT);
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder);
                        frameLayout.setVisibility(View.VISIBLE);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_native_admob, null);
                        populateNativeAd(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);


                    }
                });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        builder.withNativeAdOptions(adOptions);


        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String error =
                        "ADMOB -unified- native ads failed to load = " +
                                errorCode;

            }
        });


        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                String error =
                        "ADMOB - native ads failed to load = " +
                                errorCode;

            }
        }).build();

        // One request per creation; the load callback fires later, after screenHeight and
        // ads_place are already set.
        adLoader.loadAd(new AdRequest.Builder().build());


        Random random = new Random();
        // nextInt(2) returns 0 or 1, so the following call runs on about half of the creations.
        int randomNumber = random.nextInt(2);
        if (randomNumber == 1) {
            VideoPlayerAds.showInterstitial(this);
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.hide_show_video_info_menu, menu);
        optionsMenu = menu;
        oneColumnItem = optionsMenu.findItem(R.id.one_column);
        if (sharedPref.getColumnNo() == 1)
            oneColumnItem.setVisible(false);
        MenuItem item = optionsMenu.findItem(R.id.two_column);
        if (sharedPref.getColumnNo() == 2)
            item.setVisible(false);
        item = optionsMenu.findItem(R.id.three_column);
        if (sharedPref.getColumnNo() == 3)
            item.setVisible(false);
        item = optionsMenu.findItem(R.id.four_column);
        if (sharedPref.getColumnNo() == 4)
            item.setVisible(false);
        item = optionsMenu.findItem(R.id.tt);
        item.setVisible(false);
        item = optionsMenu.findItem(R.id.hide_show_info);
        if (sharedPref.getColumnNo() == 1)
            item.setVisible(false);
        if (sharedPref.isInfoHidden())
            oneColumnItem.setVisible(false);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setIconifiedByDefault(true);
        if (searchManager != null)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The search text field has a platform-internal id, so it is looked up by name at runtime
        // to restyle it.
        int searchIconId = getResources().getIdentifier("android:id/search_src_text", null, null);
        searchTextView = searchView.findViewById(searchIconId);
        searchTextView.setTextColor(Color.parseColor("#F80000"));
        searchTextView.setHintTextColor(Color.parseColor("#50000000"));
        searchTextView.setHint("Enter video name");
        searchTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOpen = true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                searchOpen = false;
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public synchronized boolean onQueryTextChange(String newText) {
                videoList = filterVideos(allVideos, newText);
                adapter = new SingleAlbumAdapter(videoRecentActivity.this, videoList);
                gridView.setLayoutManager(new GridLayoutManager(videoRecentActivity.this, sharedPref.getColumnNo()));
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.hide_show_info:
                // Flips the field, stores it, then re-sets the adapter so all rows bind again with
                // the new value.
                hideInfo = !hideInfo;
                sharedPref.prefs.edit().putBoolean("HideInfo", hideInfo).apply();
                if (sharedPref.isInfoHidden())
                    oneColumnItem.setVisible(false);
                else
                    oneColumnItem.setVisible(true);
                gridView.setAdapter(adapter);
                break;
            case R.id.one_column:
                setColumnCount(1);
                break;
            case R.id.two_column:
                setColumnCount(2);
                break;
            case R.id.three_column:
                setColumnCount(3);
                break;
            case R.id.four_column:
                setColumnCount(4);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Case-insensitive substring match on the row's path, not its name, keeping the original order
     * and the same map objects. For example "Movie" becomes "movie" and keeps
     * "/sdcard/Movies/a.mp4", because its lowercase path contains "movie".
     */
    public ArrayList<HashMap<String, String>> filterVideos(ArrayList<HashMap<String, String>> originalList, String filterText) {

        filterText = filterText.toLowerCase();
        ArrayList<HashMap<String, String>> filteredList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < originalList.size(); i++) {
            final String text = originalList.get(i).get("path").toLowerCase();
            if (text.contains(filterText)) {
                filteredList.add(originalList.get(i));
            }
        }
        return filteredList;
    }

    /**
     * Stores ColumnNo and sets ColumnChange. invalidateOptionsMenu re-runs onCreateOptionsMenu so
     * the newly chosen option gets hidden. Re-setting the adapter forces onCreateViewHolder to run
     * again, which picks the list or grid row layout.
     */
    public void setColumnCount(Integer count) {

        sharedPref.prefs.edit().putInt("ColumnNo", count).apply();
        sharedPref.prefs.edit().putBoolean("ColumnChange", true).apply();
        invalidateOptionsMenu();
        gridView.setLayoutManager(new GridLayoutManager(this, count));
        gridView.setAdapter(adapter);
    }

    /**
     * Reloads the recent list: both lists are cleared on the main thread, refilled in the
     * background, and handed to a new adapter when done.
     */
    public class LoadRecent extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            videoList.clear();
            allVideos.clear();
            videoFunction.showLoading(videoRecentActivity.this);
        }

        @Override
        public String doInBackground(String... unused) {
            try {
                SQLiteDatabase db = database.getWritableDatabase();
                Cursor cursor = db.rawQuery("select * from recent_video", null);

                while (cursor.moveToNext()) {
                    // The ID is stored as a string because each row is a map of strings.
                    String index = String.valueOf(cursor.getInt(cursor.getColumnIndex("ID")));
                    String title = cursor.getString(cursor.getColumnIndex("v_NAME"));
                    String path = cursor.getString(cursor.getColumnIndex("v_PATH"));
                    String size = cursor.getString(cursor.getColumnIndex("v_SIZE"));
                    File ff = new File(path);
                    if (ff.exists()) {
                        try {
                            videoList.add(videoFunction.listRow(null, path, null, null, size, title, index, null));
                            allVideos.add(videoFunction.listRow(null, path, null, null, size, title, index, null));
                        } catch (Exception e) {
                            // Closes the cursor before leaving early, so a failing row does not
                            // leak it.
                            cursor.close();
                            return "";
                        }
                    }
                }
                cursor.close();
                return "";
            } catch (Exception unused4) {
            }
            return "";
        }


        @Override
        public void onPostExecute(String r) {

            adapter = new SingleAlbumAdapter(videoRecentActivity.this, videoList);
            gridView.setLayoutManager(new GridLayoutManager(videoRecentActivity.this, sharedPref.getColumnNo()));
            if (sharedPref.isRemovedFromFavorites() && refreshPending)
                sharedPref.setRemovedFromFavorites(false);
            gridView.setAdapter(adapter);
            refreshPending = false;
            videoFunction.loadingDialog.dismiss();
        }
    }

    /**
     * Binds rows from the outer displayedVideos and handles taps and long presses. Its constructor
     * resets the shared selection, so every new adapter starts with nothing selected.
     */
    public class SingleAlbumAdapter extends RecyclerView.Adapter {

        public SingleAlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {

            // Writes the outer activity field, which Glide and the inflater later use.
            videoRecentActivity.this.activity = activity;
            displayedVideos = list;
            selectedVideos = new ArrayList<HashMap<String, String>>();
        }

        @Override
        public int getItemCount() {

            // Shows the empty-list message whenever there are no rows to count, and hides it otherwise.
            noDataText.setVisibility(displayedVideos.size() < 1 ? View.VISIBLE : View.GONE);
            return displayedVideos.size();
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the stable id.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder parent, final int position) {

            final SingleAlbumViewHolder holder = (SingleAlbumViewHolder) parent;
            if (hideInfo) {
                holder.sizeText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
            }
            // The thumbnail's view id is set to the row position.
            holder.thumbnail.setId(position);
            if (selectionMode && selectedVideos.contains(displayedVideos.get(position))) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else if (selectionMode) {
                holder.selectedOverlay.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.selectedOverlay.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }
            if (!hideInfo) {
                holder.titleText.setText(displayedVideos.get(position).get("name"));
                holder.sizeText.setText(displayedVideos.get(position).get("size"));
            }
            try {
                // Glide decodes a bitmap frame from the video file, and any load error is ignored
                // so one bad file does not break binding.
                Glide.with(videoRecentActivity.this.activity)
                        .asBitmap()
                        .load(new File(displayedVideos.get(position).get("path")))
                        .into(holder.thumbnail);

            } catch (Exception e) {
            }
            holder.moreIcon.setVisibility(View.GONE);
            // The first long press vibrates for 50 ms, enters selection mode and starts the action
            // mode. The following lines use selectionMenu, which onCreateActionMode sets, then
            // hide the favourite and delete items and toggle this row.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectionMode) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (vibrator != null)
                            vibrator.vibrate(50);
                        selectionMode = true;
                        if (actionMode == null)
                            actionMode = startActionMode(actionModeCallback);
                    }
                    adapter.notifyDataSetChanged();
                    selectionMenu.findItem(R.id.action_favrt).setVisible(false);
                    hideDeleteItem();
                    toggleSelection(position);
                    return true;
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In selection mode a tap toggles the row; otherwise it rebuilds the play
                    // queue and opens the player.
                    if (selectionMode) {
                        toggleSelection(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The position sent to the player is the row index, which is its _id in
                        // next_videos; for example the third row (index 2) sends 2.
                        blockerView.setVisibility(View.VISIBLE);
                        videoFunction.hideAfter(blockerView, 1000);
                        refreshPending = true;
                        // Empties next_videos and marks that no queue is present before writing
                        // the new one.
                        database.openNextDatabase();
                        database.nextVideoDatabase.delete("next_videos", null, null);
                        sharedPref.setNextVideoPresent(false);

                        // Store the current list as the play queue
                        database.openNextDatabase();
                        // Writes every videoList row into next_videos, with _id set to its index
                        // and video_path set to its path, inside one transaction. If any insert
                        // throws, the transaction is never marked successful, so endTransaction
                        // rolls every insert back; the database is closed afterwards either way.
                        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database.nextVideoDatabase, "next_videos");
                        int idColumn = insertHelper.getColumnIndex("_id");
                        int pathColumn = insertHelper.getColumnIndex("video_path");
                        try {
                            database.nextVideoDatabase.beginTransaction();
                            for (int i = 0; i < videoList.size(); i++) {
                                insertHelper.prepareForInsert();
                                insertHelper.bind(idColumn, i);
                                insertHelper.bind(pathColumn, videoList.get(i).get("path"));
                                insertHelper.execute();
                            }
                            database.nextVideoDatabase.setTransactionSuccessful();
                        } catch (Throwable e) {
                        }
                        database.nextVideoDatabase.endTransaction();
                        database.nextVideoDatabase.close();

                        // Marks the queue as present so the player reads it.
                        sharedPref.setNextVideoPresent(true);
                        Intent intent = new Intent(videoRecentActivity.this, VideoMainActivity.class);
                        HashMap<String, String> song = videoList.get(position);
                        intent.putExtra("path", song.get("path"));
                        // count is the full listed size, which is filtered while a search is
                        // active.
                        intent.putExtra("count", videoList.size());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v;
            if (sharedPref.getColumnNo() == 1) {
                v = LayoutInflater.from(activity).inflate(R.layout.videos_list_row, parent, false);
            } else {
                v = LayoutInflater.from(activity).inflate(R.layout.videos_grid_row, parent, false);
            }
            return new SingleAlbumViewHolder(v);
        }

        /**
         * Holds the row views looked up once per inflated row; the id names must exist in both the
         * list and grid row layouts.
         */
        public class SingleAlbumViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public ImageView moreIcon;
            public ImageView videoIcon;
            public TextView titleText;
            public TextView sizeText;
            public RelativeLayout selectedOverlay;
            public RelativeLayout itemLayout;
            public RelativeLayout infoLayout;

            public SingleAlbumViewHolder(View view) {
                super(view);

                selectedOverlay = view.findViewById(R.id.selected_view);

                itemLayout = view.findViewById(R.id.rv_item);
                thumbnail = view.findViewById(R.id.galleryImage);
                moreIcon = view.findViewById(R.id.ic_more);
                videoIcon = view.findViewById(R.id.video_icon);
                infoLayout = view.findViewById(R.id.rv_ll);
                titleText = view.findViewById(R.id.tittle);
                sizeText = view.findViewById(R.id.size);

            }
        }
    }

    /**
     * Zero until onCreate reads the display size, and both ad sizing steps scale from it.
     */
    public int screenHeight = 0;




    /**
     * The ad container, resized in onCreate and made transparent once an ad loads.
     */
    public FrameLayout ads_place;

    /**
     * Fills the inflated ad view from the loaded ad. The media area height is screenHeight * 160 /
     * 1280, for example 240 px on a 1920 px screen. Video ads use the MediaView and hide the
     * image; other ads show their first image. The headline, button, icon and advertiser views are
     * then registered and filled, and missing optional parts are hidden.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();



            }
        });

        MediaView videoContent = adView.findViewById(R.id.ad_media);
        ImageView adImage = adView.findViewById(R.id.ad_image);
        int mediaViewHeight = screenHeight * 160 / 1280;
        ((LinearLayout.LayoutParams) videoContent.getLayoutParams()).height = mediaViewHeight;
        ((LinearLayout.LayoutParams) adImage.getLayoutParams()).height = mediaViewHeight;


        if (vc.hasVideoContent()) {
            adView.setMediaView(videoContent);
            adImage.setVisibility(View.GONE);
            float aspectRatio = vc.getAspectRatio();



        } else {
            adView.setImageView(adImage);
            videoContent.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is shown, and only if the ad supplies any.
            if (images.size() > 0) {
                adImage.setImageDrawable(images.get(0).getDrawable());

            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // The icon is optional in a native ad, so its view is hidden when none is supplied.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The advertiser is optional too, so its view is hidden when absent.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled, so the ad view is bound to
        // a complete layout.
        adView.setNativeAd(nativeAd);

    }


}
