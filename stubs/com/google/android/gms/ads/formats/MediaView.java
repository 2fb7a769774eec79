/*
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): the view that shows a
 * native ad's video.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws no ad media, unlike the library's view.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
