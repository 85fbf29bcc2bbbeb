package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers shared by the screens: list rows, readable sizes and times, permissions, content paths
 * and the loading dialog.
 */
public class videoFunction {
    /**
     * The loading dialog shown by showLoading; the list tasks dismiss it once their list is filled.
     */
    public static ProgressDialog loadingDialog;

    /**
     * Hides the view after the given delay in milliseconds.
     */
    public static void hideAfter(View view, int delay) {
        view.postDelayed(new HideRunnable(view), delay);
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One list row; the folder list keeps its video count text under "date".
     */
    public static HashMap<String, String> listRow(String album, String path, String timestamp, String count, String size, String name, String id, String time) {
        HashMap<String, String> row = new HashMap<>();
        row.put("album_name", album);
        row.put("path", path);
        row.put("timestamp", timestamp);
        row.put("date", count);
        row.put("size", size);
        row.put("name", name);
        row.put("id", id);
        row.put("time", time);
        return row;
    }

    /**
     * The number of the media store's videos in the folder, as text, e.g. "3 Videos".
     */
    public static String videoCountText(Context context, String album) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns.DATA}, "bucket_display_name = ?", new String[]{album}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count + (count == 1 ? " Video" : " Videos");
    }

    /**
     * A byte count as text, e.g. 1572864 gives "1.5 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on or when hours are asked
     * for; e.g. 65000 gives "1:05".
     */
    public static String formatDuration(int millis, boolean withHours) {
        int seconds = Math.max(millis, 0) / 1000;
        if (withHours || seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The file path ("_data") behind a content URI, or null when the provider has none.
     */
    public static String getDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Shows the loading dialog, closing one still left from an earlier load.
     */
    public static void showLoading(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("loading");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static final class HideRunnable implements Runnable {
        public final View view;

        public HideRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Meant to be posted for later, so the view is hidden after a delay.
            this.view.setVisibility(View.GONE);
        }
    }
}
