/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): the ad listener, with
 * the callbacks in the forms that the app overrides. Each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
