/*
 * Turns a list of local file paths into RecyclerView rows. onCreateViewHolder inflates a row and
 * finds its image and container, and onBindViewHolder loads the path's file into the image with
 * Glide. The list is held by reference, and the selection index is a static field on another
 * activity. For rows to change, those must be updated and the adapter notified.
 */
package cah.photo.womanstylishjewelleryphotomaker.UtilsClasses;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cah.photo.womanstylishjewelleryphotomaker.R;
import cah.photo.womanstylishjewelleryphotomaker.StyleActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Shows images from local file paths. The row at StyleActivity.selectedAssetPosition gets the selected
 * border.
 */
public class HairstyleAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the last bound row's Uri; each bind overwrites it.
     */
    Uri imageUri;
    List<String> imagePaths;
    private Context context;

    public HairstyleAdapter(Context context, List<String> list) {
        this.context = context;
        this.imagePaths = list;
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates HairstyleViewHolder.
        bindView((HairstyleViewHolder) holder, i);
    }

    public void bindView(HairstyleViewHolder holder, final int i) {
        // Both branches set a background, because recycled holders would otherwise keep an earlier
        // row's border.
        if (StyleActivity.selectedAssetPosition == i) {
            holder.container.setBackgroundResource(R.drawable.border_selected);
        } else {
            holder.container.setBackgroundResource(R.drawable.border);
        }
        // A failure building the Uri or starting the load is printed, leaving the image view as it
        // was.
        try {
            this.imageUri = Uri.fromFile(new File(this.imagePaths.get(i)));
            Glide.with(this.context).load(this.imageUri).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HairstyleViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the parent for layout params but does not attach, since RecyclerView attaches rows
        // itself.
        View cardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hairstyle_row, viewGroup, false);
        return new HairstyleViewHolder(cardView);
    }

    public class HairstyleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView imageView;

        public HairstyleViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.image_row_Item);
            this.container = view.findViewById(R.id.cardrow_linear);
        }
    }
}
