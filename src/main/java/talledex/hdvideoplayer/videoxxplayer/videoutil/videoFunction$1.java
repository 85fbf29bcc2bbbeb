package talledex.hdvideoplayer.videoxxplayer.videoutil;

import android.view.View;

public final class videoFunction$1 implements Runnable {
    public final View view;

    public videoFunction$1(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Meant to be posted for later, so the view is hidden after a delay.
        this.view.setVisibility(View.GONE);
    }
}
