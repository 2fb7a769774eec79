/*
 * Forwards each broadcast to onNetworkChanged on the activity given to its constructor, when that
 * activity is one of the three splash or exit screens.
 */
package silent.hdcamera.com.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import silent.hdcamera.com.SplashExit.activities.ExitActivity;
import silent.hdcamera.com.SplashExit.activities.FirstSplashActivity;
import silent.hdcamera.com.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    Context context;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatch uses the stored context, not the broadcast's; after the no-argument constructor
        // it is null, so every broadcast is ignored.
        if (this.context instanceof FirstSplashActivity) {
            ((FirstSplashActivity) this.context).onNetworkChanged();
        } else if (this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity) this.context).onNetworkChanged();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).onNetworkChanged();
        }
    }

}
