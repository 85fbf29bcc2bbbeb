/*
 * Holds the application-wide instance and a one-time rating prompt. showRateDialog reads a boolean
 * stored under "rateus" in the private "theme" preferences, and once that boolean is true it
 * returns without showing anything. Only openPlayStore sets the flag, and it is reached from
 * either rating control in the dialog. "Ask me later" and Back only cancel, so the next call shows
 * the dialog again. onCreate stores the running application in the static instance field.
 */
package talledex.hdvideoplayer.videoxxplayer.videoactivity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import xplayer.hdvideoplayer.videoxxplayer.R;

public class videoMyApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs; Android calls the Application's onCreate once per process.
     */
    public static videoMyApplication instance;
    public Dialog rateDialog;

    public void setRateUsShown(boolean shown) {
        SharedPreferences prefsPrivate = getSharedPreferences("theme", MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putBoolean("rateus", shown);
        // commit writes synchronously before returning; the boolean it reports is not checked.
        prefsPrivateEditor.commit();
    }

    public void showRateDialog(final Context context) {
        if (isRateUsShown())
            return;
        rateDialog = new Dialog(context, R.style.MyDialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so touching outside does nothing and Back is handled only by the key
        // listener set below.
        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.rate_dialog);
        rateDialog.getWindow().getAttributes().windowAnimations = R.style.RateDialogAnimation;

        Button ivRateIt = rateDialog.findViewById(R.id.ivRateIt);
        Button ivAskMeLater = rateDialog.findViewById(R.id.ivAskMeLater);
        LinearLayout layoutRate = rateDialog.findViewById(R.id.layRate);

        ivRateIt.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
        // Tapping the whole rate layout or the rate button does the same thing: set the flag, open
        // the store, then close the dialog.
        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(context);
                rateDialog.dismiss();
            }
        });
        ivRateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(context);
                rateDialog.dismiss();
            }
        });
        ivAskMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.cancel();
            }
        });

        rateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP cancels once per press rather than on both down and up;
                // returning false leaves the event to default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    rateDialog.cancel();
                }
                return false;
            }
        });

        rateDialog.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isRateUsShown() {
        SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
        boolean shown = prefs.getBoolean("rateus", false);
        return shown;
    }

    /**
     * Sets the flag before any launch is tried, then opens the https store page and falls back to
     * the market: scheme when no activity handles the first intent.
     */
    public void openPlayStore(Context context) {
        setRateUsShown(true);
        try {
            String packageName = context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName())));
        }
    }
}
