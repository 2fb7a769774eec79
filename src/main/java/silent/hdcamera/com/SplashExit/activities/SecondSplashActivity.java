/*
 * Sends the two buttons to the editor and to the saved pictures, and opens ExitActivity on back. A
 * receiver built with this activity listens for connectivity broadcasts only between onResume and
 * onPause. While online with no exit list held, onNetworkChanged asks SplashLoader for the list,
 * and the callback stores it.
 */
package silent.hdcamera.com.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import silent.hdcamera.com.Editor.Home;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.Receiver.NetworkChangeReceiver;
import silent.hdcamera.com.SplashExit.model.AppInfo;
import silent.hdcamera.com.SplashExit.network.SplashLoader;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

/**
 * The screen after the splash: start opens the editor, My Creation the saved pictures, back the
 * exit screen. Online, it fetches the exit list into AppConfig.moreApps while that is empty.
 */
public class SecondSplashActivity extends AppCompatActivity implements SplashLoader.SplashCallback, View.OnClickListener {

    private NetworkChangeReceiver networkReceiver;
    private SplashLoader splashLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        splashLoader = new SplashLoader();
        findViewById(R.id.iv_start).setOnClickListener(this);
        findViewById(R.id.iv_my_creation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start) {
            startActivity(new Intent(this, Home.class));
        } else if (v.getId() == R.id.iv_my_creation) {
            startActivity(new Intent(this, MyCreationActivity.class));
        }
    }

    public void onNetworkChanged() {
        // The size check stops refetching once a list has arrived. moreApps must never be null,
        // which onSplashDataLoaded keeps true by storing an empty list in place of null.
        if (AppConfig.isNetworkAvailable(this) && AppConfig.moreApps.size() <= 0) {
            splashLoader.fetchSplashData(this, "/app_link/silent_media_app_exit/", true);
        }
    }

    @Override
    public void onSplashDataLoaded(ArrayList<AppInfo> apps, boolean isExitApp) {
        if (isExitApp) {
            // An empty answer leaves moreApps empty, so the next network change fetches again.
            AppConfig.moreApps = apps != null ? apps : new ArrayList<AppInfo>();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen itself.
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on each resume pairs with the unregister in onPause, so changes are heard
        // only while this screen is in front.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
