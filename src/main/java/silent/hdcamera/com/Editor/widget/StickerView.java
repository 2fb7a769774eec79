/*
 * Keeps one Matrix that maps bitmap pixels to view pixels; drawing, hit testing and gestures all
 * go through it. The first draw or touch after a bitmap is set places it centred, no larger than
 * 80% of the view. A down event picks a mode (delete, scale-rotate from the corner handle, or drag
 * from the body), later moves change the matrix, and any other action ends the gesture. Selection
 * and stacking are reported to the OperationListener.
 */
package silent.hdcamera.com.Editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap that can be dragged. In edit mode it shows a frame with a delete handle at the
 * top left and a scale-and-rotate handle at the bottom right. A touch outside the bitmap and its
 * handles is left to the views below.
 */
public class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False until place() has run for the current bitmap, so the starting position is set once and
     * later gestures are not reset.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp, e.g. 28 px at density 2; the frame's stroke is a fifth of it.
     */
    private final float handleRadius;
    private int mode = NONE;
    private float lastX, lastY;

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(handleRadius / 5);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Centres the bitmap, scaled down to fit within 80% of the view. */
    private void place() {
        // Waits until the view has a size, since the fit needs it. E.g. a 2000x1000 bitmap in a
        // 1080x1080 view gets 0.8 x 0.54 = 0.432 and is drawn 864x432 at (108, 324). A 200x100
        // bitmap keeps scale 1, because placement never enlarges.
        if (!placed && getWidth() > 0) {
            float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    /** The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Mapping the corners through the matrix follows rotation and scale, so the frame hugs the
        // bitmap however it is turned.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        place();
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            framePaint.setColor(Color.WHITE);
            // Connects each corner to the next; (i + 2) % 8 wraps the last edge back to the top
            // left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            framePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.WHITE);
            canvas.drawLine(c[0] - handleRadius / 2, c[1] - handleRadius / 2, c[0] + handleRadius / 2, c[1] + handleRadius / 2, framePaint);
            canvas.drawLine(c[0] - handleRadius / 2, c[1] + handleRadius / 2, c[0] + handleRadius / 2, c[1] - handleRadius / 2, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
        }
    }

    private boolean near(float x, float y, float pointX, float pointY) {
        // Accepts touches within 1.5 handle radii, e.g. 42 px at density 2, a little more than the
        // drawn circle.
        return Math.hypot(x - pointX, y - pointY) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back into bitmap pixels tests it against the rotated shape, not an
        // axis-aligned box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Placement also runs here, so a touch before the first draw uses the right matrix.
        place();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is checked first, so a tap on its handle never starts a drag; both
                // handles react only in edit mode.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onTop(this);
                } else {
                    // Returning false on down hands the whole gesture to the views below, which
                    // lets a sticker lying underneath be picked.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    // Scale is the ratio of the finger's distances from the bitmap's centre, and
                    // rotation is the change of its angle around that centre. Going from 100 px at
                    // 0° to 150 px at 90° scales by 1.5 and turns by 90°, both about the centre; a
                    // zero distance skips the step.
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    double after = Math.hypot(x - center[0], y - center[1]);
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        matrix.postScale(scale, scale, center[0], center[1]);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                                - Math.atan2(lastY - center[1], lastX - center[0])), center[0], center[1]);
                    }
                }
                invalidate();
                break;
            default:
                mode = NONE;
                break;
        }
        // Stored for every event, including down, so the first move is measured from the touch
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
