/*
 * Shows the videos of one media-store album, or the user's saved favorites, as a RecyclerView list
 * or grid, with sorting, search, multi-select and a native ad at the top. onCreate reads the
 * "name" extra and picks favorites mode or album mode, then starts LoadAlbumImages. That task
 * fills new videoList and allVideos in the background, and onPostExecute binds them through a new
 * SingleAlbumAdapter. allVideos stays unfiltered as the search source, while videoList holds the
 * current, possibly filtered rows. A long press starts an ActionMode that shares, favorites or
 * deletes the selected rows. On delete, showConfirmDialog sets selectionCleared to false, so
 * finishing the mode runs deleteSelectedVideos instead of only clearing the selection.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import xplayer.hdvideoplayer.videoxxplayer.R;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoHelperClass;
import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoQueryClass;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoMapComparator;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

/**
 * The adapter, the action-mode callback and the dialogs all read and write the public fields
 * declared below, so those fields are the shared state of the screen rather than per-component
 * data.
 */
public class VideosGridView extends AppCompatActivity {
    // Sort order: 1/11 by path, 2/21 by size, 3/31 by date modified (the x1 values are descending)
    public static int sortMode = 0;
    /**
     * A back press while search is open only empties and collapses the SearchView and leaves the
     * screen open; a second press closes it.
     */
    @Override
    public  void onBackPressed() {
        if (searchOpen) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.setIconified(true);
        } else {
            // The result is set before the default back handling finishes the activity, so the
            // caller receives RESULT_OK.
            setResult(RESULT_OK);
            overridePendingTransition(R.anim.exit_animation_start, R.anim.exit_animation_end);
            super.onBackPressed();
        }
    }

    /**
     * Reloads the screen's video lists. It runs from onCreate, after each sort choice and from
     * onResume in favorites mode, and every run starts from empty lists.
     */
    public class LoadAlbumImages extends AsyncTask {
        // Each run fills its own lists in the background, so the shown lists are never changed
        // off the UI thread and two runs never add to the same list.
        public ArrayList<HashMap<String, String>> loadedVideos = new ArrayList<>(), loadedAllVideos = new ArrayList<>();

        @Override
        public  void onPreExecute() {
            super.onPreExecute();
            videoFunction.showLoading(VideosGridView.this);
        }
        @Override
        public  Object doInBackground(Object[] urls) {
            String favoriteId;
            ContentResolver contentResolver;
            Cursor cursor;
            String favoriteName;
            String videoPath;
            ArrayList arrayList = new ArrayList<>();
            if (VideosGridView.this.isFavoriteAct) {
                // Opens a writable database from the helper singleton; both the normal path and
                // the failure path below close it.
                VideosGridView.this.database = videoHelperClass.getInstance(VideosGridView.this).getWritableDatabase();
                Cursor cursorAll = null;
                try {
                    // Selects every column of the rows whose is_favorite value is the string "1",
                    // with no ORDER BY; ordering happens after the loop.
                    cursorAll = VideosGridView.this.database.query("videos", null, "is_favorite = ? ", new String[]{"1"}, null, null, null, null);
                    while (true) {
                        if (!cursorAll.moveToNext()) break;
                        // The integer _id is kept as a string because each entry is a map of
                        // strings.
                        favoriteId = String.valueOf(cursorAll.getInt(cursorAll.getColumnIndex("_id")));
                        favoriteName = cursorAll.getString(cursorAll.getColumnIndex("name"));
                        videoPath = cursorAll.getString(cursorAll.getColumnIndex("video_path"));
                        String stringFav = cursorAll.getString(cursorAll.getColumnIndex("video_size"));
                        String timeFav = cursorAll.getString(cursorAll.getColumnIndex("time_added_to_favorite"));
                        File file = new File(videoPath);
                        // Only favorites whose file still exists are listed, so a favorite whose
                        // file was removed outside the app never shows up.
                        if (file.exists()) {
                            try {
                                // Both lists get an entry built from the same values. If building
                                // either entry throws, the cursor is closed and loading stops,
                                // leaving the lists with the rows read so far.
                                loadedVideos.add(videoFunction.listRow(null, videoPath, null, null, stringFav, favoriteName, favoriteId, timeFav));
                                loadedAllVideos.add(videoFunction.listRow(null, videoPath, null, null, stringFav, favoriteName, favoriteId, timeFav));
                            } catch (Exception e) {
                                cursorAll.close();
                                return "";
                            }
                        } else {
                            // The favorite file no longer exists on disk
                            VideosGridView.this.queryHelper.updateFavorite(videoPath, "REMOVE", "0");
                        }
                    }
                    cursorAll.close();
                    VideosGridView.this.database.close();
                } catch (Exception e) {
                    if (cursorAll != null) cursorAll.close();
                    VideosGridView.this.database.close();
                    return "";
                }
                try {
                    // Both lists are sorted with the same videoMapComparator arguments ("time",
                    // "dsc"), so videoList and allVideos keep the same order for search.
                    Collections.sort(loadedVideos, new videoMapComparator("time", "dsc"));
                    // From here arrayList refers to loadedAllVideos. If the first sort throws
                    // before this line, the catch sorts the empty local list instead.
                    arrayList = loadedAllVideos;
                    Collections.sort(arrayList, new videoMapComparator("time", "dsc"));
                } catch (Exception e) {
                    Collections.sort(arrayList, new videoMapComparator("time", "dsc"));
                }
            } else {
                // Only three columns are requested: file path, modification time and size in
                // bytes.
                String[] columns = {"_data","date_modified","_size"};
                contentResolver = VideosGridView.this.getContentResolver();

                // The bucket match is exact against the album name from the launching intent.
                String selection = "bucket_display_name = ?";
                String[] selectionArgs = {albumName};

                // The static sortMode picks the ORDER BY clause. For example, 21 gives "_size
                // DESC" and 3 gives "date_modified ASC". Any other value, including the initial 0,
                // passes null and leaves the order to the provider. Favorites mode ignores
                // sortMode.
                if (sortMode == 1) {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.MediaColumns.DATA + " ASC");
                } else if (sortMode == 11) {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.MediaColumns.DATA + " DESC");
                } else if (sortMode == 2) {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.MediaColumns.SIZE + " ASC");
                } else if (sortMode == 21) {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.MediaColumns.SIZE + " DESC");
                } else if (sortMode == 3) {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " ASC");
                } else if (sortMode == 31) {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                } else {
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);
                }

                // The null check covers a query that returns no cursor; the loop then adds nothing
                // and the empty message appears.
                while (cursor != null && cursor.moveToNext()) {
                    String dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String dateModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                    String videoSize = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                    // Rows missing a path, date or size are skipped.
                    if (videoSize != null && dataPath != null && dateModified != null) {
                        try {
                            // Skip files of 15 KB or less
                            if (Long.parseLong(videoSize) > 15360) {
                                // Album entries carry path, date and size but no name, id or
                                // favorite time, which is why the adapter derives the title from
                                // the file name in this mode.
                                loadedVideos.add(videoFunction.listRow(null, dataPath, dateModified, null, videoSize, null,null,null));
                                loadedAllVideos.add(videoFunction.listRow(null, dataPath, dateModified, null, videoSize, null,null,null));
                            }
                        } catch (Exception e) {
                            // A size that fails to parse as a long skips just that row.
                            continue;
                        }
                    }
                }
                // The cursor is closed only when the query returned one.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return "";
        }

        @Override
        public  void onPostExecute(Object result) {
            // The loaded lists replace the shown ones here, on the UI thread.
            VideosGridView.this.videoList = loadedVideos;
            VideosGridView.this.allVideos = loadedAllVideos;
            VideosGridView.this.adapter = new SingleAlbumAdapter(VideosGridView.this, VideosGridView.this.videoList);
            VideosGridView.this.recyclerView.setLayoutManager(new GridLayoutManager(VideosGridView.this, VideosGridView.this.prefs.getColumnNo()));
            // The removed-from-favorites flag is cleared only when this reload was triggered by
            // onResume in favorites mode after a video had been opened; otherwise it is left for
            // onResume to see.
            if (VideosGridView.this.prefs.isRemovedFromFavorites()
                    && VideosGridView.this.refreshNeeded
                    && VideosGridView.this.isFavoriteAct) {
               VideosGridView.this.prefs.setRemovedFromFavorites(false);
            }
            VideosGridView.this.recyclerView.setAdapter(VideosGridView.this.adapter);
            // Clearing refreshNeeded stops onResume from reloading again until another video is
            // opened.
            VideosGridView.this.refreshNeeded = false;
            videoFunction.loadingDialog.dismiss();
        }

    }



  /**
   * Binds rows from the activity's displayedList. Positions index both displayedList and
   * videoList, so the two are expected to be the same list when a row is tapped.
   */
  public   class SingleAlbumAdapter extends RecyclerView.Adapter<SingleAlbumAdapter.SingleAlbumViewHolder> {

        public  class SingleAlbumViewHolder extends RecyclerView.ViewHolder  {
            public  RelativeLayout itemLayout;
            public   ImageView thumbnail;
            public   ImageView moreButton;
            public   ImageView videoIcon;
            public   TextView titleText;
            public   TextView sizeText;
            public   RelativeLayout selectedOverlay;
            public   RelativeLayout infoLayout;

            /**
             * Caches the row views from either row layout. Both layouts need every one of these
             * ids, because onBindViewHolder uses them without null checks.
             */
            public  SingleAlbumViewHolder(View view) {
                super(view);
                itemLayout =  itemView.findViewById(R.id.rv_item);
                selectedOverlay = itemView.findViewById(R.id.selected_view);
                thumbnail =  itemView.findViewById(R.id.galleryImage);
                moreButton = itemView.findViewById(R.id.ic_more);
                videoIcon =  itemView.findViewById(R.id.video_icon);
                titleText =  itemView.findViewById(R.id.tittle);
                infoLayout = itemView.findViewById(R.id.rv_ll);
                sizeText =  itemView.findViewById(R.id.size);

            }
        }
        /**
         * Writes into the activity's fields rather than its own. Every new adapter, after a reload
         * or each search keystroke, points displayedList at the given list and discards the
         * current selection.
         */
        public  SingleAlbumAdapter(Activity activity2, ArrayList arrayList) {
            VideosGridView.this.activity = activity2;
            displayedList = arrayList;
            selectedItems = new ArrayList<>();
        }
        @Override
        public  long getItemId(int i) {
            return i;
        }
        @Override
        public  int getItemCount() {
            noDataText.setVisibility(displayedList.size() < 1 ? View.VISIBLE : View.GONE);
            return displayedList.size();
        }
        @Override
        public  SingleAlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate;
            if (prefs.getColumnNo() == 1) {
                inflate = LayoutInflater.from(activity).inflate(R.layout.videos_list_row, viewGroup, false);
            } else {
                inflate = LayoutInflater.from(activity).inflate(R.layout.videos_grid_row, viewGroup, false);
            }
            return new SingleAlbumViewHolder(inflate);
        }
        @Override
        public  void onBindViewHolder(SingleAlbumViewHolder singleAlbumViewHolder, final int i) {
            // Hiding the info collapses title, size and the info container together.
            if (hideInfo) {
                singleAlbumViewHolder.sizeText.setVisibility(View.GONE);
                singleAlbumViewHolder.titleText.setVisibility(View.GONE);
                singleAlbumViewHolder.infoLayout.setVisibility(View.GONE);
            }
            singleAlbumViewHolder.thumbnail.setId(i);
            // There are three states. A selected row in multi-select shows the overlay, an
            // unselected row in multi-select shows neither the overlay nor the play icon, and
            // outside multi-select only the play icon shows. contains compares HashMaps by
            // content, so a map with equal entries counts as selected.
            if (multiSelect && selectedItems.contains(displayedList.get(i))) {
                singleAlbumViewHolder.videoIcon.setVisibility(View.GONE);
                singleAlbumViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
            } else if (multiSelect) {
                singleAlbumViewHolder.selectedOverlay.setVisibility(View.GONE);
                singleAlbumViewHolder.videoIcon.setVisibility(View.GONE);
            } else {
                singleAlbumViewHolder.selectedOverlay.setVisibility(View.GONE);
                singleAlbumViewHolder.videoIcon.setVisibility(View.VISIBLE);
            }
            if (!hideInfo) {
                // Favorites show the stored name and the stored size string as is, because that
                // size was already passed through videoFunction.formatSize when the favorite was
                // added. Album rows derive the title from the path and pass the byte count through
                // that call here.
                singleAlbumViewHolder.titleText.setText(!isFavoriteAct ? new File(displayedList.get(i).get("path")).getName() : displayedList.get(i).get("name"));
                singleAlbumViewHolder.sizeText.setText(!isFavoriteAct ? videoFunction.formatSize(Long.parseLong(displayedList.get(i).get("size"))) : displayedList.get(i).get("size"));
            }
            // Any failure while starting the Glide load is swallowed, so a bad file only leaves
            // the thumbnail unchanged.
            try {
                Glide.with(activity)
                        .asBitmap()
                        .load(new File(displayedList.get(i).get("path")))
                        .into(singleAlbumViewHolder.thumbnail);
            } catch (Exception e) {
            }

            // The first long press vibrates for 50 ms, turns on multi-select and starts the action
            // mode. Starting the mode runs onCreateActionMode, which sets contextMenu before it is
            // used below.
            singleAlbumViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public  boolean onLongClick(View view) {
                    if (!multiSelect) {
                        Vibrator vibe = (Vibrator) VideosGridView.this.getSystemService(VIBRATOR_SERVICE);
                        if (vibe != null) {
                            vibe.vibrate(50);
                        }
                        multiSelect = true;
                        if (actionMode == null) {
                            actionMode = VideosGridView.this.startActionMode(actionModeCallback);
                        }
                    }
                    // Rebinds every row so all of them switch to the multi-select look.
                    adapter.notifyDataSetChanged();
                    if (VideosGridView.this.isFavoriteAct) {
                        contextMenu.findItem(R.id.action_favrt).setVisible(false);
                    }
                    // Deleting is only offered for videos on the internal storage
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || displayedList.get(i).get("path").contains("/storage/emulated/")) && !VideosGridView.this.isFavoriteAct) {
                        VideosGridView.this.showDeleteItem();
                    } else {
                        VideosGridView.this.hideDeleteItem();
                    }
                    // The toggle comes after the mode has started because toggleSelection does
                    // nothing while actionMode is null.
                    toggleSelection(i);
                    return true;
                }
            });

            singleAlbumViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public  void onClick(View view) {
                    // In multi-select a tap only toggles the row, and the player is not opened.
                    if (multiSelect) {
                        toggleSelection(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The player receives the tapped index, which is the row's _id in the
                    // next_videos queue. For example, tapping the third row (i = 2) sends 2.
                    // The blocker view is made visible and passed with 1000 to
                    // videoFunction.hideAfter before the launch.
                    blockerView.setVisibility(View.VISIBLE);
                    videoFunction.hideAfter(blockerView, 1000);
                    // Marks that a video was opened, which lets onResume reload the favorites list
                    // later.
                    refreshNeeded = true;
                    queryHelper.open();
                    // Empties the "next_videos" table and refills it from the current videoList,
                    // so the player's queue matches what is on screen, including any search
                    // filter. The next-video flag is false while the table is rebuilt and true
                    // once it is filled.
                    queryHelper.database.delete("next_videos", null, null);
                    prefs.setNextVideoPresent(false);
                    queryHelper.insertNextVideos(videoList);
                    prefs.setNextVideoPresent(true);
                    Intent intent = new Intent(VideosGridView.this, VideoMainActivity.class);
                    intent.putExtra("path", videoList.get(i).get("path"));
                    intent.putExtra("count", videoList.size());
                    intent.putExtra("position",i);
                    startActivity(intent);
                }
            });
            // Favorites rows have no per-item menu.
            if (isFavoriteAct) {
                singleAlbumViewHolder.moreButton.setVisibility(View.GONE);
            }
            // The per-row popup offers open, share, delete and details, each working on the row's
            // path.
            singleAlbumViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public  void onClick(View view) {
                    PopupMenu popup = new PopupMenu(activity,view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public  boolean onMenuItemClick(MenuItem item) {
                            final String absolutePath = new File(displayedList.get(i).get("path")).getAbsolutePath();
                            final String fileName = new File(displayedList.get(i).get("path")).getName();
                            switch (item.getItemId()) {
                                // Open repeats the tap behaviour: it toggles the row in
                                // multi-select, otherwise it rebuilds the queue and starts the
                                // player.
                                case R.id.action_open:
                                    if (multiSelect) {
                                        toggleSelection(i);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                    blockerView.setVisibility(View.VISIBLE);
                                    videoFunction.hideAfter(blockerView, 1000);
                                    refreshNeeded = true;
                                    queryHelper.open();
                                    queryHelper.database.delete("next_videos", null, null);
                                    prefs.setNextVideoPresent(false);
                                    queryHelper.insertNextVideos(videoList);
                                    prefs.setNextVideoPresent(true);
                                    Intent intent = new Intent(VideosGridView.this, VideoMainActivity.class);
                                    intent.putExtra("path", videoList.get(i).get("path"));
                                    intent.putExtra("count", videoList.size());
                                    intent.putExtra("position",i);
                                    startActivity(intent);
                                    break;
                                case R.id.add_share:
                                    Uri videoURI;
                                    File file = new File(absolutePath);
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                                    } else {
                                        videoURI = Uri.parse("file://" + absolutePath);
                                    }
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, videoURI);
                                    activity.startActivity(Intent.createChooser(share, "Share Video"));
                                    break;
                                case R.id.pop_delete:
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                                    builder.setTitle(fileName);
                                    builder.setMessage("Selected videos will also be Deleted from Gallery.");
                                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public  void onClick(DialogInterface dialogInterface, int which) {
                                            // The confirmed delete removes the file, drops index i
                                            // from videoList and its map from allVideos, and asks
                                            // the media scanner to rescan that path so the
                                            // gallery's record is updated.
                                            File file = new File(absolutePath);
                                            // A file that cannot be deleted keeps its row, and no
                                            // success is shown.
                                            if (!file.delete()) return;
                                            allVideos.remove(videoList.remove(i));
                                            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                                            SingleAlbumAdapter.this.notifyDataSetChanged();
                                            // These static flags on videoVideoFolders are set the
                                            // same way by the multi-select delete in
                                            // showConfirmDialog.
                                            videoVideoFolders.videoDeleted = true;
                                            videoVideoFolders.permissionGranted = false;
                                            Toast.makeText(activity, "Video Delete Successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public  void onClick(DialogInterface dialogInterface, int which) {
                                        }
                                    });
                                    builder.create().show();
                                    break;
                                case R.id.action_details:
                                    // Fills the details view with name, full path, size, album
                                    // name and the file's last-modified time formatted as "dd MMM
                                    // yyyy HH:mm".
                                    View detailsView = LayoutInflater.from(activity).inflate(R.layout.video_details, null);
                                    final String detailsPath = new File(displayedList.get(i).get("path")).getAbsolutePath();
                                    final String detailsName = new File(displayedList.get(i).get("path")).getName();
                                    final String formatFileSize = videoFunction.formatSize(Long.parseLong(displayedList.get(i).get("size")));
                                    File file2 = new File(detailsPath);
                                    android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(activity);
                                    builder2.setView(detailsView);
                                    builder2.setCancelable(true);
                                    TextView tv_title = detailsView.findViewById(R.id.tv_title);
                                    TextView tv_name = detailsView.findViewById(R.id.tv_name);
                                    TextView tv_location = detailsView.findViewById(R.id.tv_location);
                                    TextView tv_size = detailsView.findViewById(R.id.tv_size);
                                    TextView tv_date = detailsView.findViewById(R.id.tv_date);
                                    TextView tv_album = detailsView.findViewById(R.id.tv_album);
                                    TextView tv_length = detailsView.findViewById(R.id.tv_length);
                                    LinearLayout ln = detailsView.findViewById(R.id.dur);
                                    tv_size.setText(formatFileSize);
                                    tv_title.setText(detailsName);
                                    tv_name.setText(detailsName);
                                    tv_location.setText(detailsPath);
                                    tv_album.setText(albumName);
                                    tv_date.setText(String.valueOf(new SimpleDateFormat("dd MMM yyyy HH:mm").format(file2.lastModified())));
                                    try {
                                        // The duration read from the retriever is parsed as
                                        // milliseconds. Any failure, such as an unreadable file or
                                        // a missing value, hides the duration row instead of
                                        // showing a wrong length.
                                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                                        metadataRetriever.setDataSource(activity, Uri.fromFile(file2));
                                        long videoDuration = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                        metadataRetriever.release();
                                        tv_length.setText(formatDuration(videoDuration >= 3600000 ? "%02d:%02d:%02d" : "%02d:%02d", videoDuration));
                                    } catch (Exception e) {
                                        ln.setVisibility(View.GONE);
                                    }
                                    final android.app.AlertDialog dialog = builder2.create();
                                    detailsView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public  void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The dialog ignores outside touches, so it closes through the
                                    // OK button or the back key.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.inflate(R.menu.video_item_popup);
                    popup.show();
                }
            });
        }
    }
    /**
     * True while rows are being picked; the long press sets it, and onDestroyActionMode or
     * removeSelectedItems clears it.
     */
    public boolean multiSelect = false;
    public SingleAlbumAdapter adapter;
    /**
     * The unfiltered rows loaded by LoadAlbumImages. Searching always filters from this list, so
     * an empty query restores every row.
     */
    public ArrayList<HashMap<String, String>> allVideos = new ArrayList<>();
    /**
     * Replaced by the "name" intent extra in onCreate. The value "Favorite@#video" switches the
     * screen into favorites mode.
     */
    public String albumName = "OK";
    public Activity activity;
    public FrameLayout adContainer;
    /**
     * Non-null only while the multi-select mode is active; toggleSelection does nothing while it
     * is null.
     */
    public ActionMode actionMode;
    /**
     * The menu of the current action mode, set in onCreateActionMode and used by the show and hide
     * delete helpers.
     */
    public Menu contextMenu;
    public Runnable deleteProgressRunnable;
    /**
     * The list the adapter binds. It is set by the adapter constructor, toggleSelection and
     * removeSelectedItems, and each time points at videoList.
     */
    public ArrayList<HashMap<String, String>> displayedList;
    public boolean hideInfo;
    public boolean isFavoriteAct = false;
    public TextView noDataText;
    public Menu optionsMenu;
    public MenuItem deleteItem;
    public SQLiteDatabase database;
    public MenuItem oneColumnItem;
    public videoQueryClass queryHelper;
    /**
     * Created during activity construction, so it posts to the main thread. It paces the delete
     * progress dialog.
     */
    public final Handler handler = new Handler();
    public RecyclerView recyclerView;
    /**
     * Set when a video is opened and cleared after each load. onResume checks it together with
     * favorites mode.
     */
    public boolean refreshNeeded = false;
    /**
     * The chosen row maps, taken from videoList. A new adapter or the end of the action mode
     * replaces it with an empty list.
     */
    public ArrayList<HashMap<String, String>> selectedItems;
    public boolean searchOpen = false;
    public SearchView searchView;
    public TextView searchText;
    /**
     * Chooses what ending the action mode does: true only clears the selection, false runs
     * deleteSelectedVideos. Only the confirmed delete sets it to false, and removeSelectedItems
     * sets it back to true.
     */
    public boolean selectionCleared = true;
    public TextView blockerView;
    /**
     * Screen height in pixels, set in onCreate and used to size the ad container and the ad media.
     */
    public int screenHeight = 0;
    public videoSharedPref prefs;
    public Toolbar toolbar;
    /**
     * The rows currently shown, possibly narrowed by search. Taps, selection and the player queue
     * all index into this list.
     */
    public ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Returning false tells the system the menu did not need changing.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            contextMenu = menu;
            return true;
        }

        // Delete and favorite go through a confirmation dialog first. Share builds the URI list
        // right away and ends the mode.
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    showConfirmDialog("delete");
                    return true;
                case R.id.action_favrt:
                    showConfirmDialog("Add to favorites");
                    return true;
                case R.id.action_share:
                    ArrayList<Uri> files = new ArrayList<>();
                    int i;
                    // Below API 21 the shared items are plain file URIs; newer versions go through
                    // the FileProvider with a fixed authority string.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        for (i = 0; i < selectedItems.size(); i++) {
                            files.add(Uri.fromFile(new File(String.valueOf(selectedItems.get(i).get("path")))));
                        }
                    } else {
                        for (i = 0; i < selectedItems.size(); i++) {
                            files.add(FileProvider.getUriForFile(VideosGridView.this, "xplayer.hdvideoplayer.videoxxplayer.provider", new File(String.valueOf(selectedItems.get(i).get("path")))));
                        }
                    }
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    intent.setType("video/*");
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", files);
                    startActivity(Intent.createChooser(intent, "Share via"));
                    // Setting the flag before finish makes onDestroyActionMode only clear the
                    // selection instead of starting the delete animation.
                    selectionCleared = true;
                    actionMode.finish();
                    return true;
                default:
                    return false;
            }
        }

        // Runs on every exit from the mode, whether through back, an empty selection or finish.
        // actionMode is reset so the next long press starts a new mode.
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            if (selectionCleared) {
                multiSelect = false;
                selectedItems = new ArrayList<>();
                adapter.notifyDataSetChanged();
                return;
            }
            deleteSelectedVideos();
        }
    };

    /**
     * Asks for confirmation of a delete or an add-to-favorites, worded by selection size. For
     * example, three rows with "delete" give "Do you want to delete these 3 items?". Any action
     * other than "delete" is treated as adding to favorites.
     */
    public void showConfirmDialog(final String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String string = action.equals("delete") ? selectedItems.size() == 1 ? "Do you want to delete this item?" : "Do you want to delete these " + selectedItems.size() + " items?" : selectedItems.size() == 1 ? "Do you want to add this item to favorites?" : "Do you want to add these " + selectedItems.size() + " items to favorites?";
        builder.setMessage(string);
        builder.setCancelable(true);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int i = 0;
                boolean equals = action.equals("delete");
                MediaScannerConnection.OnScanCompletedListener onScanCompletedListener;
                // For each selected file that exists, a media scan is run, and the content URI it
                // reports is deleted through the content resolver. This work completes
                // asynchronously after the dialog closes.
                if (equals == true) {
                    videoVideoFolders.videoDeleted = true;
                    videoVideoFolders.permissionGranted = false;
                    for (i = 0; i < selectedItems.size(); i++) {
                        File file = new File(String.valueOf(selectedItems.get(i).get("path")));
                        if (file.exists()) {
                            try {
                                onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        getApplicationContext().getContentResolver().delete(uri, null, null);
                                    }
                                };
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, onScanCompletedListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // False here makes the later actionMode.finish run deleteSelectedVideos, which
                    // animates progress and then drops the rows from the lists.
                    selectionCleared = false;
                } else {
                    // Paths already in the table get their favorite time set to now; others are
                    // inserted with their file name, path, size passed through
                    // videoFunction.formatSize, the current time, and 1 and 0.
                    while (i < selectedItems.size()) {
                        String path = selectedItems.get(i).get("path");
                        if (queryHelper.containsVideo(path)) {
                            queryHelper.updateFavorite(path, "ADD", String.valueOf(System.currentTimeMillis()));
                        } else {
                            String formattedSize = videoFunction.formatSize(Long.parseLong(selectedItems.get(i).get("size")));
                            queryHelper.insertVideo(new File(selectedItems.get(i).get("path")).getName(), path, formattedSize, String.valueOf(System.currentTimeMillis()), 1, 0);
                        }
                        i++;
                    }
                    Toast.makeText(activity, "Added to favorites", Toast.LENGTH_LONG).show();
                    selectionCleared = true;
                }
                dialog.dismiss();
                // Ending the mode here is what triggers either the delete animation or the plain
                // clear, depending on selectionCleared.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        };
        builder.setPositiveButton("YES", onClickListener);
        DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
            // Declining cancels the dialog, keeps every file and ends the mode with a plain clear.
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                selectionCleared = true;
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        };
        builder.setNegativeButton("NO", onClickListener2);
        Dialog confirmDialog = builder.create();
        // The window exists only after the dialog is created, so the dim amount is set under a
        // null check.
        if (confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().setDimAmount(0.8f);
        }
        confirmDialog.show();
    }

    /**
     * Adds or removes videoList's row i, so i must be a videoList index. The title shows the
     * count, for example "2  items" or "1  item". Reaching zero ends the mode, which clears
     * multi-select because selectionCleared is true at that point.
     */
    public void toggleSelection(int i) {
        if (this.actionMode != null) {
            if (this.selectedItems.contains(this.videoList.get(i))) {
                this.selectedItems.remove(this.videoList.get(i));
            } else {
                this.selectedItems.add(this.videoList.get(i));
            }

            if (this.selectedItems.size() > 1) {
                this.actionMode.setTitle(this.selectedItems.size() + "  items");
            } else if (this.selectedItems.size() == 1) {
                this.actionMode.setTitle(this.selectedItems.size() + "  item");
            } else {
                this.actionMode.finish();
            }
            this.displayedList = this.videoList;
        }
    }

    /**
     * Needs contextMenu from an active action mode; calling it before the mode starts would
     * dereference null.
     */
    public void hideDeleteItem() {
        this.deleteItem = this.contextMenu.findItem(R.id.action_delete);
        this.deleteItem.setVisible(false);
    }

    /**
     * Does not touch the files itself; showConfirmDialog has already started their removal. This
     * only paces a progress bar and then updates the lists.
     */
    public void deleteSelectedVideos() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMax(this.selectedItems.size());
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.show();
        // Advances the progress one step per item, then removes the items from the lists
        this.deleteProgressRunnable = new Runnable() {
            public void run() {
                if (progressDialog.getProgress() != progressDialog.getMax()) {
                    progressDialog.incrementProgressBy(1);
                    handler.postDelayed(this, 500);
                    return;
                }
                handler.removeCallbacks(this);
                progressDialog.dismiss();
                removeSelectedItems();
            }
        };
        this.handler.postDelayed(this.deleteProgressRunnable, 0);
    }

    /**
     * Needs contextMenu from an active action mode, just like hideDeleteItem.
     */
    public void showDeleteItem() {
        this.deleteItem = this.contextMenu.findItem(R.id.action_delete);
        this.deleteItem.setVisible(true);
    }

    /**
     * The theme is applied before super.onCreate and setContentView so the inflated views use it.
     * The removed-from-favorites flag starts false for each new screen.
     */
    public void onCreate(Bundle savedInstanceState) {
        this.prefs = new videoSharedPref(this);
        this.prefs.applyTheme(this);
        this.prefs.setRemovedFromFavorites(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_grid);
        // The "name" extra must be present, because the equals call below would throw on null.
        this.albumName = getIntent().getStringExtra("name");
        this.toolbar = findViewById(R.id.toolbar);
        if (this.albumName.equals("Favorite@#video")) {
            this.isFavoriteAct = true;
            this.toolbar.setTitle("Favorites");
        } else {
            this.toolbar.setTitle(this.albumName);
        }
        setSupportActionBar(this.toolbar);
        this.hideInfo = this.prefs.isInfoHidden();
        this.recyclerView = findViewById(R.id.galleryGridView);
        this.noDataText = findViewById(R.id.no_data_txt);
        this.blockerView = findViewById(R.id.blocker_view2);
        // queryHelper is assigned before loading starts, since the favourites load uses it.
        this.queryHelper = new videoQueryClass(this);
        new LoadAlbumImages().execute(new String[0]);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout adView = findViewById(R.id.adView);
        // Resets the ad click flag once six hours have passed since the last click
        if (this.prefs.getIntValue().intValue() >= 3 && (!this.prefs.prefs.getBoolean("isClicked", false) || System.currentTimeMillis() - Long.valueOf(this.prefs.prefs.getLong("clickedTime", 0)) > 21600000)) {
            this.prefs.prefs.edit().putBoolean("isClicked", false).apply();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        adContainer = findViewById(R.id.hybridads);
        FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        // The ad container takes 400/1280 of the screen height. For example, a 1920-pixel screen
        // gives 600 pixels.
        int defaultHeight = screenHeight * 400 / 1280;
        adParams.height = defaultHeight;

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ad_native_admob_id));

        // When a native ad arrives, the container background is cleared, the placeholder is shown,
        // and the ad layout is inflated, filled and swapped in as the placeholder's only child.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(View.VISIBLE);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_native_admob, null);
                bindNativeAd(VideosGridView.this,unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Both failure listeners in this method only build a message string from the error code.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String error =
                        "ADMOB -unified- native ads failed to load = " + errorCode;
            }
        };
        builder.withAdListener(adListener);


        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String error =
                        "ADMOB - native ads failed to load = " + errorCode;
            }

        }).build();

        // One request is made per onCreate, so the ad is reloaded each time the screen is created.
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Static entry point used by the load callback; it forwards to the instance so the activity's
     * screenHeight is available.
     */
    public static void bindNativeAd(VideosGridView activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        activity.populateNativeAd(nativeAd, adView);
    }

    /**
     * Fills an inflated native-ad view. The ad's video controller decides whether the MediaView or
     * the ImageView shows the creative.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();


        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Both media views get 160/1280 of the screen height. For example, 1920 pixels gives 240.
        int mediaHeight = screenHeight * 160 / 1280;

        // These casts require both views to sit directly inside a LinearLayout in the ad layout;
        // any other parent throws ClassCastException.
        LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        mediaParams.height = mediaHeight;

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mainImageView.getLayoutParams();
        imageParams.height = mediaHeight;

        // Video ads show the MediaView and hide the image. Other ads show their first image, and
        // the image view stays empty when the ad has none.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            vc.getAspectRatio();
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Headline and call-to-action are set without null checks, so the ad layout must contain
        // these views with these types.
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());
        Button callToActionView = (Button) adView.getCallToActionView();
        callToActionView.setText(nativeAd.getCallToAction());

        // Optional assets such as the icon and advertiser are hidden when the ad lacks them, and
        // shown again otherwise.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered above, so the ad view is tied to the
        // fully populated layout.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Hides the option for the current column count and the hide/show-info option in one-column
     * mode. It hides the one-column option while info is hidden, and the tt option in favorites
     * mode. setColumnCount calls invalidateOptionsMenu, so this runs again after each change.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hide_show_video_info_menu, menu);
        this.optionsMenu = menu;
        this.oneColumnItem = this.optionsMenu.findItem(R.id.one_column);
        if (this.prefs.getColumnNo().intValue() == 1) {
            this.oneColumnItem.setVisible(false);
        }
        MenuItem twoColumnItem = this.optionsMenu.findItem(R.id.two_column);
        if (this.prefs.getColumnNo().intValue() == 2) {
            twoColumnItem.setVisible(false);
        }
        MenuItem threeColumnItem = this.optionsMenu.findItem(R.id.three_column);
        if (this.prefs.getColumnNo().intValue() == 3) {
            threeColumnItem.setVisible(false);
        }
        MenuItem fourColumnItem = this.optionsMenu.findItem(R.id.four_column);
        if (this.prefs.getColumnNo().intValue() == 4) {
            fourColumnItem.setVisible(false);
        }
        MenuItem hideShowInfoItem = this.optionsMenu.findItem(R.id.hide_show_info);
        if (this.prefs.getColumnNo().intValue() == 1) {
            hideShowInfoItem.setVisible(false);
        }
        if (this.prefs.isInfoHidden()) {
            this.oneColumnItem.setVisible(false);
        }
        MenuItem ttItem = this.optionsMenu.findItem(R.id.tt);
        if (this.isFavoriteAct) {
            ttItem.setVisible(false);
        }
        this.searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.searchView.setIconifiedByDefault(true);
        if (searchManager != null) {
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Finds the SearchView's framework text field by resource name so its colours and hint can
        // be styled.
        this.searchText = this.searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        this.searchText.setTextColor(Color.parseColor("#F80000"));
        this.searchText.setHintTextColor(Color.parseColor("#50000000"));
        this.searchText.setHint("Enter video name");
        this.searchText.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The search flag set here is what makes onBackPressed collapse the search instead of
        // leaving the screen.
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View e) {
                searchOpen = true;
            }
        });
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                searchOpen = false;
                return false;
            }
        });
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each keystroke filters allVideos and builds a new adapter. The new adapter resets
            // the selection, and videoList becomes the filtered list that taps and the player
            // queue use. An empty query matches every path, because every string contains "".
            public synchronized boolean onQueryTextChange(String newText) {
                videoList = filterVideos(allVideos, newText);
                adapter = new SingleAlbumAdapter(VideosGridView.this, videoList);
                recyclerView.setLayoutManager(new GridLayoutManager(VideosGridView.this, prefs.getColumnNo().intValue()));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    /**
     * Case-insensitive substring match on the full path, so folder names match as well. For
     * example, "Clip" matches ".../Movies/MyClip.mp4". The filtered list holds the same map
     * objects as the source list.
     */
    public ArrayList<HashMap<String, String>> filterVideos(ArrayList<HashMap<String, String>> videos, String query) {
        String lowerCase = query.toLowerCase();
        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).get("path").toLowerCase().contains(lowerCase)) {
                filteredList.add(videos.get(i));
            }
        }
        return filteredList;
    }

    public void onDestroy() {
        // The result is set here as well as in onBackPressed, for exits that skip the back
        // handler.
        setResult(RESULT_OK);
        super.onDestroy();
    }

    /**
     * Stores "ColumnNo" and a "ColumnChange" flag and rebuilds the options menu. It then attaches
     * the adapter again with a new GridLayoutManager, so rows are bound with the row layout for
     * the new count.
     */
    public void setColumnCount(Integer colCount) {
        this.prefs.prefs.edit().putInt("ColumnNo", colCount).apply();
        this.prefs.prefs.edit().putBoolean("ColumnChange", true).apply();
        invalidateOptionsMenu();
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, colCount.intValue()));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Every sort choice stores the static sortMode and reloads. Because the field is static, later
     * instances of this screen start with the last choice. Unhandled items still return true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.s_date:
                sortMode = 3;
                new LoadAlbumImages().execute(new String[0]);
                break;
            case R.id.s_dated:
                sortMode = 31;
                new LoadAlbumImages().execute(new String[0]);
                break;
            case R.id.s_name:
                sortMode = 1;
                new LoadAlbumImages().execute(new String[0]);
                break;
            case R.id.s_named:
                sortMode = 11;
                new LoadAlbumImages().execute(new String[0]);
                break;
            case R.id.s_size:
                sortMode = 2;
                new LoadAlbumImages().execute(new String[0]);
                break;
            case R.id.s_sized:
                sortMode = 21;
                new LoadAlbumImages().execute(new String[0]);
                break;
            case R.id.four_column:
                setColumnCount(Integer.valueOf(4));
                break;
            case R.id.hide_show_info:
                // Flips hideInfo, stores it as "HideInfo" and attaches the adapter again so every
                // row is rebound with the new visibility. The one-column option is hidden while
                // info is hidden.
                this.hideInfo = !this.hideInfo;
                this.prefs.prefs.edit().putBoolean("HideInfo", this.hideInfo).apply();

                if (this.prefs.isInfoHidden()) {
                    this.oneColumnItem.setVisible(false);
                } else {
                    this.oneColumnItem.setVisible(true);
                }
                this.recyclerView.setAdapter(this.adapter);
                break;
            case R.id.one_column:
                setColumnCount(Integer.valueOf(1));
                break;
            case R.id.three_column:
                setColumnCount(Integer.valueOf(3));
                break;
            case R.id.two_column:
                setColumnCount(Integer.valueOf(2));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Reloads only in favorites mode, after a video was opened from this screen, and when
        // prefs report a removal from favorites, so the list drops videos unfavorited elsewhere.
        if (this.refreshNeeded && this.isFavoriteAct && this.prefs.isRemovedFromFavorites()) {
            new LoadAlbumImages().execute(new String[0]);
        }
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        // When the action bar's menu opens, the hide/show title is refreshed to match the stored
        // setting.
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            this.optionsMenu.findItem(R.id.hide_show_info).setTitle(this.prefs.isInfoHidden() ? "Show video info" : "Hide video info");
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Removes each selected map from both lists by HashMap content equality, then resets the
     * selection. Setting selectionCleared back to true makes the next end of an action mode only
     * clear.
     */
    public void removeSelectedItems() {
        for (int i = 0; i < this.selectedItems.size(); i++) {
            this.videoList.remove(this.selectedItems.get(i));
            this.allVideos.remove(this.selectedItems.get(i));
            this.displayedList = this.videoList;
        }
        this.multiSelect = false;
        this.selectedItems = new ArrayList<>();
        this.adapter.notifyDataSetChanged();
        this.selectionCleared = true;
    }

    /**
     * Negative or zero durations count as 0 ms and give "00:00". With 3725000 ms, totalSecs is
     * 3725: "%02d:%02d" gives "02:05", because hours are dropped and minutes wrap at 60, and
     * "%02d:%02d:%02d" gives "01:02:05". An empty format uses the three-part form, and any other
     * format receives hours, minutes and seconds.
     */
    public static String formatDuration(String format, long duration) {
        long duration2 = 0;
        if (duration > 0) {
            duration2 = duration;
        }
        int totalSecs = (int) (duration2 / 1000);
        return "%02d:%02d".equals(format) ? String.format(format, (totalSecs / 60) % 60, totalSecs % 60) : "%02d:%02d:%02d".equals(format) ? String.format(format, totalSecs / 3600, (totalSecs / 60) % 60, totalSecs % 60) : String.format(TextUtils.isEmpty(format) ? "%02d:%02d:%02d" : format, totalSecs / 3600, (totalSecs / 60) % 60, totalSecs % 60);
    }

}
