package talledex.hdvideoplayer.videoxxplayer.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

// SKELETON: replaced by the real player (issue 5)
public class videoVideoPlayer extends FrameLayout implements videoIUserMethods {
    public static View menuPanel;
    public View overlayView, controlsView;
    public Handler controlsHandler = new Handler();
    public boolean touchOnLeftHalf;
    public float touchX;
    public int viewWidth;
    public Toolbar toolbar;

    public videoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar);
        menuPanel = new View(context);
        controlsView = new View(context);
    }

    public void hideControls() {}
    public void updateGestureState() {}
    public void applyGesture() {}
    public void setSource(Uri uri) {}
    public void setCallback(videoVideoCallback callback) {}
    public void start() {}
    public void pause() {}
    public boolean isPlaying() { return false; }
    public void seekTo(int ms) {}
    public int getCurrentPosition() { return 0; }
    public int getDuration() { return 0; }
    public void setVolume(float l, float r) {}
    public void setSpeed(float s) {}
    public void reload() {}
    public void reset() {}
    public void release() {}
    public Toolbar getToolbar() { return toolbar; }
    public void setmTitle(String t) {}
    public void setLoadingStyle(int s) {}
    public void setNavigationVisible(boolean v) {}
    public void disablePrevious() {}
    public void disableNext() {}
    public void notifyResumed() {}
    public void updateProgress() {}
    public void pauseAutoHide() {}
    public void resumeAutoHide() {}
    public void attachWindow(Window w) {}
    public void setZoomEnabled(boolean z) {}

    public class ZoomOnTouchListeners {
        public videoVideoPlayer videoPlayer = videoVideoPlayer.this;
    }
}
