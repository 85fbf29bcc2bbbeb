/*
 * Settings screen whose four rows all route through one onClick to email feedback, clearing the
 * history table, rating and sharing. It also shows a storage path and loads one native ad into a
 * container sized from the screen height. onCreate reads screenHeight before starting the ad load.
 * The loaded ad then goes from NativeAdLoadedListener through bindNativeAd to populateNativeAd,
 * which sizes its media from that same field. On about half of the openings an interstitial is
 * also shown.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import talledex.hdvideoplayer.videoxxplayer.videoutil.VideoPlayerAds;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.internal.ConnectionErrorMessages;

import java.util.List;
import java.util.Random;

import xplayer.hdvideoplayer.videoxxplayer.R;

import talledex.hdvideoplayer.videoxxplayer.videodatabase.videoCommonDatabase;
import talledex.hdvideoplayer.videoxxplayer.videoutil.videoSharedPref;

public class videoSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created and applied in onCreate before super.onCreate, so the theme is in place before any
     * view is inflated.
     */
    public videoSharedPref sharedPref;

    public Toolbar toolbar;
    public TextView pathText;
    public RelativeLayout historyLayout, shareLayout, rateLayout, feedbackLayout;
    public videoCommonDatabase database;

    public FrameLayout adContainer;
    /**
     * Stays 0 until onCreate reads the display metrics; populateNativeAd sizes its media views
     * from it.
     */
    public int screenHeight = 0;

    /**
     * Static bridge that lets the static loaded-listener reach the instance method
     * populateNativeAd on the activity it holds.
     */
    public static void bindNativeAd(videoSettingActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        activity.populateNativeAd(nativeAd, adView);
    }

    public void shareApp(Context context) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        // The app name fills both %1$s and %2$s; the store link is appended after this text when
        // the intent is built.
        String shareText = String.format("I am using the app: %1$s. " + "if you want to have a try, please " + "search: \"%2$s\" in play store!" + ",  Or Click on the link given below to download. " , ConnectionErrorMessages.getAppName(context), ConnectionErrorMessages.getAppName(context));
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + link);
        shareIntent.setType("text/plain");
        // Wrapping in a chooser makes the system ask which app to share with on each call.
        context.startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    /**
     * Builds the dialog through the builder's setters; the "No" button has no listener,
     * so it only dismisses.
     */
    public void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.splash_logo);
        builder.setTitle("Clear History");
        builder.setMessage("Do you want to clear history?");
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens a writable connection into the helper's database field. delete with a null
                // where clause removes every row of the table named by tableName.
                database.database = database.getWritableDatabase();
                try {
                    database.database.beginTransaction();
                    database.database.delete(database.tableName, null, null);
                    database.database.setTransactionSuccessful();
                    // Reached only if the delete did not throw; the finally block still ends the
                    // transaction and closes the connection in either case.
                    Toast.makeText(videoSettingActivity.this, "Clear History Successful !", Toast.LENGTH_SHORT).show();
                } finally {
                    database.database.endTransaction();
                    database.database.close();
                }
                // Closes the helper as well, after the connection itself is closed in the finally
                // block.
                database.close();
            }
        };
        builder.setPositiveButton("Yes", positiveListener);
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    /**
     * Builds a mailto intent with a subject naming the app. If no app can handle it, the exception
     * is caught and the user gets no message.
     */
    public void sendFeedback() {
        String subject = "Feedback about " + getString(R.string.app_name);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "mailto:" + "support@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            // cannot send email for some reason
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, replacing the default exit
        // transition.
        overridePendingTransition(R.anim.exit_animation_start, R.anim.exit_animation_end);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the ids of the four rows registered as click listeners in onCreate; any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.rv_Feedback:
                sendFeedback();
                return;
            case R.id.rv_History:
                showClearHistoryDialog();
                return;
            case R.id.rv_Rate:
                rateApp(this);
                return;
            case R.id.rv_Share:
                shareApp(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated
        // layout picks it up.
        this.sharedPref = new videoSharedPref(this);
        sharedPref.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity_setting);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Guarded because getSupportActionBar can return null; the home arrow is handled in
        // onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.database = new videoCommonDatabase(this);
        this.pathText = findViewById(R.id.tv_path);
        this.historyLayout = findViewById(R.id.rv_History);
        this.shareLayout = findViewById(R.id.rv_Share);
        this.rateLayout = findViewById(R.id.rv_Rate);
        this.feedbackLayout = findViewById(R.id.rv_Feedback);
        this.historyLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.rateLayout.setOnClickListener(this);
        this.feedbackLayout.setOnClickListener(this);
        // External storage root plus "/" plus the app name plus "/"; the path is only displayed
        // and is not created or checked here.
        String downloadfolderName = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/";
        this.pathText.setText(downloadfolderName);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Height in pixels of the default display, used for both ad size calculations.
        screenHeight = displaymetrics.heightPixels;

        adContainer = findViewById(R.id.hybridads);

        final FrameLayout.LayoutParams paramsad1 = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        // The container height is 400/1280 of the screen height, multiplied before dividing so
        // integer division truncates only once. For example, 1920 px gives 600 and 1280 px gives
        // 400. The params object is changed in place.
        paramsad1.height = (400 * screenHeight) / 1280;


        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ad_native_admob_id));

        // Each successfully loaded native ad is delivered to NativeAdLoadedListener.
        builder.forUnifiedNativeAd(new NativeAdLoadedListener(this));
        // A second withAdListener call below replaces this listener, so NativeAdListener is the one
        // the loader keeps.
        builder.withAdListener(new UnifiedAdListener(this));


        // Video creatives in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        // Only NativeAdListener is attached to the built loader for click and failure events.
        AdLoader adLoader = builder.withAdListener(new NativeAdListener(this)).build();


        // The request runs asynchronously; the result arrives later on the listeners, after
        // onCreate has returned.
        adLoader.loadAd(new AdRequest.Builder().build());

        // nextInt(2) yields 0 or 1 with equal chance, so the interstitial is attempted on roughly
        // half of the openings.
        int random = new Random().nextInt(2);
        if (random == 1)
           VideoPlayerAds.showInterstitial(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the market: scheme first and falls back to the https page, the reverse order of
     * openPlayStore in the application class. Unlike openPlayStore, it does not set the rate-us
     * flag.
     */
    public void rateApp(Context context) {
        try {
            String packageName = context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Sizes the media and image views, shows exactly one of them depending on whether the ad has
     * video, and fills headline, call to action, icon and advertiser. It then attaches the ad to
     * the view.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        VideoController vc = nativeAd.getVideoController();

        // The callback only defers to the default behaviour, so video end has no visible effect
        // here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);


        // 160/1280 of the screen height, so 1920 px gives 240. Both the media view and the image
        // view get this height, and whichever one stays visible keeps it.
        int mediaViewSize = (screenHeight * 160) / 1280;


        final LinearLayout.LayoutParams paramsad1 = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        paramsad1.height = mediaViewSize;

        final LinearLayout.LayoutParams paramsad2 = (LinearLayout.LayoutParams) mainImageView.getLayoutParams();
        paramsad2.height = mediaViewSize;


        // Video ads use the MediaView and hide the ImageView; other ads do the opposite, so only
        // one of the two is ever visible.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            vc.getAspectRatio();
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is shown; an empty list leaves the image view without a
            // drawable.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }

        }




        // The child views are registered as the ad's asset views before setNativeAd is called on
        // the view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // A missing icon hides the icon view. Setting VISIBLE in the other branch matters when an
        // inflated view starts hidden.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Same rule for the advertiser: hidden when the ad gives none.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Holds a strong reference to the activity for as long as the loader keeps this listener.
     */
    public static class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        public final videoSettingActivity ctx;

        public NativeAdLoadedListener(videoSettingActivity activity) {
            this.ctx = activity;
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            // Clears the container background and reveals the placeholder. removeAllViews ensures
            // a later load replaces the earlier ad instead of stacking on it.
            this.ctx.findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
            FrameLayout frameLayout = this.ctx.findViewById(R.id.fl_adplaceholder);
            frameLayout.setVisibility(View.VISIBLE);
            // Inflated with no parent; it is attached only after bindNativeAd has filled it.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) this.ctx.getLayoutInflater().inflate(R.layout.ad_native_admob, null);
            videoSettingActivity.bindNativeAd(this.ctx, unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }

    /**
     * Receives load failures; the activity passed to the constructor is not stored.
     */
    public static class UnifiedAdListener extends AdListener {
        public UnifiedAdListener(videoSettingActivity activity) {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ADMOB -unified- native ads failed to load = ");
            stringBuilder.append(errorCode);
            String message = stringBuilder.toString();
        }
    }

    /**
     * Click and failure listener for the loader; clicks go to the base class behaviour.
     */
    public static class NativeAdListener extends AdListener {
        public NativeAdListener(videoSettingActivity activity) {
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ADMOB - native ads failed to load = ");
            stringBuilder.append(errorCode);
            String message = stringBuilder.toString();
        }
    }
}
