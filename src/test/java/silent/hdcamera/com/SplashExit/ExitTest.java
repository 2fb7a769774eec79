/*
 * Drives ExitActivity under Robolectric to check how the exit screen fills its app grid, either
 * from the network or from the "exit_json" preference, and when it slides in the bottom panel
 * instead. It also checks what the screen's buttons and its thanks dialog do. Each test builds a
 * fresh activity with open() and then calls connectivityChanged(). When goOffline() runs before
 * that call, the stored JSON path is taken. The static helpers read results back from views, while
 * AppConfig's static fields and preferences carry state between the activity and the assertions.
 */
package silent.hdcamera.com.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import silent.hdcamera.com.AppTestSupport;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.activities.ExitActivity;
import silent.hdcamera.com.SplashExit.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends AppTestSupport {

    /**
     * setup() runs the full create, start and resume sequence, so the views exist and the onCreate
     * work has run before any findViewById.
     */
    private static ExitActivity open() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private static RecyclerView list(ExitActivity activity) {
        return activity.findViewById(R.id.rvApplist);
    }

    /**
     * -1 means no adapter was ever installed (status false or a missing data key). An installed
     * adapter with zero items means an empty data array, so the two outcomes can be told apart.
     */
    private static int shown(ExitActivity activity) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static int panel(ExitActivity activity) {
        return activity.findViewById(R.id.exit_dialog).getVisibility();
    }

    /**
     * This writes the same preference key that the offline path reads back.
     */
    private static void storeExitJson(String json) {
        AppConfig.putStringPref(RuntimeEnvironment.getApplication(), "exit_json", json);
    }

    @Test
    public void onlineFetchesTheExitListAndATapOpensTheApp() throws Exception {
        ExitActivity activity = open();
        connectivityChanged();
        // Online, the list arrives later, so the test idles until the adapter holds four items
        // rather than asserting right after connectivityChanged().
        idleUntil(() -> shown(activity) == 4);
        // The exit grid has three columns, and one background is recorded per listed app: four
        // apps give four entries, the last being exit_app_list4.
        assertEquals(3, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, panel(activity));
        assertEquals(4, AppConfig.exitBackgrounds.size());
        assertEquals(R.mipmap.exit_app_list4, (int) AppConfig.exitBackgrounds.get(3));

        // getChildAt(2) is the third laid-out row. Clicking its card must start an activity whose
        // data is that app's store link.
        View row = list(activity).getChildAt(2);
        assertEquals("Sea Clock", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        row.findViewById(R.id.cvApp).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=example.sea.clock", opened.getDataString());
    }

    @Test
    public void anEmptyListSlidesInThePanel() throws Exception {
        // A valid but empty data array installs an adapter with zero rows (0, not -1), and that
        // empty result is what makes the panel visible.
        storeExitJson("{\"status\":true,\"data\":[]}");
        goOffline();
        ExitActivity activity = open();
        connectivityChanged();
        assertEquals(0, shown(activity));
        assertEquals(View.VISIBLE, panel(activity));
    }

    @Test
    public void offlineShowsTheStoredListOrElseThePanel() {
        // Besides listing the one app, the offline path copies the stored ac_link into
        // AppConfig.accountLink.
        storeExitJson("{\"status\":true,\"ac_link\":\"market://stored\",\"data\":["
                + "{\"application_name\":\"A\",\"application_link\":\"a\",\"icon_link\":\"\"}]}");
        goOffline();
        ExitActivity activity = open();
        connectivityChanged();
        assertEquals(1, shown(activity));
        assertEquals(View.GONE, panel(activity));
        assertEquals("market://stored", AppConfig.accountLink);

        // With the cache cleared, a second activity shows the panel. A missing cache therefore
        // behaves like an empty list, not like status false.
        storeExitJson("");
        ExitActivity second = open();
        connectivityChanged();
        assertEquals(View.VISIBLE, panel(second));
    }

    @Test
    public void aStoredConfigWithStatusFalseOrNoDataShowsNothing() {
        goOffline();
        // Both a false status and a true status with no data key leave the adapter unset (-1) and
        // the panel hidden, unlike the empty array case.
        for (String json : new String[]{"{\"status\":false,\"data\":[]}", "{\"status\":true}"}) {
            storeExitJson(json);
            ExitActivity activity = open();
            connectivityChanged();
            assertEquals(-1, shown(activity));
            assertEquals(View.GONE, panel(activity));
        }
    }

    @Test
    public void yesShowsTheThanksDialogWhoseExitClosesTheApp() {
        ExitActivity activity = open();
        // Yes opens a dialog. Its tvExit button both dismisses the dialog and finishes the
        // activity.
        activity.findViewById(R.id.txtYes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvExit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsOpensTheAccountLinkOnlineAndNoClosesOnlyThisScreen() {
        // accountLink is set before open() so the More Apps click has a target. Online, the click
        // starts a view of exactly that link.
        AppConfig.accountLink = "market://search?q=pub:Sample";
        ExitActivity activity = open();
        activity.findViewById(R.id.txtMoreApps).performClick();
        assertEquals("market://search?q=pub:Sample", shadowOf(activity).getNextStartedActivity().getDataString());

        // After goOffline(), the same click only shows a toast. A null from getNextStartedActivity
        // proves that no activity was started.
        goOffline();
        activity.findViewById(R.id.txtMoreApps).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Back does not finish the screen; it makes the exit panel visible. Only the panel's No
        // button then finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.txtNo).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Fields are set directly on the ad. complete adds an icon, price, store, 4.5 rating,
     * advertiser and video controller, while the incomplete ad keeps only headline, body, call to
     * action and one red image.
     */
    private static UnifiedNativeAd ad(boolean complete) {
        UnifiedNativeAd ad = new UnifiedNativeAd();
        ad.headline = "Headline";
        ad.body = "Body";
        ad.callToAction = "Install";
        ad.images.add(new NativeAd.Image(new ColorDrawable(Color.RED)));
        if (complete) {
            ad.icon = new NativeAd.Image(new ColorDrawable(Color.BLUE));
            ad.price = "Free";
            ad.store = "Store";
            ad.starRating = 4.5;
            ad.advertiser = "Maker";
            ad.videoController = new VideoController(true);
        }
        return ad;
    }

    /**
     * Each call opens a new ExitActivity and taps Yes, so AdLoader.adToDeliver must be assigned
     * before calling this for the dialog to receive that ad.
     */
    private static LinearLayout adContainer() {
        open().findViewById(R.id.txtYes).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_container);
    }

    @Test
    public void theThanksDialogShowsADeliveredAdAndKeepsItsLayoutOtherwise() {
        // With no ad delivered, the native ad container stays empty.
        assertEquals(0, adContainer().getChildCount());

        AdLoader.adToDeliver = ad(true);
        // For the complete ad, ad_image is GONE and the icon VISIBLE. The 4.5 rating reaches the
        // RatingBar within the 0.01 tolerance.
        View adView = adContainer().getChildAt(0);
        assertEquals("Headline", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) adView.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("Free", ((TextView) adView.findViewById(R.id.ad_price)).getText().toString());
        assertEquals(4.5f, ((RatingBar) adView.findViewById(R.id.ad_stars)).getRating(), 0.01f);
        assertEquals(View.GONE, adView.findViewById(R.id.ad_image).getVisibility());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_app_icon).getVisibility());

        // The incomplete ad hides ad_media and shows its first image's drawable in ad_image. The
        // icon is GONE, while price, store, stars and advertiser become INVISIBLE and so still
        // keep their space in the layout.
        AdLoader.adToDeliver = ad(false);
        adView = adContainer().getChildAt(0);
        assertEquals(View.GONE, adView.findViewById(R.id.ad_media).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) adView.findViewById(R.id.ad_image)).getDrawable()).getColor());
        assertEquals(View.GONE, adView.findViewById(R.id.ad_app_icon).getVisibility());
        for (int id : new int[]{R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser}) {
            assertEquals(View.INVISIBLE, adView.findViewById(id).getVisibility());
        }
    }
}
