/*
 * Lists the images saved in an app-named folder on external storage in a two-column grid and loads
 * a native ad into a container above the list. onCreate clears the static imageList, fills it
 * through loadImages, shows or hides the empty-state layout and passes the list to
 * CreationAdapter. For the ad, loadNativeAd builds a loader whose callback inflates an ad view,
 * fills it through populateAdView and swaps it into the container. The back icon finishes the
 * screen, and the "create new" text opens Home and then finishes.
 */
package silent.hdcamera.com.SplashExit.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import silent.hdcamera.com.Editor.Home;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.adapters.CreationAdapter;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any one activity, and any reader of MyCreationActivity.imageList sees
     * the most recent load.
     */
    public static ArrayList<String> imageList = new ArrayList<>();

    /**
     * Static; it points at the layout of the most recently created instance until that instance
     * is destroyed.
     */
    public static LinearLayout noImageLayout;
    ImageView backButton;
    RecyclerView creationList;
    CreationAdapter creationAdapter;
    private TextView createNewText;
    TextView titleText;

    /**
     * adLayout is final so the loaded callback can use it. A failed load does nothing, so the
     * container keeps whatever its layout holds.
     */
    private void loadNativeAd(final LinearLayout adLayout) {
        AdLoader.Builder admobNative = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        admobNative.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Inflating with a null parent drops the root's layout_ attributes; the view gets
                // its layout params when it is added below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) MyCreationActivity.this.getLayoutInflater().inflate(R.layout.ad_unit_admob_med, null);
                MyCreationActivity.this.populateAdView(ad, adView);
                // Clearing first means a repeated load replaces the ad view instead of stacking a
                // second one.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().a();
        admobNative.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).a());
        admobNative.withAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).a().loadAd(new AdRequest.Builder().a());
    }

    /**
     * When vc.b() is true, the MediaView is registered and the image view is hidden. Otherwise the
     * image view gets the first entry of nativeAd.b() and the MediaView is hidden.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.j();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void d() {
                super.d();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.b().get(0).a());
        }

        // Each asset view is registered with the ad view before any text is set on it.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());

        // A missing icon uses GONE, which frees its space. A missing price, store, rating or
        // advertiser uses INVISIBLE, which keeps the layout in place.
        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Set last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A null from listFiles, as for a missing folder, prints "Empty Folder" and leaves the list
     * unchanged. An existing empty folder gives an empty array, so it takes the sorting branch and
     * adds nothing.
     */
    private void loadImages(File file) {
        File[] listFile = file.listFiles();
        if (listFile != null) {
            for (int i = listFile.length - 1; i >= 0; i--) {
                String path = listFile[i].toString();
                File imageFile = new File(path);
                Log.d("" + imageFile.length(), "" + imageFile.length());
                // Files of 1 KB or less are treated as broken images
                if (imageFile.length() <= 1024) {
                    // Such files are only logged and left out of the list.
                    Log.e("Invalid Image", "Delete Image");
                } else if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png")
                        || imageFile.toString().contains(".jpeg")) {
                    imageList.add(path);
                }
                System.out.println(path);
            }
            // Sorting and then reversing gives descending path order whatever order the loop used.
            // For example, ".../a.jpg", ".../c.jpg" and ".../b.png" end up as c, b, a.
            Collections.sort(imageList);
            Collections.reverse(imageList);
            return;
        }
        System.out.println("Empty Folder");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_my_creation);

        final LinearLayout native_ad_container = findViewById(R.id.native_ad_container);
        loadNativeAd(native_ad_container);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = findViewById(R.id.tv_title);
        Typeface appTypeface = AppConfig.getAppTypeface(this);
        titleText.setTypeface(appTypeface);

        noImageLayout = findViewById(R.id.noimage);
        createNewText = findViewById(R.id.txtcreatenew);

        this.createNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCreationActivity.this, Home.class));
                finish();
            }
        });

        // The list is static and still holds the entries of any earlier instance, so it is emptied
        // before the new load.
        imageList.clear();

        // The folder is the external storage root plus the app_name string.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/");
        loadImages(file);

        if (imageList.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
        } else {
            noImageLayout.setVisibility(View.GONE);
        }

        creationList = findViewById(R.id.rv_mycreation);
        creationList.setHasFixedSize(true);

        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        creationList.setLayoutManager(layoutManager);

        creationAdapter = new CreationAdapter(this, imageList);
        creationList.setAdapter(creationAdapter);
    }

    /**
     * A newer instance may already have overwritten the static field before this one is destroyed.
     * The identity check leaves that newer layout in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this instance's view, so the finished activity can be collected.
        if (noImageLayout == findViewById(R.id.noimage)) {
            noImageLayout = null;
        }
    }
}
