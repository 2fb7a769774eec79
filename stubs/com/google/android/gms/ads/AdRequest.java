/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): an ad request, which
 * carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
