/*
 * Shows a full-screen start screen with a four-column grid of promoted apps, filled either from
 * SplashLoader results delivered to onSplashDataLoaded or, when offline, from JSON cached under
 * the "splash_json" preference. onCreate runs a config task that the "gm" preference limits to one
 * start, asks for runtime permissions on API 23 and up, prepares an interstitial ad and wires the
 * start image. Clicking it opens SecondSplashActivity for a result and then tries to show the
 * interstitial. While resumed, a NetworkChangeReceiver built with this activity is registered for
 * connectivity changes, and onNetworkChanged reruns showSplashFlow. App lists, background
 * resources and links are shared through static AppConfig fields.
 */
package silent.hdcamera.com.SplashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.Receiver.NetworkChangeReceiver;
import silent.hdcamera.com.SplashExit.model.AppInfo;
import silent.hdcamera.com.SplashExit.network.SplashLoader;
import silent.hdcamera.com.SplashExit.task.ConfigFetchTask;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

public class FirstSplashActivity extends AppCompatActivity implements SplashLoader.SplashCallback, View.OnClickListener {
    private RecyclerView appList;
    private ImageView startImage;

    private silent.hdcamera.com.SplashExit.adapters.FirstSplashAdapter adapter;
    /**
     * Only read in fetchConfig, where the value 0 lets a missing "gm" preference be seeded with
     * "0".
     */
    private int startCount;

    private InterstitialAd interstitialAd;

    private NetworkChangeReceiver networkReceiver;

    private SplashLoader splashLoader;
    /**
     * Static, so every instance shares it, and fetchConfig reassigns it on each call.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * The "gm" preference as last read by fetchConfig: empty before the first seeding, "0" until
     * the config task has been started, and "1" after that.
     */
    String gmValue;

