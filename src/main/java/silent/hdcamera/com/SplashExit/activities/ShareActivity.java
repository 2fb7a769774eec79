/*
 * Reads the bitmap and the file path that ImageEditingActivity left in its static fields. The
 * bitmap is shown at once; the path is used only when the user shares, when the file goes to a
 * chooser as an ACTION_SEND stream.
 */
package silent.hdcamera.com.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import silent.hdcamera.com.Editor.ImageEditingActivity;
import silent.hdcamera.com.R;

/**
 * Shows the picture that the editor saved. Share sends its file; home returns RESULT_OK, which
 * closes the editor.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(ImageEditingActivity.savedBitmap);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            File file = new File(ImageEditingActivity.savedImagePath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // As in CreationAdapter: a FileProvider content Uri from API 23 on.
            Uri uri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(this, "silent.hdcamera.com.provider", file) : Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image using"));
        } else if (v.getId() == R.id.iv_home) {
            // The editor treats RESULT_OK from this screen as a signal to finish itself.
            setResult(RESULT_OK);
            finish();
        }
    }
}
