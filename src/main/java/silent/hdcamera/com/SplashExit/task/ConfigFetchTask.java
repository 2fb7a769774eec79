/*
 * Runs one HTTP GET on a background thread and hands the whole response body, or null on any
 * error, to onPostExecute on the main thread. AppConfig is changed only there.
 */
package silent.hdcamera.com.SplashExit.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import silent.hdcamera.com.SplashExit.utils.AppConfig;

/**
 * Asks the app-list service at AppConfig.mediaServiceUrl for this app's settings, sending the app
 * name. An answer is stored under "config_json" and sets AppConfig.initialized; a failed request
 * changes nothing.
 */
public class ConfigFetchTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public ConfigFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... appNames) {
        try {
            // The app name is URL-encoded so spaces or symbols survive as a query value.
            URL url = new URL(AppConfig.mediaServiceUrl + "?app_name=" + URLEncoder.encode(appNames[0], "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // An error status makes getInputStream throw, which ends in the catch and returns
            // null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Collects the body in 4 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        // An empty body is still non-null, so it is stored and also marks the config as loaded.
        if (answer != null) {
            AppConfig.putStringPref(context, "config_json", answer);
            AppConfig.initialized = true;
        }
    }
}