    // Runs the config task once; the "gm" preference records whether it already ran
    private void fetchConfig(String appName) {
        // Example: on the first launch "gm" is missing, so it reads as empty and is seeded with
        // "0". If the device is online, the task runs and "gm" becomes "1", so later launches skip
        // it. If the device is offline, "gm" stays "0" and the task runs on the next online
        // launch.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmValue = prefs.getString("gm", "");

        if ((startCount == 0) && (gmValue.equals(""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes synchronously, so the read on the next line already sees "0".
            editor.commit();
            gmValue = prefs.getString("gm", "");
        }

        if (AppConfig.isNetworkAvailable(this)) {
            try {
                if (gmValue.equals("0")) {
                    (new ConfigFetchTask(getApplicationContext())).execute(new String[]{appName});
                    // The "1" is written as soon as execute returns, without waiting on the task's
                    // outcome. If execute throws, the catch skips this write and a later launch
                    // tries again.
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebuilds AppConfig.firstSplashBackgrounds with one entry per app and then attaches a new
     * adapter in place of any earlier one. An empty list clears the backgrounds and leaves the
     * grid with no items.
     */
    private void showAppList(ArrayList<AppInfo> apps) {
        appList.setVisibility(View.VISIBLE);
        AppConfig.firstSplashBackgrounds.clear();

        // Cycle through the five list item backgrounds
        for (int i = 0; i < apps.size(); i++) {
            // AppConfig.splashBackgroundIndex is static and is not reset here, so the cycle carries
            // on from where the previous call stopped. For example, 3 apps after an earlier list of 2
            // get bg_3, bg_4 and bg_5. An index outside 0..4 adds no background for that item.
            if (AppConfig.splashBackgroundIndex == 0) {
                AppConfig.firstSplashBackgrounds.add(R.mipmap.applist1_bg_1);
                AppConfig.splashBackgroundIndex = 1;
            } else if (AppConfig.splashBackgroundIndex == 1) {
                AppConfig.firstSplashBackgrounds.add(R.mipmap.applist1_bg_2);
                AppConfig.splashBackgroundIndex = 2;
            } else if (AppConfig.splashBackgroundIndex == 2) {
                AppConfig.firstSplashBackgrounds.add(R.mipmap.applist1_bg_3);
                AppConfig.splashBackgroundIndex = 3;
            } else if (AppConfig.splashBackgroundIndex == 3) {
                AppConfig.firstSplashBackgrounds.add(R.mipmap.applist1_bg_4);
                AppConfig.splashBackgroundIndex = 4;
            } else if (AppConfig.splashBackgroundIndex == 4) {
                AppConfig.firstSplashBackgrounds.add(R.mipmap.applist1_bg_5);
                AppConfig.splashBackgroundIndex = 0;
            }
        }

        adapter = new silent.hdcamera.com.SplashExit.adapters.FirstSplashAdapter(this, apps);
        appList.setAdapter(adapter);
    }

    /**
     * On API 23 and up, a permission that is not granted is always added to neededPermissions. The
     * method returns false only when the permission is missing and no rationale should be shown.
     * It returns true when the permission is granted, when the API is below 23, or when a
     * rationale is due.
     */
    private boolean checkPermission(List<String> neededPermissions, String permission) {

        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(permission);
            // If we should give explanation of requested permissions
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the missing permissions among the five checked and asks for all of them in one
     * dialog. Nothing is requested when all five are already granted.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permisionItemList = new ArrayList<>(); // Permission item (Storage, Microphone, Phone .......)
            List<String> permissionList = new ArrayList<>(); // Permissions to request

            if (!checkPermission(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permisionItemList.add("Read Storage");

            if (!checkPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permisionItemList.add("Write Storage");

            if (!checkPermission(permissionList, Manifest.permission.CAMERA))
                permisionItemList.add("cccc Storage");

            if (!checkPermission(permissionList, Manifest.permission.RECORD_AUDIO))
                permisionItemList.add("ccccsd Storage");

            if (!checkPermission(permissionList, Manifest.permission.ACCESS_FINE_LOCATION))
                permisionItemList.add("cccc Sfftorage");

            // If there is some permission not given yet
            if (permissionList.size() > 0) {
                // Request code 111 is the one matched in onRequestPermissionsResult.
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 111);
            }
        }
    }

    private void loadSplashAds() {
        // Same loader call as loadExitAds, with a different path; the last argument is false here
        // and true there, and onSplashDataLoaded branches on its isExitApp flag.
        splashLoader.fetchSplashData(this, "/app_link/silent_media_app_splash/", false);
    }

    private void loadExitAds() {
        splashLoader.fetchSplashData(this, "/app_link/silent_media_app_exit/", true);
    }

    /**
     * Offline path. The cached JSON must have a true "status". A non-empty "ac_link" or
     * "privacy_link" replaces the AppConfig value. A missing "status" or "data" key throws
     * JSONException, which is only printed, so nothing is shown.
     */
    private void loadCachedSplash() {
        String cachedSplashJson = AppConfig.getStringPref(this, "splash_json");

        if (!TextUtils.isEmpty(cachedSplashJson)) {
            try {
                JSONObject mainObject = new JSONObject(cachedSplashJson);
                if (mainObject.getBoolean("status")) {

                    // optString yields an empty string for a missing key, so a missing link keeps
                    // the value already in AppConfig.
                    if (mainObject.optString("ac_link")!= null && !TextUtils.isEmpty(
                            mainObject.optString("ac_link"))) {
                        AppConfig.accountLink = mainObject.optString("ac_link");
                    }
                    if (mainObject.optString("privacy_link") != null && !TextUtils.isEmpty(
                            mainObject.optString("privacy_link"))) {
                        AppConfig.privacyLink = mainObject.optString("privacy_link");
                    }
                    JSONArray dataJsonArray = mainObject.getJSONArray("data");
                    // An empty "data" array leaves the grid as it was instead of clearing it.
                    if (dataJsonArray.length() != 0) {
                        ArrayList<AppInfo> infos = splashLoader.parseAppInfos(dataJsonArray);
                        showAppList(infos);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSplashDataLoaded(ArrayList<AppInfo> apps, boolean isExitApp) {
        // Splash results go to splashApps and are shown; exit results are only stored in moreApps.
        // null or empty input becomes an empty list, so later size() calls do not hit null.
        if (!isExitApp) {
            ArrayList<AppInfo> finalApps;

            if (apps != null && apps.size() > 0) {
                finalApps = apps;
                AppConfig.splashApps = finalApps;
            } else {
                finalApps = new ArrayList<>();
                AppConfig.splashApps = finalApps;
            }
            showAppList(finalApps);
        } else {
            ArrayList<AppInfo> finalApps;

            if (apps != null && apps.size() > 0) {
                finalApps = apps;
            } else {
                finalApps = new ArrayList<>();
            }
            AppConfig.moreApps = finalApps;
        }
    }

    /**
     * Requires AppConfig.moreApps and splashApps to be non-null. Exit data is requested only while
     * moreApps is empty.
     */
    public void showSplashFlow() {
        if (AppConfig.isNetworkAvailable(this)) {
            loadSplashAds();

            if (AppConfig.moreApps.size() <= 0) {
                loadExitAds();
            }

            // Already loaded splash apps are shown straight from AppConfig, without waiting on the
            // request made above.
            if (AppConfig.splashApps.size() > 0) {
                showAppList(AppConfig.splashApps);
            } else {
                loadSplashAds();
            }
        } else {
            loadCachedSplash();
        }
    }

    /**
     * Public entry that reruns the whole flow: network requests when online, the cache when
     * offline.
     */
    public void onNetworkChanged() {
        showSplashFlow();
    }

    /**
     * Creates a new ad object on each call. It must run before requestInterstitialAd, whose null
     * check otherwise makes the request do nothing.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                // Once the listener's c() callback runs, the next ad is requested straight away.
                requestInterstitialAd();
            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void f() {
                super.f();
            }
        });
    }

    public void requestInterstitialAd() {
        if (interstitialAd != null) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Does nothing while interstitialAd is null.
            interstitialAd.loadAd(adRequestBuilder.a());
        }
    }

    public void showInterstitialAd() {
        // Skipped when the ad is null or its a() check returns false.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_first_splash);

        splashLoader = new SplashLoader();
        fetchConfig(getResources().getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermissions();
        }

        // Creation comes before the request, because requestInterstitialAd needs a non-null
        // interstitialAd.
        loadInterstitialAd();
        requestInterstitialAd();

        startImage = findViewById(R.id.iv_get_start);
        startImage.setOnClickListener(this);

        appList = findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);

        TextView txtAcc = findViewById(R.id.txt_acc_name);
        Typeface appTypeface = AppConfig.getAppTypeface(this);
        txtAcc.setTypeface(appTypeface);

        // GridLayoutManager extends LinearLayoutManager, so the wider declared type holds the grid
        // with 4 columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        appList.setLayoutManager(layoutManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1020 or 1023 with RESULT_OK closes this screen. Any other result, such as a
        // cancel, keeps it open.
        if (requestCode == 1020 && resultCode == RESULT_OK) finish();
        if (requestCode == 1023 && resultCode == RESULT_OK) finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_get_start) {
            // The next screen is started first, and the interstitial is shown afterwards if it is
            // ready.
            startActivityForResult(new Intent(this, SecondSplashActivity.class), 1020);
            showInterstitialAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume. It pairs with the unregister in onPause, which
        // relies on this having run.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * With an empty body, back presses are swallowed; this screen closes only through the finish()
     * calls here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Both storage permissions are seeded as granted, because one that was already
                // granted is not part of this request and would otherwise be missing from the map.
                // For example, if only CAMERA was requested, both storage entries stay granted and
                // the check below passes even when the camera is denied.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check Storage Permissions
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Only a storage denial reaches this point; the message is shown and the
                        // screen closes.
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage, Contacts, Microphone & Phone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
