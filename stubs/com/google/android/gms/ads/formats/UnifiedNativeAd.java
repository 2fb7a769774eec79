/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): a native ad, whose
 * assets a test's own call fills and hands to AdLoader.adToDeliver. The accessors keep the forms
 * that the app calls: a() headline, b() images, c() body, d() icon, e() call to action,
 * f() advertiser, g() star rating, h() store, i() price, j() video controller.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete class with public fields here; the library's ad is abstract.
 */
public class UnifiedNativeAd extends NativeAd {
    public String headline;
    public List<NativeAd.Image> images = new ArrayList<>();
    public String body;
    public NativeAd.Image icon;
    public String callToAction;
    public String advertiser;
    public Double starRating;
    public String store;
    public String price;
    /**
     * Defaults to an ad without video; in the library the served ad decides.
     */
    public VideoController videoController = new VideoController(false);

    public String a() {
        return headline;
    }

    public List<NativeAd.Image> b() {
        return images;
    }

    public String c() {
        return body;
    }

    public NativeAd.Image d() {
        return icon;
    }

    public String e() {
        return callToAction;
    }

    public String f() {
        return advertiser;
    }

    public Double g() {
        return starRating;
    }

    public String h() {
        return store;
    }

    public String i() {
        return price;
    }

    public VideoController j() {
        return videoController;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
