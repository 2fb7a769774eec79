/*
 * Supplies one square thumbnail per effect, 64 dp a side, building a new view on each call. The
 * item at the selected position gets a coloured background that shows through its padding.
 */
package silent.hdcamera.com.Editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import silent.hdcamera.com.Editor.model.EffectItem;
import silent.hdcamera.com.R;

/**
 * The effect thumbnails; the selected one is framed in the primary dark colour.
 */
public class EffectAdapter extends ArrayAdapter<EffectItem> {
    /**
     * -1 means nothing is selected. Setting it does not redraw, so the mark shows only once views
     * are built again.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ArrayList<EffectItem> effectItems) {
        super(context, 0, effectItems);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        ImageView thumb = new ImageView(getContext());
        thumb.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // Padding of a twelfth of the side, e.g. 10 px of a 128 px thumbnail at density 2, leaves
        // a visible border of background.
        thumb.setPadding(size / 12, size / 12, size / 12, size / 12);
        thumb.setImageResource(getItem(position).getThumbnailId());
        if (position == selectedPosition) {
            thumb.setBackgroundResource(R.color.colorPrimaryDark);
        }
        return thumb;
    }
}
