/*
 * Supplies one 64 dp square image per drawable id, building a new view on each call.
 */
package silent.hdcamera.com.Editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker thumbnails, given by drawable id.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, 0, stickerIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        ImageView sticker = new ImageView(getContext());
        sticker.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // The Integer item is unboxed to a resource id; unlike the effect list, there is no
        // padding or selection mark.
        sticker.setImageResource(getItem(position));
        return sticker;
    }
}
