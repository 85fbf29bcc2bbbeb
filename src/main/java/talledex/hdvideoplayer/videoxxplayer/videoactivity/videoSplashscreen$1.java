package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.app.Activity;
import android.content.Intent;
import talledex.hdvideoplayer.videoxxplayer.videoutil.VideoPlayerAds;

/**
 * Waits about 1.5 s off the main thread, then opens the folder list and closes the splash.
 */
public class videoSplashscreen$1 extends Thread {
    public final videoSplashscreen splashScreen;

    public videoSplashscreen$1(videoSplashscreen splashscreen) {
        this.splashScreen = splashscreen;
    }

    @Override
    public void run() {
        int waited = 0;
        // Sleeps in 100 ms steps, 15 steps in total.
        while (waited < 1500) {
            try {
                Thread.sleep(100);
                waited += 100;
            } catch (InterruptedException e) {
                // An interrupt ends the wait and the next screen is never started.
                return;
            }
        }
        Activity activity = this.splashScreen;
        activity.startActivity(new Intent(activity, videoVideoFolders.class));
        // The splash is finished so back does not return to it.
        this.splashScreen.finish();
        VideoPlayerAds.a(this.splashScreen);
    }
}
