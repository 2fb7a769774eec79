/*
 * Covers the launch path. FirstSplashActivity asks for storage and camera permissions, shows a
 * four-column grid of apps from the splash service or from the "splash_json" cache, and hands off
 * to SecondSplashActivity. SecondSplashActivity loads the exit list and routes to the editor, the
 * creations screen and the exit screen. One test points AppConfig.serviceBaseUrl at a local
 * AppListService serving a bad answer to reach the failure path. Another test checks that the
 * remote config is stored once and not fetched again after the "gm" preference becomes 1.
 */
package silent.hdcamera.com.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import appservice.AppListService;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import silent.hdcamera.com.AppTestSupport;
import silent.hdcamera.com.Editor.Home;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.activities.ExitActivity;
import silent.hdcamera.com.SplashExit.activities.FirstSplashActivity;
import silent.hdcamera.com.SplashExit.activities.MyCreationActivity;
import silent.hdcamera.com.SplashExit.activities.SecondSplashActivity;
import silent.hdcamera.com.SplashExit.network.SplashLoader;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This is the application the activities run in, so preferences written through it are the
     * ones they read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvApplist);
    }

    private static int shown(Activity activity) {
        // -1 means no adapter was set, as opposed to an adapter with zero items.
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private FirstSplashActivity launch() {
        // The launcher intent comes from the package manager and is asserted to name
        // FirstSplashActivity, so the manifest's launcher entry is checked too.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstSplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(FirstSplashActivity.class, launcher).setup().get();
    }

    @Test
    public void launchAsksPermissionsAndClosesWhenStorageIsDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FirstSplashActivity activity = launch();
        // The window has the fullscreen flag, and two permissions are requested under code 111.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(4, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // A denial in the second result slot alone leaves the activity running. A denial in the
        // first slot finishes it with a toast about storage.
        activity.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage"));
    }

    @Test
    public void onlineShowsTheServiceListAndATapOpensTheApp() throws Exception {
        FirstSplashActivity activity = launch();
        connectivityChanged();
        // Both conditions are awaited, the grid's six apps and four entries in AppConfig.moreApps,
        // since they fill separately. The response is then cached under splash_json, and its
        // ac_link is copied into accountLink.
        idleUntil(() -> shown(activity) == 6 && AppConfig.moreApps.size() == 4);
        RecyclerView list = list(activity);
        assertEquals("Sky Notes", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertTrue(AppConfig.getStringPref(app, "splash_json").contains("Sea Clock"));
        assertEquals("market://search?q=pub:Sample+Developer", AppConfig.accountLink);

        // The second row's card starts ACTION_VIEW on that app's link.
        list.getChildAt(1).findViewById(R.id.cvApp).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=example.leaf.timer", opened.getDataString());
    }

    @Test
    public void offlineShowsTheCachedListWithTheBackgroundCycleCarriedOn() {
        AppConfig.putStringPref(app, "splash_json", "{\"status\":true,\"ac_link\":\"market://cached\",\"data\":["
                + "{\"application_name\":\"A\",\"application_link\":\"a\",\"icon_link\":\"\"},"
                + "{\"application_name\":\"B\",\"application_link\":\"b\",\"icon_link\":\"\"},"
                + "{\"application_name\":\"C\",\"application_link\":\"c\",\"icon_link\":\"\"}]}");
        // Backgrounds are taken in a cycle starting at this index. With three apps, indices 3, 4,
        // 0 give bg_4, bg_5, bg_1 and the next index is left at 1, so the cycle wraps after the
        // fifth background.
        AppConfig.splashBackgroundIndex = 3;
        goOffline();
        FirstSplashActivity activity = launch();
        connectivityChanged();
        assertEquals(3, shown(activity));
        assertEquals("market://cached", AppConfig.accountLink);
        assertEquals(java.util.Arrays.asList(R.mipmap.applist1_bg_4, R.mipmap.applist1_bg_5, R.mipmap.applist1_bg_1),
                AppConfig.firstSplashBackgrounds);
        assertEquals(1, AppConfig.splashBackgroundIndex);
    }

    @Test
    public void aBadAnswerOrAMissingListShowsAnEmptyGrid() throws Exception {
        // The local AppListService is given this folder, which holds a splash answer with status
        // true but no data array.
        Files.write(new File(folder.getRoot(), "silent_media_app_splash.json").toPath(), "{\"status\":true}".getBytes());
        AppListService broken = new AppListService(folder.getRoot(), 0);
        // The service base URL is redirected to the local service. The finally block stops the
        // service even when an assertion fails.
        AppConfig.serviceBaseUrl = broken.baseUrl() + "/dj/service/";
        try {
            FirstSplashActivity activity = launch();
            connectivityChanged();
            // The answer still ends in an empty grid, yet it is cached verbatim; the test waits
            // for both conditions.
            idleUntil(() -> shown(activity) == 0 && AppConfig.getStringPref(app, "splash_json").length() > 0);
            assertEquals("{\"status\":true}", AppConfig.getStringPref(app, "splash_json"));
        } finally {
            broken.stop();
        }
    }

    @Test
    public void loaderParsesEveryAppOrNone() throws Exception {
        // parseAppInfos is all or nothing. An empty array gives an empty list, and one entry
        // without icon_link makes the whole result null.
        SplashLoader loader = new SplashLoader();
        JSONArray apps = new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"a\",\"icon_link\":\"i\"}]");
        assertEquals("i", loader.parseAppInfos(apps).get(0).getIconLink());
        assertEquals(0, loader.parseAppInfos(new JSONArray()).size());
        apps.put(new org.json.JSONObject("{\"application_name\":\"B\",\"application_link\":\"b\"}"));
        assertNull(loader.parseAppInfos(apps));
    }

    @Test
    public void startOpensTheSecondSplashWhoseResultClosesTheSplash() {
        FirstSplashActivity activity = launch();
        // Get Start opens SecondSplashActivity for result with code 1020. RESULT_CANCELED leaves
        // the splash open, while RESULT_OK finishes it.
        activity.findViewById(R.id.iv_get_start).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1020, started.requestCode);
        assertEquals(SecondSplashActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configIsFetchedOnceGuardedByTheGmPreference() throws Exception {
        launch();
        // The first launch stores the settings file's content from the stub data as config_json
        // and sets gm to 1 in the package-named preferences.
        idleUntil(() -> AppConfig.initialized);
        String settings = new String(Files.readAllBytes(new File("stubs/appservice/data/settings/Photo Editor.json").toPath()));
        assertEquals(settings, AppConfig.getStringPref(app, "config_json"));
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        // config_json and the initialized flag are cleared and the app is relaunched. Because gm
        // is already 1, nothing is fetched: after a 500 ms wait and idling, config_json is still
        // empty.
        AppConfig.putStringPref(app, "config_json", "");
        AppConfig.initialized = false;
        launch();
        Thread.sleep(500);
        idle();
        assertEquals("", AppConfig.getStringPref(app, "config_json"));
    }

    @Test
    public void secondSplashFetchesTheExitListAndOpensEditorCreationsAndExit() throws Exception {
        // Online, the second splash fills moreApps with four apps. Start opens Home, My Creation
        // opens MyCreationActivity, and back opens ExitActivity.
        SecondSplashActivity activity = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        connectivityChanged();
        idleUntil(() -> AppConfig.moreApps.size() == 4);
        assertEquals("Rose Music", AppConfig.moreApps.get(0).getApplicationName());

        activity.findViewById(R.id.iv_start).performClick();
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
