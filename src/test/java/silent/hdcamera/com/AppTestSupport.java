/*
 * Base class for the Robolectric tests. Before each test it starts the app-list service from a
 * data folder, points AppConfig's service URLs at it, and resets the static fields the app uses
 * between screens, since statics outlive a single test. After each test it stops the service.
 * Helpers run the main looper, simulate connectivity changes and send touch sequences.
 */
package silent.hdcamera.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appservice.AppListService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdLoader;

import silent.hdcamera.com.SplashExit.utils.AppConfig;

/** Shared set-up: the stand-in app-list service on loopback, fresh static state, helpers. */
public abstract class AppTestSupport {
    protected AppListService service;

    @Before
    public void startService() throws Exception {
        service = new AppListService(new File("stubs/appservice/data"), 0);
        // Both URLs are built from the service's own base URL, so the app's requests reach it.
        AppConfig.serviceBaseUrl = service.baseUrl() + "/dj/service/";
        AppConfig.mediaServiceUrl = service.baseUrl() + "/dj/service/GS/silent_media_app";
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.moreApps = new ArrayList<>();
        AppConfig.splashBackgroundIndex = 0;
        AppConfig.exitBackgroundIndex = 0;
        AppConfig.accountLink = null;
        AppConfig.initialized = false;
        // Clears any ad left queued by an earlier test.
        AdLoader.adToDeliver = null;
        // FileProvider keeps the folders it resolved in a static cache, but every Robolectric test
        // has an external-storage folder of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granting these up front lets code that checks runtime permissions take its allowed path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Sends the broadcast that Android sends a newly registered connectivity receiver. */
    protected static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers, which are dispatched on the main looper.
        idle();
    }

    protected static void goOffline() {
        // With no active network, availability checks report offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for at most 10 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Sleeping between idles gives background threads, such as HTTP requests, time to post
        // their results. The final idle runs whatever was posted as the condition turned true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** A touch on the view at (x, y) in its own coordinates: down, optional moves, up. */
    protected static void touch(View view, float x, float y, float... moveTo) {
        long now = SystemClock.uptimeMillis();
        // All events share the gesture's start as their down time, with event times 0, 10 and 20
        // ms after it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // moveTo holds x, y pairs, and the up event lands where the last move ended.
        for (int i = 0; i < moveTo.length; i += 2) {
            x = moveTo[i];
            y = moveTo[i + 1];
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
