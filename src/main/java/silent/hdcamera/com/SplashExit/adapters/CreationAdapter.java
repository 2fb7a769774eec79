/*
 * Shows a list of saved image files as square thumbnails and lets the user preview, delete, share
 * or set each one as wallpaper. The adapter works directly on the path list the caller passes in.
 * onCreateViewHolder inflates a row and caches its views in CreationViewHolder. onBindViewHolder
 * loads the thumbnail with Glide and attaches four click listeners, each capturing the row's
 * position. Deleting removes the entry from that same list and rebinds every row, and when the
 * list becomes empty it reveals the empty-state view that MyCreationActivity holds statically.
 */
package silent.hdcamera.com.SplashExit.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import silent.hdcamera.com.R;
import silent.hdcamera.com.SplashExit.activities.MyCreationActivity;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder>{


    Context context;
    /**
     * Holds the caller's list itself, so removals made here also change the list the caller sees;
     * each entry is a file system path.
     */
    ArrayList<String> imagePaths;
    ArrayList<String> placeholderPaths = new ArrayList<String>();
    SparseBooleanArray selectedItems;

    private static long megabyte = 1024 * 1024;
    private static long kilobyte = 1024;

    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");

    public CreationAdapter(Context context, ArrayList<String> imagePaths){
        this.context = context;
        this.imagePaths = imagePaths;
        // placeholderPaths is still empty at this point, so the sparse array starts with a
        // capacity of zero.
        this.selectedItems = new SparseBooleanArray(this.placeholderPaths.size());
    }


    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCreationHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CreationViewHolder creationViewHolder, int i) {
        bindCreationItem(creationViewHolder, i);
    }

    /**
     * Each listener captures position as final at bind time, so a row acts on whatever index it
     * held when it was last bound.
     */
    public void bindCreationItem(CreationViewHolder holder, final int position){

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Makes the card a square half the screen width on each side; for example, a 1080 px wide
        // screen gives 540 by 540 px.
        holder.cardMain.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 2, context.getResources().getDisplayMetrics().widthPixels / 2, Gravity.CENTER));

        // While Glide loads the file, the launcher icon is shown; centerCrop then fills the square
        // card, trimming whichever side of the image is longer.
        Glide.with(context).load(imagePaths.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()).into(holder.creationImage);

        holder.creationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a full-screen preview dialog with a transparent background and the
                // DialogAnimation enter and exit style.
                final Dialog previewDialog = new Dialog(context);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                previewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // Android requires window features to be requested before setContentView, so this
                // call must stay above the content line.
                previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                previewDialog.cancel();
                previewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                previewDialog.setContentView(R.layout.creation_image);

                ImageView zoomImage = previewDialog.findViewById(R.id.iv_creationzoom);
                // Sizes the preview to a square the full screen width on each side, e.g. 1080 by
                // 1080 px.
                zoomImage.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().widthPixels, Gravity.CENTER));
                // Unlike the thumbnail, this loads the file through ImageView itself rather than
                // Glide, on the click's main thread.
                zoomImage.setImageURI(Uri.parse(imagePaths.get(position)));
                previewDialog.show();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setMessage("Are you sure you want delete this?");

                alertDialogBuilder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is deleted only if it still exists, but the list entry
                                // is removed either way, so a file that is already gone still
                                // leaves the list.
                                File file = new File(imagePaths.get(position));
                                if (file.exists()) {
                                    file.delete();
                                }
                                imagePaths.remove(position);
                                // Rebinding every row, rather than only the removed one, refreshes
                                // the positions captured by the listeners of the rows that moved
                                // up; each of those rows then points at its new index.
                                notifyDataSetChanged();

                                if (imagePaths.size() == 0) {
                                    // noImageLayout is a static view in MyCreationActivity. It
                                    // is shown once the last image is gone.
                                    MyCreationActivity.noImageLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Cancelling only closes the prompt; the file and the list are left
                        // untouched.
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.show();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The shared text combines the app_name string with a store link built from this
                // package name.
                share.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.app_name)+" Create By : "+"https://play.google.com/store/apps/details?id="+context.getPackageName());

                Uri uri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(context,"silent.hdcamera.com.provider",new File(imagePaths.get(position))) : Uri.fromFile(new File(imagePaths.get(position)));
                share.putExtra(Intent.EXTRA_STREAM,uri);
                context.startActivity(Intent.createChooser(share,"Share Image using"));
            }
        });

        holder.wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setMessage("Set image as wallpaper?");

                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Runs only after the user confirms.
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
                        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // ARGB_8888 decodes the file at full colour depth before it is handed
                            // to the wallpaper manager.
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position), options);
                            myWallpaperManager.setBitmap(bitmap);
                            // Suggests half the screen size, e.g. 540 by 960 for a 1080 by 1920
                            // screen.
                            myWallpaperManager.suggestDesiredDimensions(screenWidth / 2, screenHeight / 2);
                            // The toast appears only when setBitmap returns without an
                            // IOException; a failure is only printed to the log.
                            Toast.makeText(context, "Wallpaper Set", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });

                alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
            }
        });



    }

    public CreationViewHolder createCreationHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row layout's parameters while
        // leaving RecyclerView to attach the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mycreation_item, parent, false);
        return new CreationViewHolder(v);
    }

    /**
     * Looks up the card and its four image views once per inflated row so that binding does not
     * search the view tree again.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {

        CardView cardMain;
        ImageView creationImage,deleteButton,shareButton,wallpaperButton;
        public CreationViewHolder(View itemView) {
            super(itemView);

            cardMain = itemView.findViewById(R.id.cv_main);

            creationImage = itemView.findViewById(R.id.iv_creationimage);
            deleteButton = itemView.findViewById(R.id.ic_delete);
            shareButton = itemView.findViewById(R.id.ic_share);
            wallpaperButton = itemView.findViewById(R.id.ic_set);
        }
    }
}
