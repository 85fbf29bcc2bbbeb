/*
 * Manages the "video-db" SQLite database, which has a single videos table keyed by an
 * autoincrement _id. Each row holds a video's name, path and size, a favourite flag, a stop
 * position and a text time of when it was added to favourites. Callers share one helper through
 * getInstance.
 */
package talledex.hdvideoplayer.videoxxplayer.videodatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class videoHelperClass extends SQLiteOpenHelper {

    public static videoHelperClass instance;

    public videoHelperClass(Context context) {
        super(context, "video-db",null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create just one helper. Later calls return the
     * stored instance and ignore their context, so the context from the first call is the one
     * kept.
     */
    public static synchronized videoHelperClass getInstance(Context context) {
        if (instance == null) {
            instance = new videoHelperClass(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name, video_path, video_size and time_added_to_favorite are NOT NULL, so an insert must
        // supply all four, while is_favorite and stop_position may be left null.
        String CREATE_VIDEOS_TABLE = "CREATE TABLE " + "videos" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name" + " TEXT NOT NULL, "
                + "video_path" + " TEXT NOT NULL, "
                + "video_size" + " TEXT NOT NULL, "
                + "is_favorite" + " INTEGER, "
                + "stop_position" + " INTEGER, "
                + "time_added_to_favorite" + " TEXT NOT NULL )";
        db.execSQL(CREATE_VIDEOS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with every saved row before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + "videos");
        String CREATE_VIDEOS_TABLE = "CREATE TABLE " + "videos" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name" + " TEXT NOT NULL, "
                + "video_path" + " TEXT NOT NULL, "
                + "video_size" + " TEXT NOT NULL, "
                + "is_favorite" + " INTEGER, "
                + "stop_position" + " INTEGER, "
                + "time_added_to_favorite" + " TEXT NOT NULL )";
        db.execSQL(CREATE_VIDEOS_TABLE);
    }
}
