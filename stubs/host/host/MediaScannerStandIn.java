/*
 * Stand-in for the system media scanner, which the test host, Robolectric, lacks (see README):
 * a Robolectric shadow of MediaScannerConnection whose scanFile reports each scanned file with
 * its content URI in the media store stand-in (MediaStoreProvider), or null when it serves none.
 * Applied through robolectric.properties.
 */
package host;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = null;
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            if (cursor != null) cursor.close();
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}
