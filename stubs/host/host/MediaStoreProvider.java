/*
 * Stand-in for the system media store (the "media" content provider behind MediaStore), which the
 * test host, Robolectric, lacks (see README). It serves the video files found under one folder as
 * MediaStore.Video rows (_id, _data, bucket_display_name = the parent folder's name,
 * date_modified, _size), honours the selection, arguments and order it is given, and deletes rows
 * together with their files. The folder is read again at every call, so files added or removed
 * on disk show up at once.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mkv", "avi", "3gp", "webm", "mov", "m4v", "flv", "wmv", "ts", "mpg", "mpeg");

    /**
     * The folder whose videos are served.
     */
    public static File root;
    public SQLiteDatabase database;

    /**
     * Serves the videos under the folder to every content resolver of the running app.
     */
    public static MediaStoreProvider register(File folder) {
        root = folder;
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, title TEXT, bucket_display_name TEXT, date_modified INTEGER, _size INTEGER, mime_type TEXT)");
        return true;
    }

    /**
     * Brings the table in line with the folder: a new video file gets a row, a vanished one loses
     * its row, and a kept file keeps its _id.
     */
    public void scan() {
        List<File> files = new ArrayList<>();
        collect(root, files);
        List<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        Cursor cursor = database.query("video", new String[]{"_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!paths.contains(cursor.getString(0))) {
                database.delete("video", "_data = ?", new String[]{cursor.getString(0)});
            }
        }
        cursor.close();
        for (File file : files) {
            ContentValues values = new ContentValues();
            String name = file.getName();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", name.substring(0, name.lastIndexOf('.')));
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("_size", file.length());
            values.put("mime_type", "video/" + extension(file));
            database.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static void collect(File folder, List<File> files) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (VIDEO_EXTENSIONS.contains(extension(child))) {
                files.add(child);
            }
        }
    }

    public static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * The WHERE clause for a URI and a selection: the selection is bracketed, as the system store
     * does (a caller may close the bracket early to group rows), and a URI ending in an id adds
     * "_id = ?" with the id as the last argument.
     */
    public static String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(selection)) parts.add("(" + selection + ")");
        if (hasId(uri)) parts.add("_id = ?");
        return parts.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", parts);
    }

    public static String[] arguments(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        if (hasId(uri)) args.add(String.valueOf(ContentUris.parseId(uri)));
        return args.toArray(new String[0]);
    }

    public static boolean hasId(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        String columns = projection == null ? "*" : TextUtils.join(", ", projection);
        String order = TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder;
        return database.rawQuery("SELECT " + columns + " FROM video" + where(uri, selection) + order, arguments(uri, selectionArgs));
    }

    /**
     * Deletes the matching rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        Cursor cursor = database.rawQuery("SELECT _data FROM video" + where(uri, selection), arguments(uri, selectionArgs));
        int deleted = 0;
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
            deleted += database.delete("video", "_data = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
