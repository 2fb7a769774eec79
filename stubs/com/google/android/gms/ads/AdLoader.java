/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): the native ad loader.
 * A request reports no fill to the ad listener, unless a test's own call has handed an ad to
 * adToDeliver: the next request then delivers that ad, once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    public static UnifiedNativeAd adToDeliver;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Answers at once, inside this call, with no network request; the library's loader fetches the
     * ad and calls back later.
     */
    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = adToDeliver;
        adToDeliver = null;
        if (ad != null && builder.adLoadedListener != null) {
            builder.adLoadedListener.onUnifiedNativeAdLoaded(ad);
        } else if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.adLoadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
