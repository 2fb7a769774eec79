/*
 * Holds app-wide static state shared by the splash and exit screens: service address strings, the
 * promoted app lists, the background resource lists that the adapters read by position, and a few
 * index counters. It also reads and writes string and boolean settings in a private
 * SharedPreferences file named after the app_name string, checks for a connected network, and
 * loads the bundled font. Everything is static, so values last only as long as the process does.
 */
package silent.hdcamera.com.SplashExit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.model.AppInfo;

public class AppConfig {

    public static boolean initialized = false;

    public static String accountLink;
    public static String privacyLink;

    public static String appName;
    public static String mediaServiceUrl = "http://apps-service.example/dj/service/GS/silent_media_app";
    public static String serviceBaseUrl = "http://apps-service.example/dj/service/";
    public static String appId = "1035";

    public static ArrayList<AppInfo> splashApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> moreApps = new ArrayList<AppInfo>();

    public static boolean isRefreshing = false;
    public static int splashBackgroundIndex = 0;

    public static ArrayList<Integer> firstSplashBackgrounds = new ArrayList<Integer>();
    public static int selectedPosition = 0;

    public static ArrayList<Integer> cardBackgrounds = new ArrayList<Integer>();
    public static int exitBackgroundIndex = 0;

    public static ArrayList<Integer> exitBackgrounds = new ArrayList<Integer>();


    /**
     * Returns an empty string both when the context is null and when the key has never been
     * stored, so callers cannot tell these cases apart.
     */
    public static String getStringPref(Context context, String key) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return settings.getString(key, "");
        }
        return "";
    }

    private static AppConfig instance = null;


    /**
     * Refreshes appName from resources on every call, even when the single instance already
     * exists.
     */
    public static AppConfig getInstance(Context instanceContext) {
        appName = instanceContext.getString(R.string.app_name);
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig();
        }

        return AppConfig.instance;
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread, so the value is stored by the
        // time this returns; its boolean result is ignored.
        editor.commit();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * True only when there is an active network and it reports being connected; without an active
     * network, getActiveNetworkInfo gives null and this returns false.
     */
    public static Boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static Typeface getAppTypeface(Context context) {
        // Builds a new Typeface from the asset on each call, and each adapter holder calls it
        // once.
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }
}
