/*
 * Splash screen that either closes at once or plays three entry animations while a background
 * thread waits. After 1.5 seconds the thread opens the folder list, finishes the splash and shows
 * an interstitial. Loading of that interstitial starts in onCreate. onDestroy interrupts the
 * thread, and an interrupted wait returns before anything is started.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import talledex.hdvideoplayer.videoxxplayer.videoutil.VideoPlayerAds;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xplayer.hdvideoplayer.videoxxplayer.R;

public class videoSplashscreen extends Activity {
   public TextView splashTitle;
   /**
    * Stays null when the splash finishes at once, which is why onDestroy checks it.
    */
   public Thread waitThread;

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Laid out without limits only on API levels above 18.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      }

      this.setContentView(R.layout.videoactivity_splash_screen);
      // When the launch only brings the app to the front, the splash closes at once instead of
      // starting again.
      if((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
         this.finish();
      } else {
         // Started before the wait so the interstitial has the 1.5 seconds to load before
         // WaitThread asks to show it.
         VideoPlayerAds.loadInterstitial(this);
         this.splashTitle = this.findViewById(R.id.textView);
         Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
         // reset returns the animation to its start before it is run.
         alphaAnim.reset();
         LinearLayout linear = this.findViewById(R.id.lin_lay);
         linear.clearAnimation();
         linear.startAnimation(alphaAnim);
         Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate);
         anim.reset();
         ImageView iv = this.findViewById(R.id.splash);
         iv.clearAnimation();
         iv.startAnimation(anim);
         // A separate instance of the same translate animation, so the title and the image each
         // run their own.
         Animation titleAnim = AnimationUtils.loadAnimation(this, R.anim.translate);
         titleAnim.reset();
         this.splashTitle.clearAnimation();
         this.splashTitle.startAnimation(titleAnim);
         (this.waitThread = new WaitThread(this)).start();
      }
   }

   // Leaving the splash ends the wait, so the folder list does not open after the user left.
   @Override
   public void onDestroy() {
      if (this.waitThread != null) this.waitThread.interrupt();
      super.onDestroy();
   }

   /**
    * Keeps a reference to the splash so it can start the next screen and finish the splash from
    * this thread.
    */
   public static class WaitThread extends Thread {
      public final videoSplashscreen splashScreen;

      public WaitThread(videoSplashscreen splashscreen) {
         this.splashScreen = splashscreen;
      }

      @Override
      public void run() {
         // Fifteen sleeps of 100 ms add up to 1500 ms; an interrupt during any sleep returns at
         // once, skipping the navigation.
         int waited = 0;
         while (waited < 1500) {
            try {
               Thread.sleep(100);
               waited += 100;
            } catch (InterruptedException e) {
               return;
            }
         }
         // The folder list is started first, then the splash is finished, then the interstitial is
         // shown with the splash as its context.
         this.splashScreen.startActivity(new Intent(this.splashScreen, videoVideoFolders.class));
         this.splashScreen.finish();
         VideoPlayerAds.showInterstitial(this.splashScreen);
      }
   }
}
