/*
 * Activity that only shows the activity_settingpref layout and has no state or logic of its own
 * beyond the standard onCreate setup.
 */
package silent.hdcamera.com.opencamera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import silent.hdcamera.com.R;

public class Settingpref extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingpref);
    }
}
