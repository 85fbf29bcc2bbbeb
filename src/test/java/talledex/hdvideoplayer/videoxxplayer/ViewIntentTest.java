/*
 * Opens the player with VIEW intents built three ways for one served video and compares the path
 * each resolves to. The media store id is queried from the content resolver after AppStart.serve.
 * That same id builds both the content URI and the video: document id, so all three URIs must lead
 * to one file.
 */
package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.VideoMainActivity;

/**
 * Another app's VIEW intent: file, media-store content and media document URIs all resolve to the
 * video's file.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds the player from the given VIEW intent, requires that it took the other-app path, and
     * returns the file path it settled on.
     */
    public String pathViewed(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        VideoMainActivity player = Robolectric.buildActivity(VideoMainActivity.class, view).setup().get();
        assertTrue(player.isFromOtherApp);
        return player.videoPath;
    }

    @Test
    public void fileContentAndDocumentUrisResolveToTheFile() throws Exception {
        File video = FolderListTest.video(temp.getRoot(), "Movies", "a.mp4", 20000, 1000);
        AppStart.serve(temp.getRoot());
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null);
        // Only a.mp4 was created, so the first row is expected to be it.
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();

        assertEquals(video.getAbsolutePath(), pathViewed(Uri.fromFile(video)));
        assertEquals(video.getAbsolutePath(), pathViewed(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));

        // The system's media documents provider, as the package manager lists it.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        // DocumentsContract.isDocumentUri only accepts an authority declared by a provider that
        // answers PROVIDER_INTERFACE, so the media documents authority is registered with the
        // shadow package manager first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:" + id);
        assertEquals(video.getAbsolutePath(), pathViewed(document));
    }
}
