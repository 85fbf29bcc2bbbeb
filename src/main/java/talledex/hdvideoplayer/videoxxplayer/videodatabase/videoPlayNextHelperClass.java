/*
 * Manages the "next_video-db" SQLite database, whose next_videos table pairs an integer _id with a
 * required video path. Callers reach it through a lazily built shared helper, and
 * videoCommonDatabase.openNextDatabase opens it for writing.
 */
package talledex.hdvideoplayer.videoxxplayer.videodatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class videoPlayNextHelperClass extends SQLiteOpenHelper {

    public static videoPlayNextHelperClass instance;

    public videoPlayNextHelperClass(Context context) {
        super(context, "next_video-db",null, 1);
    }

    /**
     * Later calls ignore their context argument and return the first helper that was built.
     */
    public static synchronized videoPlayNextHelperClass getInstance(Context context) {
        if (instance == null) {
            instance = new videoPlayNextHelperClass(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id has no primary key or unique constraint here, so several rows can share the same
        // _id.
        String CREATE_VIDEOS_TABLE = "CREATE TABLE " + "next_videos" + "("
                + "_id" + " INTEGER , "
                + "video_path" + " TEXT NOT NULL )";
        db.execSQL(CREATE_VIDEOS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every queued row before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + "next_videos");
        String CREATE_VIDEOS_TABLE = "CREATE TABLE " + "next_videos" + "("
                + "_id" + " INTEGER , "
                + "video_path" + " TEXT NOT NULL )";
        db.execSQL(CREATE_VIDEOS_TABLE);
    }
}
