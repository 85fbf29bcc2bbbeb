package talledex.hdvideoplayer.videoxxplayer.videodatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes the "videos" table (favourites and resume positions) and the "next_videos"
 * play queue. Each call takes the helpers' current database, since the screens close them.
 */
public class videoQueryClass {

    public Context context;
    /**
     * The writable play-queue database, set by open().
     */
    public SQLiteDatabase database;

    public videoQueryClass(Context context) {
        this.context = context;
    }

    public void open() {
        database = queueDatabase();
    }

    public SQLiteDatabase queueDatabase() {
        return videoPlayNextHelperClass.getInstance(context).getWritableDatabase();
    }

    public SQLiteDatabase videosDatabase() {
        return videoHelperClass.getInstance(context).getWritableDatabase();
    }

    /**
     * Queues the list: row i gets _id i and the row's "path".
     */
    public void insertNextVideos(ArrayList<HashMap<String, String>> videos) {
        SQLiteDatabase db = queueDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < videos.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_id", i);
                values.put("video_path", videos.get(i).get("path"));
                db.insert("next_videos", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The queued path at the index, or null when the queue has none there.
     */
    public String getPath(int index) {
        Cursor cursor = queueDatabase().query("next_videos", new String[]{"video_path"}, "_id = ?", new String[]{String.valueOf(index)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public String getVideoPath(int index) {
        return getPath(index);
    }

    /**
     * Whether "videos" has a row for the path.
     */
    public boolean contains(String path) {
        Cursor cursor = videosDatabase().query("videos", new String[]{"_id"}, "video_path = ?", new String[]{path}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public boolean containsVideo(String path) {
        return contains(path);
    }

    public void insertVideo(String name, String path, String size, String favouriteTime, int isFavorite, int stopPosition) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("video_path", path);
        values.put("video_size", size);
        values.put("is_favorite", isFavorite);
        values.put("stop_position", stopPosition);
        values.put("time_added_to_favorite", favouriteTime);
        videosDatabase().insert("videos", null, values);
    }

    /**
     * "ADD" marks the path a favourite added at the time, anything else unmarks it; the result is
     * the number of rows changed, or -1 when the path has no row.
     */
    public long updateFavorite(String path, String action, String time) {
        boolean add = "ADD".equals(action);
        ContentValues values = new ContentValues();
        values.put("is_favorite", add ? 1 : 0);
        values.put("time_added_to_favorite", add ? time : "0");
        int rows = videosDatabase().update("videos", values, "video_path = ?", new String[]{path});
        return rows > 0 ? rows : -1;
    }

    public boolean isFavorite(String path) {
        return readInt(path, "is_favorite") == 1;
    }

    public int getPosition(String path) {
        return readInt(path, "stop_position");
    }

    public void savePosition(String path, int position) {
        ContentValues values = new ContentValues();
        values.put("stop_position", position);
        videosDatabase().update("videos", values, "video_path = ?", new String[]{path});
    }

    public int readInt(String path, String column) {
        Cursor cursor = videosDatabase().query("videos", new String[]{column}, "video_path = ?", new String[]{path}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
