/*
 * Lets the user keep a square of EditorImages.image. A custom view scales the picture to fit,
 * draws a frame whose side is the picture's shorter side, and slides that frame along the longer
 * side as the finger moves. The view keeps the frame's position in bitmap pixels, so drawing
 * multiplies by the fit scale and touch handling divides by it. Done cuts that square from the
 * bitmap, stores it back in EditorImages.image and finishes with RESULT_OK.
 */
package silent.hdcamera.com.Editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import silent.hdcamera.com.R;

/**
 * Shows EditorImages.image with a square crop frame as large as its shorter side, which the user
 * drags along the longer side. Done puts the framed part into EditorImages.image.
 */
public class CropImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // EditorImages.image must be set before this screen starts, because the view reads its
        // size in the constructor.
        final CropView cropView = new CropView(this, EditorImages.image);
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView);
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorImages.image = cropView.crop();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    static class CropView extends View {
        private final Bitmap bitmap;
        /**
         * The crop square's side in bitmap pixels; taking the shorter dimension means the square
         * always fits.
         */
        private final int side;
        // the frame's offset along the bitmap's longer side, in bitmap pixels
        private float offset;
        /**
         * Position of the previous touch event; updated on every event, so each move is measured
         * from the last one.
         */
        private float lastX, lastY;
        private final RectF shown = new RectF();
        private final Paint framePaint = new Paint();

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The frame starts centred: a 60x40 picture gives side 40 and offset (60 - 40) / 2 =
            // 10, while a square picture gives 0 and the frame cannot move.
            this.offset = (Math.max(bitmap.getWidth(), bitmap.getHeight()) - side) / 2f;
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Bitmap-to-view factor that fits the whole picture in the view; e.g. a 1080x1080 view and
         * a 60x40 bitmap give min(18, 27) = 18.
         */
        private float scale() {
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        private boolean landscape() {
            return bitmap.getWidth() > bitmap.getHeight();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            shown.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
            shown.offset((getWidth() - shown.width()) / 2, (getHeight() - shown.height()) / 2);
            canvas.drawBitmap(bitmap, null, shown, null);
            float left = shown.left + (landscape() ? offset * scale : 0);
            float top = shown.top + (landscape() ? 0 : offset * scale);
            canvas.drawRect(left, top, left + side * scale, top + side * scale, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float moved = landscape() ? event.getX() - lastX : event.getY() - lastY;
                // Dividing by the scale turns view pixels into bitmap pixels, and the result is
                // clamped to 0..(longer - shorter). With scale 18, a 90 px drag moves the frame of
                // a 60x40 picture by 5, never past 20.
                offset = Math.max(0, Math.min(offset + moved / scale(), Math.max(bitmap.getWidth(), bitmap.getHeight()) - side));
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        Bitmap crop() {
            int start = Math.round(offset);
            // The rounded offset stays within 0..(longer - shorter), so start + side never runs
            // past the bitmap's edge.
            return landscape() ? Bitmap.createBitmap(bitmap, start, 0, side, side) : Bitmap.createBitmap(bitmap, 0, start, side, side);
        }
    }
}
