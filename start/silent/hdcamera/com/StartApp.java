/*
 * Launches the whole app against a local copy of its web service and saves the screen. The order
 * matters: the URLs are set before the activity is built so that its first requests reach the
 * local server, and the broadcast is sent after setup has registered receivers. The finally block
 * stops the server whatever fails.
 */
package silent.hdcamera.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import appservice.AppListService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import silent.hdcamera.com.SplashExit.utils.AppConfig;

/**
 * Starts the app under Robolectric: the stand-in app-list service on loopback, the service URLs
 * pointed at it, the manifest's launcher activity, the connectivity broadcast that Android sends a
 * newly registered receiver; then a screenshot of the screen once the app list shows.
 * Run: mvn -q test -Dtest=StartApp -Dscreenshot=target/start.png
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl() reads back; the data folder
        // comes from -Dservice.data.
        AppListService service = new AppListService(new File(System.getProperty("service.data", "stubs/appservice/data")), 0);
        try {
            AppConfig.serviceBaseUrl = service.baseUrl() + "/dj/service/";
            AppConfig.mediaServiceUrl = service.baseUrl() + "/dj/service/GS/silent_media_app";
            Application app = RuntimeEnvironment.getApplication();
            // Granted up front so that the app's permission checks pass without any dialog.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
            // This is null if the manifest has no launcher activity, and then the next line
            // throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent is passed so that the activity's getIntent() sees it; a class that
            // is not an Activity fails asSubclass.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            RecyclerView list = activity.findViewById(R.id.rvApplist);
            long end = System.currentTimeMillis() + 20000;
            long shownAt = 0;
            // Runs at most 20 s, and once the list has items, 3 s more: items at 4 s end it near 7
            // s, and an empty list still gives a screenshot at 20 s.
            while (System.currentTimeMillis() < end && (shownAt == 0 || System.currentTimeMillis() < shownAt + 3000)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (shownAt == 0 && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    shownAt = System.currentTimeMillis();
                }
                // Sleeping lets the server and the app's background threads progress between
                // looper passes.
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File file = new File(System.getProperty("screenshot", "target/start.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("App list shows " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount())
                    + " apps; screenshot: " + file.getAbsolutePath());
        } finally {
            service.stop();
        }
    }
}
