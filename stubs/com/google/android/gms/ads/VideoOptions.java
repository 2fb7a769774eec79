/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): video options, which
 * carry nothing.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
