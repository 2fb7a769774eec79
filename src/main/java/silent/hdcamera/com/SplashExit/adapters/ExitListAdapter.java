/*
 * Lists promoted apps as cards one third of the screen wide, each showing a name, an icon loaded
 * by Glide and a background picked by position from AppConfig.exitBackgrounds. The holder
 * constructor sizes the card, sets the font and attaches a click that opens the app's link with
 * ACTION_VIEW. Binding fills in the text, background and icon for a row. AppConfig.exitBackgrounds
 * must hold at least as many entries as there are items, or binding a row past its end throws.
 */
package silent.hdcamera.com.SplashExit.adapters;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.utils.AppConfig;
import silent.hdcamera.com.SplashExit.model.AppInfo;

public class ExitListAdapter extends RecyclerView.Adapter<ExitListAdapter.ExitViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's data directly.
     */
    ArrayList<AppInfo> items = new ArrayList<AppInfo>();
    LayoutInflater inflater;
    /**
     * Keeps only the most recently inflated row; each call to createExitHolder overwrites it.
     */
    View currentView;
    private int screenWidth;

    public ExitListAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ExitViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createExitHolder(viewGroup, i);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ExitViewHolder exitViewHolder, int i) {
        bindExitItem(exitViewHolder, i);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindExitItem(ExitViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getApplicationName());
        // The background resource is chosen by the same index as the item, so item n always gets
        // background n.
        holder.cardBackground.setBackgroundResource(AppConfig.exitBackgrounds.get(position));

        Glide.with(context).asBitmap().load(items.get(position).getIconLink()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logoImage);
    }

    class ExitViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView logoImage;
        FrameLayout cardMain, cardBackground;
        LinearLayout appLayout;

        public ExitViewHolder(View itemView) {
            super(itemView);

            // The outer screenWidth field is written here from the current display metrics each
            // time a holder is built.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            cardMain = itemView.findViewById(R.id.cv_main);
            // A third of the screen width, e.g. 360 px on a 1080 px screen, while the height
            // follows the content.
            cardMain.setLayoutParams(new FrameLayout.LayoutParams(screenWidth/3, FrameLayout.LayoutParams.WRAP_CONTENT));

            cardBackground = itemView.findViewById(R.id.cv_main2);

            nameText = itemView.findViewById(R.id.txtName);
            nameText.setTypeface(AppConfig.getAppTypeface(context));
            // A TextView only runs marquee scrolling while it is selected, so this lets a long
            // name scroll instead of staying cut off.
            nameText.setSelected(true);

            logoImage = itemView.findViewById(R.id.imgLogo);

            appLayout = itemView.findViewById(R.id.cvApp);

            appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getAdapterPosition is read when the click happens, so the link matches
                        // the row the holder shows now rather than when it was created.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getApplicationLink()));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // Shows this message when no installed app can handle the link.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    public ExitViewHolder createExitHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.exit_list_item, parent, false);
        return new ExitViewHolder(currentView);
    }


}
