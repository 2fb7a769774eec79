/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): a native ad's video
 * controller; b() tells whether the ad has a video.
 */
package com.google.android.gms.ads;

public class VideoController {
    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean b() {
        return hasVideo;
    }

    /**
     * Only stored and never called here, unlike the library, which calls them on video events.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void d() {
        }
    }
}
