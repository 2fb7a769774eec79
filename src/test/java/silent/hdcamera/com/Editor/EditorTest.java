/*
 * Robolectric tests of the editor's screens, driven through clicks, touches and delivered activity
 * results. Each test starts with a 60x40 picture in EditorImages.image. Where another screen would
 * run, the test fills the EditorImages statics itself, delivers that screen's result, and then
 * checks what the editor shows. The request codes checked are 110 for picking, 111 for text, 122
 * for cropping and 133 for sharing.
 */
package silent.hdcamera.com.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import silent.hdcamera.com.AppTestSupport;
import silent.hdcamera.com.Editor.widget.StickerView;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.activities.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTestSupport {
    /**
     * Kept so tests can check by identity that the editor shows this exact original.
     */
    private Bitmap picture;

    /** A 60x40 picture: red on its left 20 columns, blue on the rest. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /**
     * Writes the picture as a PNG in the cache folder and returns its file Uri, so a pick result
     * can be decoded like a gallery image; decoding yields a new bitmap object.
     */
    private static Uri pictureFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Before
    public void loadPicture() {
        picture = picture();
        EditorImages.image = picture;
    }

    private static ImageEditingActivity editor() {
        // setup() takes the activity through create, start, resume and its first layout, so views
        // have sizes.
        return Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
    }

    private static ImageView shown(ImageEditingActivity editor) {
        return (ImageView) ((ViewGroup) editor.findViewById(R.id.fl_gallery_img)).getChildAt(0);
    }

    private static Bitmap shownBitmap(ImageEditingActivity editor) {
        return ((BitmapDrawable) shown(editor).getDrawable()).getBitmap();
    }

    /**
     * Pops the next activity started for a result and checks its request code; each call consumes
     * one.
     */
    private static ShadowActivity.IntentForResult started(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Taps the item at the given position of a horizontal list. */
    private static void tapItem(HorizontalListView list, int position) {
        // Coordinates are in the list's own space and include its scroll. A down and up with no
        // move reads as a single tap.
        View item = list.getChildAt(position);
        touch(list, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
    }

    @Test
    public void homeOpensThePickedPictureInTheEditor() throws Exception {
        // Cleared first, so the width check proves Home loaded the picture.
        EditorImages.image = null;
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.iv_pick).performClick();
        ShadowActivity.IntentForResult chooser = started(home, 110);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The result is matched to the chooser intent, so Home sees request code 110.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        assertTrue(EditorImages.image.getWidth() > 0);
        assertEquals(ImageEditingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ImageEditingActivity editor = editor();
        assertSame(EditorImages.image, shownBitmap(editor));
        View frame = editor.findViewById(R.id.fl_main);
        // fl_main is expected to be a square as wide as the screen.
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, frame.getWidth());
        assertEquals(frame.getWidth(), frame.getHeight());
    }

    @Test
    public void theAdjustBarsSetTheColourFilterFromAllThree() {
        ImageEditingActivity editor = editor();
        SeekBar saturation = editor.findViewById(R.id.seek_saturation);
        // 256 is the neutral saturation, which the filter receives as 1f.
        assertEquals(256, saturation.getProgress());
        ((SeekBar) editor.findViewById(R.id.seek_brightness)).setProgress(150);
        ColorMatrix applied = new ColorMatrix();
        ((ColorMatrixColorFilter) shown(editor).getColorFilter()).getColorMatrix(applied);
        ColorMatrix expected = new ColorMatrix();
        // Brightness progress 150 is expected as 50f, since 100 is the neutral point; the other
        // two arguments stay at their starting values.
        editor.createAdjustFilter(0.75f, 50f, 1f).getColorMatrix(expected);
        assertEquals(expected, applied);

        // Moving another bar rebuilds the filter from all three values, keeping brightness at 50.
        saturation.setProgress(0);
        ((ColorMatrixColorFilter) shown(editor).getColorFilter()).getColorMatrix(applied);
        editor.createAdjustFilter(0.75f, 50f, 0f).getColorMatrix(expected);
        assertEquals(expected, applied);
    }

    @Test
    public void anEffectShowsAfterTwoSecondsAndTheFirstShowsTheOriginal() {
        ImageEditingActivity editor = editor();
        HorizontalListView effects = editor.findViewById(R.id.hlv_effect);
        // All 17 effects are built at once, and item 0 is the original.
        assertEquals(17, effects.getChildCount());
        View progress = editor.findViewById(R.id.llProgress);

        tapItem(effects, 1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // idleFor advances the looper clock by 2 s, running the delayed work that applies the
        // effect and hides the progress view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, progress.getVisibility());
        Bitmap grey = shownBitmap(editor);
        assertNotSame(picture, grey);
        // A grey effect makes red equal blue even at the pure red pixel (0, 0), while the original
        // stays red, so the effect worked on a copy.
        int pixel = grey.getPixel(0, 0);
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(Color.RED, picture.getPixel(0, 0));

        tapItem(effects, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The original is restored as the same object, not as a copy.
        assertSame(picture, shownBitmap(editor));

        // A filter, then the original within the two seconds: the last tap wins.
        tapItem(effects, 1);
        tapItem(effects, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(picture, shownBitmap(editor));
    }

    @Test
    public void stickersAreAddedInEditMovedSwitchedAndDeleted() {
        ImageEditingActivity editor = editor();
        editor.findViewById(R.id.sticker).performClick();
        idle();
        HorizontalListView stickers = editor.findViewById(R.id.hlv_sticker);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(12, stickers.getChildCount());
        ViewGroup layer = editor.findViewById(R.id.fl_sticker);
        // Each tap adds a sticker to the layer, and the last one added becomes the one in edit.
        tapItem(stickers, 0);
        tapItem(stickers, 1);
        idle();
        assertEquals(2, layer.getChildCount());
        StickerView first = (StickerView) layer.getChildAt(0);
        StickerView second = (StickerView) layer.getChildAt(1);
        assertSame(second, ImageEditingActivity.currentEditView);

        // The width is used for both axes, so this is the centre only while the layer is square.
        float c = layer.getWidth() / 2f;
        // Drags the top sticker, the second, 100 px right and down; it stays in edit.
        touch(layer, c, c, c + 100, c + 100);
        assertSame(second, ImageEditingActivity.currentEditView);
        // The second sticker no longer covers the centre, so its down returns false and the first
        // one underneath takes the tap.
        touch(layer, c, c);
        assertSame(first, ImageEditingActivity.currentEditView);

        // The first sticker's delete handle is expected at its top left, 48 px up and left of the
        // centre.
        touch(layer, c - 48, c - 48);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
        // The moved second sticker lies under this point and comes back into edit.
        touch(layer, c + 100, c + 100);
        assertSame(second, ImageEditingActivity.currentEditView);
    }

    @Test
    public void textComesBackAsADoubledStickerWithItsAlpha() {
        ImageEditingActivity editor = editor();
        editor.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult text = started(editor, 111);
        assertEquals(AddTextActivity.class.getName(), text.intent.getComponent().getClassName());
        // Plays AddTextActivity's part with a 30x10 black text bitmap and alpha 128.
        EditorImages.textImage = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        EditorImages.textImage.eraseColor(Color.BLACK);
        EditorImages.textAlpha = 128;
        shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.fl_sticker)).getChildCount());
        // The editor replaces the text bitmap with one doubled to 60x20 and applies the alpha. The
        // bottom-right pixel must read 128 within 1, allowing for rounding.
        assertEquals(60, EditorImages.textImage.getWidth());
        assertEquals(20, EditorImages.textImage.getHeight());
        assertEquals(128, Color.alpha(EditorImages.textImage.getPixel(59, 19)), 1);
    }

    @Test
    public void aGalleryPictureGoesThroughTheCropScreen() throws Exception {
        ImageEditingActivity editor = editor();
        editor.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult chooser = started(editor, 110);
        // A picked picture is not shown at once: it is decoded into EditorImages.image and goes to
        // the crop screen under request code 122.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        ShadowActivity.IntentForResult crop = started(editor, 122);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertNotSame(picture, EditorImages.image);

        // Plays the crop screen's part with a 40x40 result, which the editor must show as it is.
        Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        EditorImages.image = cropped;
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertSame(cropped, shownBitmap(editor));
    }

    @Test
    public void resetAsksThenRestoresThePictureStickersAndBars() {
        ImageEditingActivity editor = editor();
        SeekBar brightness = editor.findViewById(R.id.seek_brightness);
        brightness.setProgress(30);
        tapItem(editor.findViewById(R.id.hlv_sticker), 0);
        tapItem(editor.findViewById(R.id.hlv_effect), 2);
        // Lets the effect chosen from item 2 finish before the reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        editor.findViewById(R.id.reset).performClick();
        // Reset takes effect only after the confirmation's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertSame(picture, shownBitmap(editor));
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.fl_sticker)).getChildCount());
        // Brightness returns to its neutral 100, which the filter receives as 0f.
        assertEquals(100, brightness.getProgress());
        ColorMatrix applied = new ColorMatrix();
        ((ColorMatrixColorFilter) shown(editor).getColorFilter()).getColorMatrix(applied);
        ColorMatrix expected = new ColorMatrix();
        editor.createAdjustFilter(0.75f, 0f, 1f).getColorMatrix(expected);
        assertEquals(expected, applied);
    }

    @Test
    public void saveWritesTheFrameAsAJpegAndShareClosesTheEditor() {
        ImageEditingActivity editor = editor();
        editor.findViewById(R.id.save).performClick();
        // The save path is published in a static field, which this test and ShareActivity both
        // read.
        File saved = new File(ImageEditingActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Editor"), saved.getParentFile());
        // The name is 8 digits, an underscore and 6 digits, ending in .jpg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap content = BitmapFactory.decodeFile(saved.getPath(), options);
        // decodeFile fills outMimeType from the file's content, so this checks the real format,
        // not just the name.
        assertEquals("image/jpeg", options.outMimeType);
        int side = editor.findViewById(R.id.fl_main).getWidth();
        // The saved image is the square frame, with a side equal to fl_main's width.
        assertEquals(side, content.getWidth());
        assertEquals(side, content.getHeight());
        // The 60x40 picture scaled into the frame puts red on the left and blue on the right; the
        // loose thresholds allow for JPEG colour shifts.
        assertTrue(Color.red(content.getPixel(10, side / 2)) > 200 && Color.blue(content.getPixel(10, side / 2)) < 60);
        assertTrue(Color.blue(content.getPixel(side - 10, side / 2)) > 200 && Color.red(content.getPixel(side - 10, side / 2)) < 60);
        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        ShadowActivity.IntentForResult share = started(editor, 133);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // A cancelled share keeps the editor open; only RESULT_OK closes it.
        shadowOf(editor).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());
        shadowOf(editor).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesTheEditor() {
        ImageEditingActivity editor = editor();
        editor.findViewById(R.id.iv_back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void addTextNeedsTextAndHandsOnItsBitmapAndOpacity() {
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // Done with empty text shows the toast and leaves the screen open.
        activity.findViewById(R.id.iv_done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_text)).setText("Hello");
        ((SeekBar) activity.findViewById(R.id.seek_opacity)).setProgress(100);
        // Cleared, so the next check proves a new bitmap was drawn.
        EditorImages.textImage = null;
        activity.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(100, EditorImages.textAlpha);
        // A single line of five characters is wider than it is tall.
        assertTrue(EditorImages.textImage.getWidth() > EditorImages.textImage.getHeight());
    }

    @Test
    public void cropKeepsTheDraggedSquare() {
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        View cropView = ((ViewGroup) activity.findViewById(R.id.fl_crop)).getChildAt(0);
        // Drags 290 view pixels right. Whatever the fit scale, the offset is clamped at its
        // maximum 60 - 40 = 20, so the crop takes columns 20..59, all of them blue.
        touch(cropView, 10, 10, 300, 10);
        activity.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(40, EditorImages.image.getWidth());
        assertEquals(40, EditorImages.image.getHeight());
        assertEquals(Color.BLUE, EditorImages.image.getPixel(0, 0));

        // A fresh screen keeps the centred offset (60 - 40) / 2 = 10, giving columns 10..49. Pixel
        // 0 is column 10, still red, and pixel 39 is column 49, blue.
        EditorImages.image = picture;
        activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        activity.findViewById(R.id.iv_done).performClick();
        assertEquals(Color.RED, EditorImages.image.getPixel(0, 0));
        assertEquals(Color.BLUE, EditorImages.image.getPixel(39, 0));
    }

    @Test
    public void shareSendsTheSavedFileAndHomeReturnsOk() throws Exception {
        // Sets up what a save would leave: an empty file with a JPEG name in the save folder, plus
        // the static path and bitmap.
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Editor");
        folder.mkdirs();
        File saved = new File(folder, "20260101_120000.jpg");
        new FileOutputStream(saved).close();
        ImageEditingActivity.savedImagePath = saved.getPath();
        ImageEditingActivity.savedBitmap = picture;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertSame(picture, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_saved)).getDrawable()).getBitmap());

        share.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The test SDK is at least 23, so the stream is a FileProvider content Uri under the
        // provider's creations path rather than a file Uri.
        assertEquals("content://silent.hdcamera.com.provider/creations/20260101_120000.jpg", uri.toString());

        share.findViewById(R.id.iv_home).performClick();
        // This is the result code that makes the editor close, as the save test checks.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }
}
