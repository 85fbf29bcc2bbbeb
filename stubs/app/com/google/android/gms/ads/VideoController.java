/*
 * Stand-in for Google Mobile Ads, which is not served here (see README): the video controller of
 * a native ad, which the stand-in never delivers.
 */
package com.google.android.gms.ads;

public abstract class VideoController {

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract float getAspectRatio();

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
