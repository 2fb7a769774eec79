/*
 * Checks MyCreationActivity, which lists pictures from the "Photo Editor" folder on external
 * storage and lets each one be previewed, shared, set as wallpaper or deleted. picture() writes
 * real PNG files into that folder before open() builds the activity, because the list is read
 * during setup and exposed through the static MyCreationActivity.imageList. Dialog answers go
 * through answer(), which idles so that the click's effects are finished before the assertions.
 * card() reaches a row of the RecyclerView by child index.
 */
package silent.hdcamera.com.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import silent.hdcamera.com.AppTestSupport;
import silent.hdcamera.com.Editor.Home;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.activities.MyCreationActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest extends AppTestSupport {
    /**
     * This is the same folder the tests expect the activity to list; picture() creates it when it
     * is first needed.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo Editor");

    private File picture(String name) throws Exception {
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the pixel data the same on every run. OR-ing with 0xFF000000 forces
        // full alpha, so every one of the 48 * 48 = 2304 pixels is opaque.
        Random random = new Random(1);
        for (int i = 0; i < 48 * 48; i++) {
            // i % 48 is the column and i / 48 the row, e.g. i = 50 sets pixel (2, 1).
            bitmap.setPixel(i % 48, i / 48, random.nextInt() | 0xFF000000);
        }
        File file = new File(folder, name);
        // try-with-resources closes the stream, so the file is complete before the activity reads
        // the folder.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MyCreationActivity open() {
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    /**
     * Idling after the click lets the dialog's work (deletion, wallpaper, toast) land before the
     * next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static View card(MyCreationActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.rv_mycreation)).getChildAt(position);
    }

    @Test
    public void listsLargePicturesNewestNameFirstInSquareCards() throws Exception {
        // The name that sorts later comes first. A .txt file (even though it holds a PNG) and a
        // 1000-byte .jpeg of zeros are both left out of imageList.
        File older = picture("20260101_120000.jpg");
        File newer = picture("20260102_120000.png");
        picture("notes.txt");
        try (FileOutputStream out = new FileOutputStream(new File(folder, "20260103_120000.jpeg"))) {
            out.write(new byte[1000]);
        }
        MyCreationActivity activity = open();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyCreationActivity.imageList);
        assertEquals(View.GONE, activity.findViewById(R.id.noimage).getVisibility());
        View card = card(activity, 0).findViewById(R.id.cv_main);
        // Cards are square, half the screen width on each side, e.g. a 480-pixel-wide screen gives
        // 240 by 240.
        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(half, card.getWidth());
        assertEquals(half, card.getHeight());
    }

    @Test
    public void anEmptyFolderOffersCreateNewAndBackCloses() {
        // An empty folder shows noimage. Create New starts Home and finishes this screen, and the
        // back icon also finishes it.
        MyCreationActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
        activity.findViewById(R.id.txtcreatenew).performClick();
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        MyCreationActivity other = open();
        other.findViewById(R.id.iv_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aPictureCanBePreviewedSharedSetAndDeleted() throws Exception {
        // b.png is written first, yet it sits at position 0 because it sorts later than a.png,
        // matching the descending order above.
        File first = picture("b.png");
        File second = picture("a.png");
        MyCreationActivity activity = open();

        card(activity, 0).findViewById(R.id.iv_creationimage).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(preview.findViewById(R.id.iv_creationzoom));

        // Share wraps an ACTION_SEND in a chooser. Its stream is a content URI from the app's
        // provider authority, and the path ending in b.png confirms that card 0 is b.png.
        card(activity, 0).findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("silent.hdcamera.com.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/b.png"));

        // Confirming Set on card 1 (a.png) installs it as the system wallpaper; width 48 shows the
        // source bitmap was used.
        card(activity, 1).findViewById(R.id.ic_set).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(48, wallpaper.getWidth());

        // The negative button keeps the file. The positive one deletes it and shrinks imageList to
        // the remaining picture, and noimage stays hidden while one is left.
        card(activity, 0).findViewById(R.id.ic_delete).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        card(activity, 0).findViewById(R.id.ic_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(Arrays.asList(second.getPath()), MyCreationActivity.imageList);
        assertEquals(View.GONE, activity.findViewById(R.id.noimage).getVisibility());

        // Deleting the last picture makes the noimage view visible.
        card(activity, 0).findViewById(R.id.ic_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void aDeliveredNativeAdFillsTheContainer() {
        // Only a headline and one image are set. The container's first child then shows that
        // headline, the same delivery path as on the exit dialog.
        UnifiedNativeAd ad = new UnifiedNativeAd();
        ad.headline = "Headline";
        ad.images.add(new com.google.android.gms.ads.formats.NativeAd.Image(new android.graphics.drawable.ColorDrawable(0xFF00FF00)));
        AdLoader.adToDeliver = ad;
        LinearLayout container = open().findViewById(R.id.native_ad_container);
        assertEquals("Headline", ((TextView) container.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString());
    }
}
