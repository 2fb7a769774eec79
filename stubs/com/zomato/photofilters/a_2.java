/*
 * Stand-in for the photo filter library (not served): its sixteen preset filters a(Context) ...
 * p(Context), each a different colour effect.
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Each preset here is one colour matrix and ignores its Context, so its look need not match the
 * library's matching preset, which can combine tone curves, vignettes and other sub-filters.
 */
public class a_2 {

    private static Filter matrix(float... values) {
        return new Filter(new ColorMatrix(values));
    }

    private static Filter scale(float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, g, b, 1f);
        return new Filter(matrix);
    }

    private static Filter saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return new Filter(matrix);
    }

    private static Filter shift(float r, float g, float b) {
        return matrix(1, 0, 0, 0, r, 0, 1, 0, 0, g, 0, 0, 1, 0, b, 0, 0, 0, 1, 0);
    }

    private static Filter contrast(float c) {
        float t = 128f * (1f - c);
        return matrix(c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0);
    }

    /** Sepia. */
    public static Filter a(Context context) {
        return matrix(.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0,
                0, 0, 0, 1, 0);
    }

    /** Grey. */
    public static Filter b(Context context) {
        return saturation(0f);
    }

    /** Vivid colours. */
    public static Filter c(Context context) {
        return saturation(1.8f);
    }

    /** Faded colours. */
    public static Filter d(Context context) {
        return saturation(0.4f);
    }

    /** Warm. */
    public static Filter e(Context context) {
        return scale(1.2f, 1.05f, 0.8f);
    }

    /** Cool. */
    public static Filter f(Context context) {
        return scale(0.8f, 1.0f, 1.25f);
    }

    /** Brighter. */
    public static Filter g(Context context) {
        return shift(40, 40, 40);
    }

    /** Darker. */
    public static Filter h(Context context) {
        return shift(-40, -40, -40);
    }

    /** More contrast. */
    public static Filter i(Context context) {
        return contrast(1.5f);
    }

    /** Less contrast. */
    public static Filter j(Context context) {
        return contrast(0.6f);
    }

    /** Negative. */
    public static Filter k(Context context) {
        return matrix(-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0);
    }

    /** Red and blue channels swapped. */
    public static Filter l(Context context) {
        return matrix(0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Rose tint. */
    public static Filter m(Context context) {
        return shift(45, 0, 20);
    }

    /** Green tint. */
    public static Filter n(Context context) {
        return shift(-10, 35, -10);
    }

    /** Hue turned a third of the way round. */
    public static Filter o(Context context) {
        return matrix(0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Black and white, no greys. */
    public static Filter p(Context context) {
        return matrix(85, 85, 85, 0, -128 * 255, 85, 85, 85, 0, -128 * 255, 85, 85, 85, 0, -128 * 255,
                0, 0, 0, 1, 0);
    }
}
