/*
 * Fetches a JSON document over an HTTP GET with Volley and caches its raw text in preferences. It
 * copies two links into static AppConfig fields and turns the "data" array into AppInfo objects.
 * Results go back through SplashCallback, which the passed Context itself must implement. A
 * network error, a parse failure and a setup exception each end in onSplashDataLoaded with null.
 * The isExit flag picks the preference key and is handed back unchanged, so one callback can tell
 * the two kinds of request apart.
 */
package silent.hdcamera.com.SplashExit.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import silent.hdcamera.com.SplashExit.model.AppInfo;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

public class SplashLoader {

    SplashCallback callback;
    // One queue for every fetch, so that each call does not start dispatcher threads of its own.
    private static RequestQueue queue;

    /**
     * The URL is the base URL, type and app id joined with no separator, so any slash or query
     * marker must already be part of those strings.
     */
    public void fetchSplashData(final Context context, String type, final boolean isExit) {
        try {
            // The first caller's Context builds the shared queue, and later calls reuse it even
            // when they pass a different Context.
            if (queue == null) queue = Volley.newRequestQueue(context);
            String url = AppConfig.serviceBaseUrl + type + AppConfig.appId;
            // An empty JSONObject is sent as the body of the GET.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            // The raw text is cached before any field is read, so it is stored
                            // even when the reads below fail.
                            if (isExit) AppConfig.putStringPref(context, "exit_json", response.toString());
                            else AppConfig.putStringPref(context, "splash_json",response.toString());
                            // getString throws when a key is absent, which jumps to the catch and
                            // reports null although the JSON was already cached.
                            AppConfig.privacyLink =  response.getString("privacy_link");
                            AppConfig.accountLink =  response.getString("ac_link");
                            JSONArray jsonArray = response.getJSONArray("data");
                            // org.json's getJSONArray throws rather than returning null, so a
                            // missing "data" array also ends in the catch.
                            if (jsonArray != null) {
                                callback = (SplashCallback)context;
                                // parseAppInfos can return null itself, so the callback may get
                                // null on this path too.
                                callback.onSplashDataLoaded(parseAppInfos(jsonArray), isExit);
                            }
                        } else {
                            callback = (SplashCallback)context;
                            callback.onSplashDataLoaded(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback = (SplashCallback)context;
                        callback.onSplashDataLoaded(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for network and HTTP failures, and the caller sees null,
                    // the same as for bad JSON.
                    Log.e("Error", "Error: "+ error.getMessage());
                    callback = (SplashCallback)context;
                    callback.onSplashDataLoaded(null, isExit);
                }
            }
            );
            // The request runs asynchronously, so this method returns before the callback fires.
            queue.add(jsonRequest);
        } catch(Exception ex)
        {
            ex.printStackTrace();
            callback = (SplashCallback)context;
            callback.onSplashDataLoaded(null, isExit);
        }
    }

    /**
     * Converts each element in order; a non-object element or a missing key discards the whole
     * list and returns null, while an empty array gives an empty list.
     */
    public ArrayList<AppInfo> parseAppInfos(JSONArray jsonArray)
    {

        try {
            ArrayList<AppInfo> appInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AppInfo appInfo = new AppInfo();
                appInfo.setApplicationName(jsonArray.getJSONObject(i).getString("application_name"));
                appInfo.setApplicationLink(jsonArray.getJSONObject(i).getString("application_link"));
                appInfo.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                appInfos.add(appInfo);
            }
            return appInfos;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * The Context passed to fetchSplashData is cast to this type, so it must implement it.
     */
    public interface SplashCallback
    {
        void onSplashDataLoaded(ArrayList<AppInfo> appInfos, boolean isExit);
    }
}
