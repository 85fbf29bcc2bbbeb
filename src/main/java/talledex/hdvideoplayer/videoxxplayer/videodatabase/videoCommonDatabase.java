/*
 * Opens a SQLite database named "Video" with one recent_video table that stores an autoincrement
 * ID plus the text name, path and size of each video. It can also open a writable handle to the
 * play-next database through that helper's shared instance, which is kept in nextVideoDatabase.
 */
package talledex.hdvideoplayer.videoxxplayer.videodatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class videoCommonDatabase extends SQLiteOpenHelper{

    public Context context;
    public String tableName;
    public SQLiteDatabase nextVideoDatabase;
    public SQLiteDatabase database;

    public videoCommonDatabase(Context context) {
        super(context, "Video", null, 1);
        this.context = context;
        tableName = "recent_video";
    }

    public final void openNextDatabase() {
        nextVideoDatabase = videoPlayNextHelperClass.getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tableName is already set here, because SQLiteOpenHelper runs onCreate only when the
        // database is first opened, which happens after the constructor has returned.
        String query = "create table "+tableName+" (ID INTEGER PRIMARY KEY AUTOINCREMENT,v_NAME TEXT,v_PATH TEXT,v_SIZE TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all its rows, then recreates the same schema.
        db.execSQL("DROP TABLE IF EXISTS "+tableName);
        String query = "create table "+tableName+" (ID INTEGER PRIMARY KEY AUTOINCREMENT,v_NAME TEXT,v_PATH TEXT,v_SIZE TEXT)";
        db.execSQL(query);
    }
}
