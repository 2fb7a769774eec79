/*
 * Lets the user type text and pick an opacity, then renders the trimmed text once as black
 * anti-aliased text on a transparent bitmap just big enough for it. Done stores the bitmap and the
 * raw seek bar progress in EditorImages statics and finishes with RESULT_OK, so the caller reads
 * both in its result handler. Blank text shows a toast and keeps the screen open.
 */
package silent.hdcamera.com.Editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import silent.hdcamera.com.R;

/**
 * Draws the typed text into EditorImages.textImage and hands its opacity (0..255) on in
 * EditorImages.textAlpha.
 */
public class AddTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        final EditText textInput = findViewById(R.id.et_text);
        final SeekBar opacityBar = findViewById(R.id.seek_opacity);
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty.
                String text = textInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                EditorImages.textImage = drawText(text);
                EditorImages.textAlpha = opacityBar.getProgress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 24 scaled by screen density, e.g. 48 px at density 2.
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = 4;
        // The width is the measured advance and the height the ascent-to-descent span, each
        // rounded up and padded by 4 px per side; e.g. ascent -44 and descent 12 give a height of
        // 56 + 8 = 64.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2 * padding,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding, Bitmap.Config.ARGB_8888);
        // Ascent is negative, so padding - ascent puts the baseline low enough for the tallest
        // glyphs; with ascent -44 it sits at y 48.
        new Canvas(bitmap).drawText(text, padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}
