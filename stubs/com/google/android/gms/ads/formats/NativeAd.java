/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): a native ad's image,
 * whose a() gives its drawable.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
