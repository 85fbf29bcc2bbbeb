package talledex.hdvideoplayer.videoxxplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreProvider;

/**
 * Starts the app in its host here, Robolectric, as the system does: the manifest's launcher
 * activity, then whatever it opens, with the media store stand-in serving the videos under the
 * folder given as -Dvideos=DIR. It prints the texts on screen and writes a picture of it to
 * -Dscreenshot (target/screen.png). Run: mvn -B test -Dtest=AppStart -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Robolectric's media player plays each served file as a clip of this length.
     */
    public static final int CLIP_LENGTH_MS = 60000;

    /**
     * Serves the folder's videos through the media store stand-in, tells Robolectric's media
     * player of each file, and grants the storage permissions as the user would.
     */
    public static List<File> serve(File folder) {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.register(folder);
        List<File> files = new ArrayList<>();
        MediaStoreProvider.collect(folder, files);
        for (File file : files) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(CLIP_LENGTH_MS, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return files;
    }

    /**
     * Lets the main thread and the app's own threads run for about the given time.
     */
    public static void run(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Takes steps that start AsyncTasks, holds their background work until all steps are done,
     * then runs it in order, so that several loads start before any of them fills its list.
     */
    public static void holdingBackgroundWork(Runnable steps) throws InterruptedException {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        steps.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.runAll();
        run(300);
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        serve(new File(System.getProperty("videos", ".")).getAbsoluteFile());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each screen the shown one opens is started in its place, as the system would.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            run(3000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        for (String text : texts) System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
