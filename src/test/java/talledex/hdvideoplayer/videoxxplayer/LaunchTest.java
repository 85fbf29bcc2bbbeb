/*
 * Builds the splash screen, lets its start-up delay pass and checks it opens the folder list and
 * finishes itself.
 */
package talledex.hdvideoplayer.videoxxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoSplashscreen;
import talledex.hdvideoplayer.videoxxplayer.videoactivity.videoVideoFolders;
import talledex.hdvideoplayer.videoxxplayer.videoutil.VideoPlayerAds;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheFolderListAndFinishes() throws Exception {
        ActivityController<videoSplashscreen> controller = Robolectric.buildActivity(videoSplashscreen.class).setup();
        videoSplashscreen splash = controller.get();
        // A real two-second sleep comes before idling the main looper; the hand-off asserted below
        // has to have run by then.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives the intent the splash started, so its component names the
        // next screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(videoVideoFolders.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The interstitial is asked for, but none is ever served, so nothing is shown.
        assertFalse(VideoPlayerAds.interstitialAd.isLoaded());
        assertNull(VideoPlayerAds.loadingDialog);
    }
}
