/*
 * Opens a system chooser for any image type under request code 110. When a picture comes back, it
 * is decoded through the content resolver into EditorImages.image before the editor starts, so the
 * editor finds it already set.
 */
package silent.hdcamera.com.Editor;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.IOException;

import silent.hdcamera.com.R;

/**
 * The editor's start: the user picks a picture, which is loaded into EditorImages.image and
 * opened in ImageEditingActivity.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.iv_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chooser wraps the pick intent, so the result arrives here under code 110.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 110);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a data Uri are ignored.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                EditorImages.image = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                startActivity(new Intent(this, ImageEditingActivity.class));
            } catch (IOException e) {
                // A picture that fails to load only logs the error, and the editor is not opened.
                e.printStackTrace();
            }
        }
    }
}
