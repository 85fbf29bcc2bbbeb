/*
 * Shows the device's video folders in a one-column list, built from a MediaStore query on a
 * background task that runs when storage permission is present, when the sort choice changes, or
 * on resume after a flag is set. onCreate applies the saved theme, reads a remote status document
 * into shared preferences at most once a day while online, wires the navigation drawer, and then
 * either starts a LoadAlbum run or asks for storage permission. LoadAlbum builds a fresh list off
 * the UI thread. Its onPostExecute copies that list into albumList and sets a new AlbumAdapter,
 * whose rows open VideosGridView for the tapped folder. The static fields permissionGranted,
 * sortOrder and videoDeleted outlive any one instance and are read in onResume and doInBackground.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoFunction;
import talledex.hdvideoplayer.videoxxplayer.videoutil.VideoPlayerAds;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;

import xplayer.hdvideoplayer.videoxxplayer.R;

import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected below handles every
 * drawer tap.
 */
public class videoVideoFolders extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to true by a granted permission result or on return from the app settings page (request
     * 101). Nothing here resets it, so while it stays true every onResume starts another load.
     */
    public static boolean permissionGranted;
    /**
     * Values 1 to 4 select name ascending, date ascending, name descending and date descending.
     * Any other value, including the initial 0, leaves the query order to the provider.
     */
    public static int sortOrder;
    /**
     * Checked and cleared in onResume, so each time it is set it triggers exactly one reload.
     */
    public static boolean videoDeleted;
    /**
     * Final and handed to the adapter, so onPostExecute refills it in place rather than swapping
     * the reference.
     */
    public final ArrayList<HashMap<String, String>> albumList = new ArrayList<>();
    public TextView blockerView;
    /**
     * Compared against the number parsed from the remote status document to decide the stored
     * isUpdated flag.
     */
    public int appVersionCode;
    public LoadAlbum loadAlbumTask;
    public AlbumAdapter albumAdapter;
    public RecyclerView folderGridView;
    public boolean folderOpened = false;
    public int selectedPosition;
    /**
     * Snapshot of the theme settings taken in onCreate. The result for request 201 compares
     * against it to decide whether to recreate.
     */
    public boolean savedThemeFlag = false;
    public int savedThemeId = 0;
    public SharedPreferences preferences;
    public videoSharedPref sharedPref;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;

    /**
     * On P and later the long version code is cast to int, which keeps only its low 32 bits. Older
     * releases read the int field directly. Any exception, such as the package not being found,
     * leaves the fixed fallback value.
     */
    public final void readVersionCode() {
        try {
            if (getApplicationContext().getPackageManager() == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = (int) getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).getLongVersionCode();
            } else {
                appVersionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
            appVersionCode = 12;
        }
    }

    /**
     * Static wrapper so the anonymous dialog listener can run the instance check on the activity
     * passed to it.
     */
    public static boolean checkPermission(videoVideoFolders videosFolderGrid) {
        return videosFolderGrid.hasStoragePermissions();
    }

    /**
     * Both read and write must be granted. If either one is missing, the result is false.
     */
    public final boolean hasStoragePermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Not cancelable, so the only exit is OK. OK re-requests only if permission is still missing
     * at that moment.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Required Permission");
        builder1.setMessage("Give permission to access storage audio file");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        if (!checkPermission(videoVideoFolders.this)) {
                            requestStoragePermissions();
                        }

                    }
                });


        final AlertDialog alert11 = builder1.create();
        alert11.setTitle("Required Permission");
        alert11.show();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 200 is the folder screen started from a row. On return, permission is asked for
        // again if it was lost meanwhile.
        if (requestCode == 200) {
            final String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!videoFunction.hasPermissions(this, perms)) {
                ActivityCompat.requestPermissions(this, perms, 1);
            }
        } else if (requestCode == 201) {
            // Request 201 is the theme selector. The activity is recreated only when the theme id
            // or the night flag differs from the snapshot.
            if (sharedPref.getTheme() != savedThemeId || sharedPref.isNightMode() != savedThemeFlag) {
                recreate();
            }
        } else if (requestCode == 101) {
            // Request 101 is the settings page. Marking permission here makes the onResume that
            // follows start a load.
            permissionGranted = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press closes an open drawer first. Only a second press asks to exit, and "No" has
        // no listener, so it just dismisses.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("Exit");
            alertDialog.setIcon(R.drawable.splash_logo);
            alertDialog.setMessage("Are you sure you want to close this Application?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setNegativeButton("No", null);
            // Showing Alert Message
            alertDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sharedPref = new videoSharedPref(this);
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        sharedPref.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_folders_grid);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Taken after applying the theme, so it matches what is on screen now.
        savedThemeId = sharedPref.getTheme();
        savedThemeFlag = sharedPref.isNightMode();


        // Counts only Wi-Fi or cellular transports as connected. Any other transport alone, or no
        // active network, leaves this false.
        boolean isConnected = false;
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        isConnected = true;
                    }
                }
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // connected to the internet
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                            activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        isConnected = true;
                    }
                }
            }
        }
        // 1000 × 60 × 60 × 24 = 86,400,000 ms, one day. serverTime defaults to 0, so the first
        // online start always fetches. Because serverTime is only written on success, a fetch that
        // fails asynchronously is retried on the next onCreate.
        if (isConnected && System.currentTimeMillis() - Long.valueOf(sharedPref.prefs.getLong("serverTime", 0L)) > (1000L * 60 * 60 * 24)) {
            try {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                readVersionCode();
                // The get is asynchronous. onCreate carries on at once, and the listeners fire
                // later.
                Task<DocumentSnapshot> documentSnapshotTask = db.document("AdStatus/status").get();
                documentSnapshotTask.addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot o) {
                        DocumentSnapshot documentSnapshot = o;
                        // first digit is stored as is, the rest is compared against the installed version code
                        String val = documentSnapshot.getString("v");
                        // For a value of "3405", intValue becomes 3 and isUpdated is true when the
                        // installed code is at least 405. A null or one-character value throws
                        // inside this listener before serverTime is written.
                        int i = Integer.parseInt(val.substring(0, 1));
                        sharedPref.prefs.edit().putInt("intValue", i).apply();
                        int i1 = Integer.parseInt(val.substring(1, val.length()));
                        sharedPref.prefs.edit().putBoolean("isUpdated", appVersionCode >= i1).apply();
                        sharedPref.setServerTime(System.currentTimeMillis());
                    }
                });
                OnFailureListener onFailureListener = new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                };
                // The failure listener runs on the main thread and ignores the error, leaving
                // serverTime unchanged.
                documentSnapshotTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailureListener);
            } catch (Exception e) {
                // If setting up the request throws, serverTime is stamped anyway, so no new
                // attempt is made for a day.
                sharedPref.prefs.edit().putLong("serverTime", System.currentTimeMillis()).apply();
            }
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer's open and closed state.
        // syncState sets its initial look.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        blockerView = findViewById(R.id.blocker_view1);
        folderGridView = findViewById(R.id.galleryFolderGridView);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Without permission the request goes out with code 1, and onRequestPermissionsResult
        // decides what happens next.
        if (hasStoragePermissions()) {
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        } else {
            requestStoragePermissions();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_folders_rate_menu, menu);

        // -1 means the key is absent, so the first time is recorded only once and never
        // overwritten.
        if (preferences.getLong("firstTime", -1) == -1) {
            preferences.edit().putLong("firstTime", System.currentTimeMillis()).apply();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each sort item sets sortOrder and starts a new LoadAlbum, which reads the static value
        // in doInBackground. Unmatched ids also return true.
        if (id == R.id.s_name) {
            sortOrder = 1;
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
            return true;
        }
        if (id == R.id.s_date) {
            sortOrder = 2;
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
            return true;
        }
        if (id == R.id.s_named) {
            sortOrder = 3;
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
            return true;
        }
        if (id == R.id.s_dated) {
            sortOrder = 4;
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
            return true;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked. In requestStoragePermissions that first entry is
            // the write permission.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                permissionGranted = true;
            } else {

                boolean writeRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean readRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                // If either rationale is available, the explanatory dialog is shown, and its OK
                // asks again. Otherwise the user is sent to the settings page.
                if (writeRationale || readRationale) {
                    showPermissionDialog();
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Required Permissions");
                    builder.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
                    builder.setPositiveButton(
                            "Take Me To SETTINGS",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    // The package-scheme URI opens this app's own details page.
                                    // Its result comes back as request 101.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, 101);
                                }
                            });

                    builder.show();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two checks are independent, so both can start a load in one resume. Each run fills
        // its own list, and whichever finishes last sets the adapter.
        if (videoDeleted) {
            videoDeleted = false;
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        }
        if (permissionGranted) {
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        }
    }

    /**
     * Uses request code 1, the only code onRequestPermissionsResult handles. The rationale checks
     * above do not change what is requested.
     */
    public final void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                1);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch except the default closes the drawer after starting its screen. The method
        // returns true for every item.
        switch (item.getItemId()) {
            case R.id.nav_settings:
                startActivity(new Intent(this, videoSettingActivity.class));
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.nav_video:
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.nav_share:
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Epic video player App\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(i, "Share using"));
                } catch (Exception e) {
                }
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.nav_themes:
                // Request 201 sends the return through the theme comparison in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), videoThemeSelector.class), 201);
                overridePendingTransition(R.anim.enter_animation_start, R.anim.enter_animation_end);
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.nav_favorite:
                // Favorites reuse VideosGridView with a fixed name extra in place of a folder
                // name. Request 202 has no branch in onActivityResult.
                folderOpened = true;
                Intent intent = new Intent(this, VideosGridView.class);
                intent.putExtra("name", "Favorite@#video");
                startActivityForResult(intent, 202);
                overridePendingTransition(R.anim.enter_animation_start, R.anim.enter_animation_end);
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.nav_history:
                startActivity(new Intent(this, videoRecentActivity.class));
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The String type parameters are unused. doInBackground takes no arguments and returns an
     * empty string that is ignored.
     */
    public class LoadAlbum extends AsyncTask<String, String, String> {
        // Each run fills its own list in the background, so two runs never add to the same one.
        public final ArrayList<HashMap<String, String>> loadedAlbums = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shown here is dismissed through videoFunction.loadingDialog in
            // onPostExecute.
            videoFunction.showLoading(videoVideoFolders.this);
        }

        @Override
        public String doInBackground(final String... params) {
            try {
                final String[] columns = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};

                Cursor cursor = null;
                String orderBy = null;

                // the selection closes the WHERE clause early so that rows are grouped by folder
                if (sortOrder == 1) {
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
                } else if (sortOrder == 2) {
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, MediaStore.Video.Media.DATE_MODIFIED + " ASC");
                } else if (sortOrder == 3) {
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " DESC");
                } else if (sortOrder == 4) {
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                } else {
                    // orderBy is still null here, so the provider's default order applies.
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, orderBy);
                }


                // Because of the grouping, each row stands for one folder. DATA is the path of a
                // single video inside that folder.
                while (cursor != null && cursor.moveToNext()) {

                    final String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    final String album_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                    final String timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    // Each row becomes one map holding the folder name, the sample path, the
                    // modified time and a count text for that folder.
                    final HashMap<String, String> mappingAlbum = videoFunction.listRow(album_name, data, timestamp, videoFunction.videoCountText(getApplicationContext(), album_name), null, null, null, null);
                    loadedAlbums.add(mappingAlbum);
                }

                // Any exception ends the loop silently. The rows collected up to that point are
                // still shown.
                if (cursor != null) cursor.close();
            } catch (final Exception e) {
            }

            return "";
        }

        @Override
        public void onPostExecute(final String unused) {
            // The shared list is replaced on the UI thread, and the adapter is rebuilt over it.
            albumList.clear();
            albumList.addAll(loadedAlbums);
            // A new adapter is built on every load over the same albumList. A span count of 1
            // makes the grid a single column.
            albumAdapter = new AlbumAdapter(videoVideoFolders.this, albumList);
            folderGridView.setLayoutManager(new GridLayoutManager(videoVideoFolders.this, 1));
            folderGridView.setAdapter(albumAdapter);
            videoFunction.loadingDialog.dismiss();
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter {

        public Activity context;
        public ArrayList<HashMap<String, String>> albums;

        public AlbumAdapter(final Activity context, final ArrayList<HashMap<String, String>> albums) {
            this.context = context;
            this.albums = albums;
        }

        @Override
        public int getItemViewType(int position) {
            // There is only one row layout, so every position reports view type 0.
            return 0;
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View V = LayoutInflater.from(context).inflate(R.layout.video_folders_row, parent, false);
            return new AlbumViewHolder(V);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            AlbumViewHolder holder = (AlbumViewHolder) holder1;
            // Each text view's id is set to its adapter position.
            holder.countText.setId(position);
            holder.titleText.setId(position);

            try {
                holder.titleText.setText(albums.get(position).get("album_name"));
                // The map's "date" entry is shown in the count view. A missing map or view fails
                // silently, leaving the previous text.
                holder.countText.setText(albums.get(position).get("date"));

            } catch (Exception ignored) {
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the position captured at bind time and looks it up in albums
                    // when tapped.
                    final String folderName = albums.get(position).get("album_name");
                    if (folderName != null) {
                        // The blocker view is shown and then hidden after 1000 ms by
                        // videoFunction.hideAfter.
                        blockerView.setVisibility(View.VISIBLE);
                        videoFunction.hideAfter(blockerView, 1000);
                        folderOpened = true;
                        selectedPosition = position;
                        final Intent intent = new Intent(context, VideosGridView.class);
                        intent.putExtra("name", folderName);
                        // Request 200 makes onActivityResult re-check storage permission when the
                        // folder screen returns.
                        context.startActivityForResult(intent, 200);
                        // The interstitial is requested after the folder screen has been started.
                        VideoPlayerAds.showInterstitial(context);
                    } else {
                        Toast.makeText(videoVideoFolders.this, "Error!! sorry this folder can't be opened", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public TextView countText;
            public TextView titleText;

            /**
             * Only the two text views are kept on the holder for binding. The layout and image
             * lookups are not stored.
             */
            public AlbumViewHolder(View view) {
                super(view);
                final RelativeLayout layout = view.findViewById(R.id.view_place);
                ImageView galleryImage = view.findViewById(R.id.galleryImage);
                countText = view.findViewById(R.id.gallery_count);
                titleText = view.findViewById(R.id.gallery_title);
            }
        }
    }
}
