/*
 * Runs the photo editor screen: it shows the shared EditorImages.image in a square frame and lets
 * the user tint it with brightness, contrast and saturation seek bars, swap in one of the listed
 * filters, and lay sticker and text StickerViews over it. A seek bar change sets a color filter on
 * the current ImageView. An effect tap re-filters a fresh copy of the source after a two-second
 * delay. Stickers go into a separate layer, whose tracking list and edit state are kept here.
 * Saving draws the whole square frame into a bitmap, writes it as a JPEG under external storage
 * and opens the share screen, which closes this screen when it returns OK. Gallery, crop and text
 * results come back through onActivityResult by request code, and shared state lives in
 * EditorImages and in the static fields here.
 */
package silent.hdcamera.com.Editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import silent.hdcamera.com.Editor.adapter.EffectAdapter;
import silent.hdcamera.com.Editor.adapter.StickerAdapter;
import silent.hdcamera.com.Editor.model.EffectItem;
import silent.hdcamera.com.Editor.widget.EditDismissListener;
import silent.hdcamera.com.Editor.widget.StickerView;
import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.activities.ShareActivity;

/**
 * Every tool button is routed to onClick. The public static fields below belong to the class, so
 * they persist across instances of this screen.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last frame capture made by shareImage. It is kept even when the save that follows fails.
     */
    public static Bitmap savedBitmap;
    /**
     * Absolute path string built from the external storage root, the app name and the timestamped
     * file name.
     */
    public static String savedImagePath;
    /**
     * Written by the effect list tap and read by the delayed runnable, so the value at run time
     * decides whether the plain source is shown.
     */
    private boolean showOriginal = false;
    private ImageView adjustButton;
    private ImageView effectButton;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView resetButton;
    private ImageView saveButton;
    private ImageView backButton;
    private ImageView galleryButton;
    private TextView titleView;
    private int screenHeight;
    private int screenWidth;
    /**
     * Position of the last tapped effect. It is used only in the log line.
     */
    private int selectedEffect;
    /**
     * Order matches the sticker adapter's positions, so a tap's position picks the drawable to
     * decode.
     */
    private ArrayList<Integer> stickerIds;
    ArrayList<EffectItem> effectItems;
    /**
     * Stickers and text stickers in the order this class tracks them. onTop moves an entry to the
     * end, onDelete removes it, and reset clears the list.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Replaced by a new ImageView on reset and after a crop. The listeners always read this field,
     * so they act on whichever view is current.
     */
    private ImageView imageView;
    private FrameLayout mainFrame;
    private FrameLayout imageContainer;
    private FrameLayout stickerLayer;
    private FrameLayout listPanel;
    private LinearLayout adjustPanel;
    private CardView progressCard;
    private StickerAdapter stickerAdapter;
    private HorizontalListView stickerList;
    private HorizontalListView effectList;
    private EffectAdapter effectAdapter;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar saturationSeekBar;
    /**
     * Fresh mutable copy of the source for each effect, so effects never stack on one another.
     */
    private Bitmap filteredBitmap;
    /**
     * Filter applied by the delayed runnable. It stays null until a position from 1 to 16 is
     * tapped.
     */
    Filter currentFilter;
    private InterstitialAd interstitialAd;
    /**
     * At most one sticker is in edit mode, and this points at it. It stays null until the first
     * sticker or text is added.
     */
    public static StickerView currentEditView;
    /**
     * Shared listener that turns off edit mode on the current sticker. It does nothing while no
     * sticker exists.
     */
    public static EditDismissListener editDismissListener = new EditDismissListener() {
        @Override
        public void dismissEdit() {
            if (ImageEditingActivity.currentEditView != null) {
                ImageEditingActivity.currentEditView.setInEdit(false);
            }
        }
    };
    /**
     * Set when a picked image is sent to cropping, and cleared when the crop returns OK.
     */
    public static boolean fromGallery = false;

    /**
     * Binds the tool buttons to onClick, sizes the main frame, and puts a new ImageView showing
     * EditorImages.image into the image container. It then builds the adjust, effect and sticker
     * panels and highlights the effect tool first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        this.adjustButton = findViewById(R.id.adjust);
        this.adjustButton.setOnClickListener(this);
        this.effectButton = findViewById(R.id.effect);
        this.effectButton.setOnClickListener(this);
        this.stickerButton = findViewById(R.id.sticker);
        this.stickerButton.setOnClickListener(this);
        this.textButton = findViewById(R.id.text);
        this.textButton.setOnClickListener(this);
        this.backButton = findViewById(R.id.iv_back);
        this.titleView = findViewById(R.id.titleImageEditing);
        this.backButton.setOnClickListener(this);
        this.resetButton = findViewById(R.id.reset);
        this.resetButton.setOnClickListener(this);
        this.saveButton = findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.mainFrame = findViewById(R.id.fl_main);
        // Square frame, screen width on each side, centered. Saves capture this
        // frame, so the output is square: for example 1080x1080 on a 1080-pixel-wide screen.
        this.mainFrame.setLayoutParams(new FrameLayout.LayoutParams(this.screenWidth, this.screenWidth, Gravity.CENTER));
        // Touches that reach the frame itself take the current sticker out of edit mode. Returning
        // false leaves the event unconsumed.
        this.mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageEditingActivity.editDismissListener.dismissEdit();
                return false;
            }
        });
        this.imageContainer = findViewById(R.id.fl_gallery_img);
        this.imageView = new ImageView(this);
        // Effect taps and reset both start again from EditorImages.image, so it serves as the
        // unfiltered source.
        this.imageView.setImageBitmap(EditorImages.image);
        this.imageContainer.addView(this.imageView);
        this.stickerLayer = findViewById(R.id.fl_sticker);
        this.listPanel = findViewById(R.id.fl_list_panel);
        initAdjustControls();
        initEffectList();
        initStickerList();
        this.galleryButton = findViewById(R.id.gallery);
        this.galleryButton.setOnClickListener(this);
        highlightTool(this.effectButton);
    }

    /**
     * Each bar's listener rebuilds the whole filter from all three bars, reading the other two
     * live. Brightness 0..200 maps to an offset of -100..100, contrast 0..150 to a scale of
     * 0..1.5, and saturation 0..512 to 0..2.
     */
    private void initAdjustControls() {
        this.adjustPanel = findViewById(R.id.ll_adjust);
        this.brightnessSeekBar = findViewById(R.id.seek_brightness);
        // setProgress runs before setMax, while the bar still has its default max of 100. So 100
        // is the top of that range, and the progress stays 100 once the max grows to 200.
        this.brightnessSeekBar.setProgress(100);
        this.brightnessSeekBar.setMax(200);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Example: brightness at 150 gives an offset of 50. With contrast at 75 (a scale
                // of 0.75), a red value of 200 becomes 200*0.75+50 = 200 before saturation is
                // applied.
                ImageEditingActivity.this.imageView.setColorFilter(ImageEditingActivity.this.createAdjustFilter(ImageEditingActivity.this.contrastSeekBar.getProgress() / 100.0f, i - 100, ImageEditingActivity.this.saturationSeekBar.getProgress() / 256.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.contrastSeekBar = findViewById(R.id.seek_contrast);
        // No filter is set until a bar moves. The first move of any bar also applies this 0.75
        // contrast, so the image darkens: a value of 200 drops to 150 at zero brightness.
        this.contrastSeekBar.setProgress(75);
        this.contrastSeekBar.setMax(150);
        this.contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                ImageEditingActivity.this.imageView.setColorFilter(ImageEditingActivity.this.createAdjustFilter(i / 100.0f, ImageEditingActivity.this.brightnessSeekBar.getProgress() - 100, ImageEditingActivity.this.saturationSeekBar.getProgress() / 256.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.saturationSeekBar = findViewById(R.id.seek_saturation);
        this.saturationSeekBar.setMax(512);
        // 256/256 = 1.0 leaves colors as they are. 0 turns the image gray, and 512 doubles the
        // saturation.
        this.saturationSeekBar.setProgress(256);
        this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                ImageEditingActivity.this.imageView.setColorFilter(ImageEditingActivity.this.createAdjustFilter(ImageEditingActivity.this.contrastSeekBar.getProgress() / 100.0f, ImageEditingActivity.this.brightnessSeekBar.getProgress() - 100, i / 256.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Seventeen entries, one for each handled position from 0 to 16, all sharing one thumbnail.
     * Their order must match the switch in the tap handler.
     */
    private void initEffectList() {
        this.effectList = findViewById(R.id.hlv_effect);
        this.effectItems = new ArrayList<>();
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectItems.add(new EffectItem(R.mipmap.theme_thumb));
        this.effectAdapter = new EffectAdapter(this, this.effectItems);
        this.progressCard = findViewById(R.id.llProgress);
        this.effectList.setAdapter(this.effectAdapter);
        this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The progress card stays up until the delayed runnable hides it.
                ImageEditingActivity.this.progressCard.setVisibility(View.VISIBLE);
                ImageEditingActivity.this.effectAdapter.setSelectedPosition(i);
                ImageEditingActivity.this.effectAdapter.notifyDataSetChanged();
                ImageEditingActivity.this.selectedEffect = i;
                // Only known effect positions are logged
                logSelection:
                {
                    // Position 0 only sets a flag that the runnable reads; any other tap clears it,
                    // so the last tap wins. Positions outside 0..16 keep the previous
                    // currentFilter and skip the log line.
                    ImageEditingActivity.this.showOriginal = false;
                    switch (i) {
                        case 0:
                            ImageEditingActivity.this.showOriginal = true;
                            break;
                        case 1:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.b(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 2:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.c(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 3:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.d(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 4:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.e(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 5:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.f(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 6:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.g(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 7:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.h(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 8:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.i(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 9:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.j(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 10:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.k(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 11:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.l(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 12:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.m(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 13:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.n(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 14:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.o(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 15:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.p(ImageEditingActivity.this.getApplicationContext());
                            break;
                        case 16:
                            ImageEditingActivity.this.currentFilter = com.zomato.photofilters.a_2.a(ImageEditingActivity.this.getApplicationContext());
                            break;
                        default:
                            break logSelection;
                    }
                    Log.i("", "onItemClick: " + selectedEffect);
                }
                // Runs on the main thread two seconds after the tap. Each tap posts its own
                // runnable, so quick taps each re-filter the image, all using the flag and filter
                // current when they run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showOriginal) {
                            imageView.setImageBitmap(EditorImages.image);
                        } else {
                            // Copies the source as mutable ARGB_8888, so the filter works on a
                            // copy and EditorImages.image stays as the base for later effects and
                            // reset.
                            filteredBitmap = EditorImages.image.copy(Bitmap.Config.ARGB_8888, true);
                            // An adjust color filter already set on imageView stays in place, so
                            // it still tints the filtered bitmap.
                            imageView.setImageBitmap(currentFilter.processFilter(filteredBitmap));
                        }
                        progressCard.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Fills the sticker strip. Each tap adds a new StickerView built from the tapped drawable, so
     * the same sticker can be added any number of times.
     */
    private void initStickerList() {
        this.stickerList = findViewById(R.id.hlv_sticker);
        this.stickerIds = new ArrayList<>();
        this.stickerIds.add(R.drawable.s1);
        this.stickerIds.add(R.drawable.s2);
        this.stickerIds.add(R.drawable.s3);
        this.stickerIds.add(R.drawable.s4);
        this.stickerIds.add(R.drawable.s6);
        this.stickerIds.add(R.drawable.s9);
        this.stickerIds.add(R.drawable.s10);
        this.stickerIds.add(R.drawable.s11);
        this.stickerIds.add(R.drawable.s12);
        this.stickerIds.add(R.drawable.s13);
        this.stickerIds.add(R.drawable.s14);
        this.stickerIds.add(R.drawable.s15);
        this.stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                StickerView stickerView = new StickerView(ImageEditingActivity.this);
                stickerView.setBitmap(BitmapFactory.decodeResource(ImageEditingActivity.this.getResources(), ImageEditingActivity.this.stickerIds.get(i)));
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        // Removes the sticker from both the tracking list and the layer, keeping
                        // the two in step.
                        ImageEditingActivity.this.stickerViews.remove(stickerView);
                        ImageEditingActivity.this.stickerLayer.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves edit mode from the current sticker to the touched one.
                        ImageEditingActivity.currentEditView.setInEdit(false);
                        ImageEditingActivity.currentEditView = stickerView;
                        ImageEditingActivity.currentEditView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the touched sticker to the end of stickerViews, and does nothing
                        // when it is already last. Example: [A, B, C] with A touched becomes [B,
                        // C, A].
                        int index = ImageEditingActivity.this.stickerViews.indexOf(stickerView);
                        if (index == ImageEditingActivity.this.stickerViews.size() - 1) {
                            return;
                        }
                        StickerView moved = (StickerView) ImageEditingActivity.this.stickerViews.remove(index);
                        ImageEditingActivity.this.stickerViews.add(ImageEditingActivity.this.stickerViews.size(), moved);
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                // The params passed to addView replace the 200x200 params set just above, so the
                // view is added at MATCH_PARENT size.
                ImageEditingActivity.this.stickerLayer.addView(stickerView, layoutParams);
                ImageEditingActivity.this.stickerViews.add(stickerView);
                // The new sticker becomes the one in edit mode.
                ImageEditingActivity.this.setCurrentEditView(stickerView);
            }
        });
    }

    /**
     * Draws the frame and all its children, image and stickers alike, into a new ARGB_8888 bitmap
     * of the frame's current size. The frame must already be laid out, since createBitmap rejects
     * a zero width or height.
     */
    private Bitmap captureLayout(FrameLayout frameLayout) {
        Bitmap createBitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    /**
     * Keeps the one-in-edit rule by switching off the old sticker before marking the new one. A
     * null current view is skipped.
     */
    private void setCurrentEditView(StickerView stickerView) {
        if (currentEditView != null) {
            currentEditView.setInEdit(false);
        }
        currentEditView = stickerView;
        currentEditView.setInEdit(true);
    }

    /**
     * Sets all six tool icons to white and tints only the given one, so gallery and back are never
     * tinted here. It also attaches the slide-up animation to the list panel.
     */
    private void highlightTool(ImageView tool) {
        this.adjustButton.setColorFilter(getResources().getColor(R.color.white));
        this.effectButton.setColorFilter(getResources().getColor(R.color.white));
        this.stickerButton.setColorFilter(getResources().getColor(R.color.white));
        this.textButton.setColorFilter(getResources().getColor(R.color.white));
        this.resetButton.setColorFilter(getResources().getColor(R.color.white));
        this.saveButton.setColorFilter(getResources().getColor(R.color.white));
        tool.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
        this.listPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up_slide));
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named after the app at the root of
     * external storage, then asks the media scanner to index it. Returns true only when the write,
     * flush and close finish without an exception.
     */
    private boolean saveToGallery(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        file.mkdirs();
        // The name changes once a second, so two saves within the same second get the same name
        // and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + ".jpg";
        File file2 = new File(file, fileName);
        file2.renameTo(file2);
        // savedImagePath is set before the write; a failed write returns false, so no share
        // screen opens on it.
        savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fileName;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The scan broadcast makes the new file show up in gallery apps.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file2)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The picked image comes back to onActivityResult under request code 110.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 110);
    }

    /**
     * YES builds a new image view, which drops both the effect and the adjust color filter. It
     * also clears all stickers and puts the seek bars back to their start values.
     */
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to revert all changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ImageEditingActivity.this.imageContainer.removeAllViews();
                ImageEditingActivity.this.imageView = new ImageView(ImageEditingActivity.this);
                ImageEditingActivity.this.imageView.setImageBitmap(EditorImages.image);
                ImageEditingActivity.this.imageContainer.addView(ImageEditingActivity.this.imageView);
                ImageEditingActivity.this.stickerLayer.removeAllViews();
                ImageEditingActivity.this.stickerViews.clear();
                // Each bar whose value changes fires its listener, so the new view ends up with
                // the start-value filter (contrast 0.75). When no bar changes, the view stays
                // unfiltered.
                ImageEditingActivity.this.brightnessSeekBar.setProgress(100);
                ImageEditingActivity.this.contrastSeekBar.setProgress(75);
                ImageEditingActivity.this.saturationSeekBar.setProgress(256);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Captures the frame and opens the share screen under code 133 only when the save succeeds.
     * The interstitial is offered either way.
     */
    private void shareImage() {
        savedBitmap = captureLayout(this.mainFrame);
        if (saveToGallery(savedBitmap)) {
            startActivityForResult(new Intent(this, ShareActivity.class), 133);
        }
        showInterstitialAd();
    }

    // Applies the given alpha (low 8 bits) to the bitmap, copying it first if it is immutable
    public Bitmap withAlpha(Bitmap bitmap, int alpha) {
        Bitmap bitmap2;
        // A mutable input is changed in place and returned, so the caller's bitmap changes too.
        if (bitmap.isMutable()) {
            bitmap2 = bitmap;
        } else {
            bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // DST_IN scales each pixel's alpha by the source alpha. For example, alpha 128 makes
        // 0x80000000 and turns an alpha of 255 into 128, and alpha 300 keeps only its low byte,
        // 44.
        new Canvas(bitmap2).drawColor((alpha & 255) << 24, PorterDuff.Mode.DST_IN);
        return bitmap2;
    }

    // Contrast scale and brightness offset, followed by the saturation matrix
    public ColorMatrixColorFilter createAdjustFilter(float contrast, float brightness, float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        // This is a 4x5 matrix: R, G and B are each scaled by contrast and then shifted by
        // brightness, and alpha passes through. At contrast 1 and brightness 0 it is the identity.
        ColorMatrix colorMatrix2 = new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, brightness, 0.0f, contrast, 0.0f, 0.0f, brightness, 0.0f, 0.0f, contrast, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        colorMatrix2.postConcat(colorMatrix);
        // A new filter object is built on every seek bar change.
        return new ColorMatrixColorFilter(colorMatrix2);
    }

    /**
     * Creates the interstitial with the unit id from resources. It must run before
     * loadInterstitialAd or showInterstitialAd do anything, since both check for null.
     */
    public void setupInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b() {
                super.b();
            }

            // This override requests a new ad through loadInterstitialAd. The other overrides only
            // pass the call on to super.
            @Override
            public void c() {
                super.c();
                ImageEditingActivity.this.loadInterstitialAd();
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

    /**
     * Does nothing until setupInterstitialAd has created the ad.
     */
    public void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().a());
        }
    }

    /**
     * Does nothing while the ad is null.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.a()) {
            this.interstitialAd.b();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes in use: 110 gallery pick, 111 text, 122 crop, 133 share.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                // Text result: the text bitmap from EditorImages gets its alpha applied and is
                // doubled in size. It then becomes a sticker set up like those from the sticker
                // list.
                final StickerView stickerView = new StickerView(this);
                EditorImages.textImage = withAlpha(EditorImages.textImage, EditorImages.textAlpha);
                // Example: a 150x60 text bitmap becomes 300x120. Passing false samples the nearest
                // pixels instead of filtering. The result is stored back into
                // EditorImages.textImage.
                EditorImages.textImage = Bitmap.createScaledBitmap(EditorImages.textImage, EditorImages.textImage.getWidth() * 2, EditorImages.textImage.getHeight() * 2, false);
                stickerView.setBitmap(EditorImages.textImage);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        ImageEditingActivity.this.stickerViews.remove(stickerView);
                        ImageEditingActivity.this.stickerLayer.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        ImageEditingActivity.currentEditView.setInEdit(false);
                        ImageEditingActivity.currentEditView = stickerView;
                        ImageEditingActivity.currentEditView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        int index = ImageEditingActivity.this.stickerViews.indexOf(stickerView);
                        if (index == ImageEditingActivity.this.stickerViews.size() - 1) {
                            return;
                        }
                        StickerView moved = (StickerView) ImageEditingActivity.this.stickerViews.remove(index);
                        ImageEditingActivity.this.stickerViews.add(ImageEditingActivity.this.stickerViews.size(), moved);
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                this.stickerLayer.addView(stickerView, layoutParams);
                this.stickerViews.add(stickerView);
                setCurrentEditView(stickerView);
            } else if (requestCode == 122) {
                // After an OK crop, the image view is rebuilt from EditorImages.image, and the new
                // view carries no adjust filter.
                fromGallery = false;
                this.imageContainer.removeAllViews();
                this.imageView = new ImageView(this);
                this.imageView.setImageBitmap(EditorImages.image);
                this.imageContainer.addView(this.imageView);
            } else if (requestCode == 133) {
                // The share screen returned OK, so this editor closes too.
                finish();
            }
        }
        // Sits outside the RESULT_OK block, but checks the result code itself and also needs a
        // non-null URI.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            try {
                // Replaces the shared source before cropping. If decoding throws, the image and
                // the flag stay as they were and no crop starts.
                EditorImages.image = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                fromGallery = true;
                startActivityForResult(new Intent(this, CropImageActivity.class), 122);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The adjust, effect and sticker buttons each toggle their own panel and hide the other two,
     * so at most one panel is open. Branches that reach the end highlight their button. Gallery,
     * back and reset return early, and reset highlights itself first.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View view) {
        ImageView imageView2;
        switch (view.getId()) {
            case R.id.adjust:
                // Each tool first takes the current sticker out of edit mode.
                editDismissListener.dismissEdit();
                // This toggles the adjust panel and closes the other two panels.
                if (this.adjustPanel.getVisibility() == View.VISIBLE) {
                    this.adjustPanel.setVisibility(View.GONE);
                } else {
                    this.adjustPanel.setVisibility(View.VISIBLE);
                }
                this.effectList.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                imageView2 = this.adjustButton;
                break;
            case R.id.effect:
                editDismissListener.dismissEdit();
                if (this.effectList.getVisibility() == View.VISIBLE) {
                    this.effectList.setVisibility(View.GONE);
                } else {
                    this.effectList.setVisibility(View.VISIBLE);
                }
                this.adjustPanel.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                imageView2 = this.effectButton;
                break;
            case R.id.gallery:
                openGallery();
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.reset:
                editDismissListener.dismissEdit();
                this.adjustPanel.setVisibility(View.GONE);
                this.effectList.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                highlightTool(this.resetButton);
                showResetDialog();
                return;
            case R.id.save:
                // Edit mode is dismissed and the panels hidden before the capture, so the frame is
                // drawn with no sticker in edit mode.
                editDismissListener.dismissEdit();
                this.adjustPanel.setVisibility(View.GONE);
                this.effectList.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                shareImage();
                imageView2 = this.saveButton;
                break;
            case R.id.sticker:
                editDismissListener.dismissEdit();
                if (this.stickerList.getVisibility() == View.VISIBLE) {
                    this.stickerList.setVisibility(View.GONE);
                } else {
                    this.stickerList.setVisibility(View.VISIBLE);
                }
                this.adjustPanel.setVisibility(View.GONE);
                this.effectList.setVisibility(View.GONE);
                imageView2 = this.stickerButton;
                break;
            case R.id.text:
                editDismissListener.dismissEdit();
                this.adjustPanel.setVisibility(View.GONE);
                this.effectList.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                // The result comes back as code 111 and is added as a text sticker.
                startActivityForResult(new Intent(this, AddTextActivity.class), 111);
                imageView2 = this.textButton;
                break;
            default:
                return;
        }
        highlightTool(imageView2);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editing);
        // The ad is created before it is loaded, since loadInterstitialAd does nothing while it is
        // null.
        setupInterstitialAd();
        loadInterstitialAd();
        // Runs after setContentView, because it looks up views in that layout.
        initViews();
    }

    static {
        // Loaded once, when the class is initialised, before onCreate of any instance runs.
        System.loadLibrary("NativeImageProcessor");
    }
}
