/*
 * Runs the exit screen: a three-column grid of promoted apps, an exit panel and a full-screen
 * goodbye dialog that carries a native ad. A connectivity receiver registered in onResume and
 * removed in onPause calls onNetworkChanged. When online, that method shows the cached list and
 * asks SplashLoader for fresh exit links; when offline, it falls back to the JSON stored under the
 * exit_json preference. Both routes end in showAppList, which updates shared AppConfig state and
 * rebuilds the adapter. Yes opens the dialog, whose close image ends the whole task, while No
 * finishes only this screen.
 */
package silent.hdcamera.com.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.Receiver.NetworkChangeReceiver;
import silent.hdcamera.com.SplashExit.adapters.ExitListAdapter;
import silent.hdcamera.com.SplashExit.model.AppInfo;
import silent.hdcamera.com.SplashExit.network.SplashLoader;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

/**
 * Implements SplashLoader.SplashCallback so it can pass itself to fetchSplashData; parsed lists
 * are handled in onSplashDataLoaded.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener,
        SplashLoader.SplashCallback {

    private ImageView yesButton;
    private ImageView moreAppsButton;
    private ImageView noButton;
    /**
     * Created in onCreate, before any broadcast can reach onNetworkChanged, since both the online
     * fetch and the offline parse use it.
     */
    private SplashLoader loader;
    private RecyclerView appRecyclerView;
    private ExitListAdapter appAdapter;

    /**
     * Slides in when the app list is empty, when no exit config is stored, or on a back press
     * while it is gone.
     */
    private FrameLayout exitDialogLayout;
    private Dialog dialog;
    /**
     * Replaced on each resume and unregistered on the next pause.
     */
    private NetworkChangeReceiver networkReceiver;

    /**
     * Requests one native ad for the container. On success the inflated ad view replaces the
     * container's children; on failure the empty handler leaves the container unchanged.
     */
    private void loadNativeAd(final LinearLayout linearLayout) {

        AdLoader.Builder b = new AdLoader.Builder(this, getString(R.string.admob_native_advance));

            b.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_exit, null);

                    populateNativeAd(unifiedNativeAd, adView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                }
            });

            // Video and native options are attached to the builder before the chain below builds
            // the loader and sends its single request.
            VideoOptions videoOptions = new VideoOptions.Builder().a();
            b.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).a());
            b.withAdListener(new AdListener() {

                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            }).a().loadAd(new AdRequest.Builder().a());

    }

    /**
     * Binds the loaded ad to the inflated template: it picks the media or image view, registers
     * each asset view, fills the text, and hides views whose asset is absent.
     */
    private void populateNativeAd(UnifiedNativeAd unifiedNativeAd,
                                  UnifiedNativeAdView adView) {

        final UnifiedNativeAdView adView1 = adView;
        VideoController vc = unifiedNativeAd.j();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void d() {
                super.d();
            }
        });


        MediaView mediaView = adView1.findViewById(R.id.ad_media);
        ImageView imageView = adView1.findViewById(R.id.ad_image);

        // When vc.b() is true the MediaView is registered and the ImageView hidden. Otherwise the
        // reverse happens, and the ImageView shows the drawable from the first entry of the ad's
        // b() list.
        if (vc.b()) {
            adView1.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView1.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            imageView.setImageDrawable(unifiedNativeAd.b().get(0).a());

        }

        // The getters used below return these registered views, so registration has to come before
        // any of them is cast and filled.
        adView1.setHeadlineView(adView1.findViewById(R.id.ad_headline));
        adView1.setBodyView(adView1.findViewById(R.id.ad_body));
        adView1.setCallToActionView(adView1.findViewById(R.id.ad_call_to_action));
        adView1.setIconView(adView1.findViewById(R.id.ad_app_icon));
        adView1.setPriceView(adView1.findViewById(R.id.ad_price));
        adView1.setStarRatingView(adView1.findViewById(R.id.ad_stars));
        adView1.setStoreView(adView1.findViewById(R.id.ad_store));
        adView1.setAdvertiserView(adView1.findViewById(R.id.ad_advertiser));

        ((TextView) adView1.getHeadlineView()).setText(unifiedNativeAd.a());
        ((TextView) adView1.getBodyView()).setText(unifiedNativeAd.c());
        ((Button) adView1.getCallToActionView()).setText(unifiedNativeAd
                .e());

        // A missing icon uses GONE, which removes its space; the other optional assets below use
        // INVISIBLE, which keeps their layout slots.
        if (unifiedNativeAd.d() == null) {
            adView1.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView1.getIconView()).setImageDrawable(unifiedNativeAd.d()
                    .a());
            adView1.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.i() == null) {
            adView1.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getPriceView()).setText(unifiedNativeAd.i());
        }

        if (unifiedNativeAd.h() == null) {
            adView1.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getStoreView()).setText(unifiedNativeAd.h());
        }

        if (unifiedNativeAd.g() == null) {
            adView1.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView1.getStarRatingView()).setRating(unifiedNativeAd
                    .g().floatValue());
            adView1.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.f() == null) {
            adView1.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView1.getAdvertiserView()).setText(unifiedNativeAd
                    .f());
            adView1.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView1.setNativeAd(unifiedNativeAd);
    }

    /**
     * Shows the grid even for an empty list. An empty list also slides in the exit panel, while a
     * non-empty one leaves the panel as it was.
     */
    private void showAppList(ArrayList<AppInfo> arrayList) {
        appRecyclerView.setVisibility(View.VISIBLE);
        if (arrayList.size() <= 0) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_left_slide));
        }

        // Backgrounds are rebuilt on every call, but exitBackgroundIndex is static and is not reset.
        // The rotation carries on from the last call: a 3-item list followed by a 4-item list starts
        // the second list at exit_app_list4.
        AppConfig.exitBackgrounds.clear();

        // Cycle through five background images, one per list item.
        for (int i = 0; i < arrayList.size(); i++) {

            // Only values 0 to 4 add an entry. After the fifth image the index wraps back to 0.
            if (AppConfig.exitBackgroundIndex == 0) {
                AppConfig.exitBackgrounds.add(R.mipmap.exit_app_list1);
                ++AppConfig.exitBackgroundIndex;
            } else if (AppConfig.exitBackgroundIndex == 1) {
                AppConfig.exitBackgrounds.add(R.mipmap.exit_app_list2);
                ++AppConfig.exitBackgroundIndex;
            } else if (AppConfig.exitBackgroundIndex == 2) {
                AppConfig.exitBackgrounds.add(R.mipmap.exit_app_list3);
                ++AppConfig.exitBackgroundIndex;
            } else if (AppConfig.exitBackgroundIndex == 3) {
                AppConfig.exitBackgrounds.add(R.mipmap.exit_app_list4);
                ++AppConfig.exitBackgroundIndex;
            } else if (AppConfig.exitBackgroundIndex == 4) {
                AppConfig.exitBackgrounds.add(R.mipmap.exit_app_list5);
                AppConfig.exitBackgroundIndex = 0;
            }

        }

        // A new adapter replaces the old one on every call, so each network change redraws the
        // grid from scratch.
        appAdapter = new ExitListAdapter(this, arrayList);
        appRecyclerView.setAdapter(appAdapter);
    }

    /**
     * Chooses the exit or splash path and passes this activity as the callback; this class only
     * ever calls it with true.
     */
    private void loadAppLinks(boolean isExit) {
        if (isExit) {
            loader.fetchSplashData(this, "/app_link/silent_media_app_exit/", isExit);
        } else {
            loader.fetchSplashData(this, "/app_link/silent_media_app_splash/", isExit);
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the activity layout; all three
     * buttons route to onClick.
     */
    private void initViews() {

        appRecyclerView = findViewById(R.id.rvApplist);
        appRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(gridLayoutManager);

        exitDialogLayout = findViewById(R.id.exit_dialog);
        exitDialogLayout.setSelected(true);

        yesButton = findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);

        moreAppsButton = findViewById(R.id.txtMoreApps);
        moreAppsButton.setOnClickListener(this);

        noButton = findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
    }

    /**
     * Offline fallback that rebuilds the list from the JSON last stored under exit_json. Example:
     * with status false nothing is shown; with status true and an empty data array, moreApps
     * becomes an empty list and showAppList slides in the exit panel.
     */
    private void parseExitConfig() {

        String exitConfig = AppConfig.getStringPref(this, "exit_json");
        if (!TextUtils.isEmpty(exitConfig)) {
            try {
                JSONObject jSONObject = new JSONObject(exitConfig);
                // getBoolean and getJSONArray throw JSONException for a missing or mistyped key,
                // which lands in the catch; any links copied before the throw stay updated.
                if (jSONObject.getBoolean("status")) {
                    // A link is overwritten only when the stored value is non-empty, so earlier
                    // AppConfig values survive a config that omits it.
                    if (!(jSONObject.optString("ac_link") == null || TextUtils.isEmpty(jSONObject.optString("ac_link")))) {
                        AppConfig.accountLink = jSONObject.optString("ac_link");
                    }
                    if (!(jSONObject.optString("privacy_link") == null || TextUtils.isEmpty(jSONObject.optString("privacy_link")))) {
                        AppConfig.privacyLink = jSONObject.optString("privacy_link");
                    }
                    JSONArray jSONArray = jSONObject.getJSONArray("data");
                    if (jSONArray.length() != 0) {
                        AppConfig.moreApps = this.loader.parseAppInfos(jSONArray);
                    } else {
                        AppConfig.moreApps = new ArrayList<>();
                    }
                    showAppList(AppConfig.moreApps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_left_slide));
        }
    }

    /**
     * Opens AppConfig.accountLink with a VIEW intent. A null or empty link does nothing, and when
     * no app handles the URI a toast is shown instead.
     */
    private void openPlayStore() {
        try {

            if (AppConfig.accountLink != null && !AppConfig.accountLink.equals("")) {
                Uri uri = Uri.parse(AppConfig.accountLink);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the goodbye dialog once. Its only exit is the close image, because back is swallowed
     * and outside touches do not cancel it.
     */
    private void setupExitDialog() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog fills the display.
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_thanks);

        SpannableStringBuilder content = new SpannableStringBuilder();

        SpannableString bold = new SpannableString("Please press done to close.");
        bold.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);

        content.append(bold);

        ImageView imageTitle = dialog.findViewById(R.id.tvExit);
        imageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // finishAffinity ends this activity and those below it in the task that share its
                // affinity, unlike No, which ends only this screen.
                finishAffinity();
            }
        });

        // The ad starts loading during onCreate, so it may already be in place when Yes shows the
        // dialog.
        loadNativeAd(dialog.findViewById(R.id.native_ad_container));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Consuming the back key means back never dismisses the dialog, despite
                // setCancelable(true).
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onSplashDataLoaded(ArrayList<AppInfo> arrayList, boolean isMoreApps) {
        if (isMoreApps) {
            AppConfig.moreApps = arrayList == null ? new ArrayList<>() : arrayList;
            showAppList(AppConfig.moreApps);
        }
    }


    /**
     * Nothing in onCreate loads the list; it is filled only here, on receiver broadcasts. The
     * early return means the stored JSON is parsed only when there is no connection.
     */
    public void onNetworkChanged() {
        if (AppConfig.isNetworkAvailable(this)) {
            if (AppConfig.moreApps.size() > 0) {
                showAppList(AppConfig.moreApps);
            }
            loadAppLinks(true);
            return;
        }
        parseExitConfig();
    }

    /**
     * Does not call super, so back never closes this screen. It only reveals the exit panel when
     * the panel is gone.
     */
    @Override
    public void onBackPressed() {
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_left_slide));
        }
    }

    /**
     * Yes shows the prebuilt dialog, More Apps needs a connection before it opens the account
     * link, and No finishes only this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtYes:
                dialog.show();
                return;
            case R.id.txtMoreApps:
                if (AppConfig.isNetworkAvailable(this)) {
                    openPlayStore();
                    return;
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.txtNo:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * requestWindowFeature must come before setContentView, which must come before initViews; the
     * dialog is built last and kept for the Yes button.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        loader = new SplashLoader();
        initViews();
        setupExitDialog();
    }

    /**
     * Pairs with the registration in onResume, so broadcasts reach this activity only while it is
     * in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
