/*
 * Lists every entry in a folder named after the app on external storage and shows them as a
 * two-column grid of thumbnails, with an empty-state text when nothing is found. onCreate fills
 * imagePaths once, and the inner adapter reads that list directly for its item count, thumbnails
 * and click targets. Tapping a thumbnail starts ShareImageActivity with that file's path and
 * index, then shows the interstitial if one has loaded. A banner loads at start, and the
 * interstitial reloads each time it is closed so later taps can show another.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.CustomFontSpan;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class MyWorkActivity extends AppCompatActivity {

    /**
     * Absolute paths in grid order; written only in onCreate, so files added or deleted later
     * appear only when the activity is created again.
     */
    private ArrayList<String> imagePaths = new ArrayList();
    RecyclerView recyclerView;
    private AdView adView;
    InterstitialAd interstitialAd;
    private TextView emptyView;
    private File[] files;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_work);

        MobileAds.initialize(this, getString(R.string.app_id));
        this.adView = findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());

        MobileAds.initialize(this, getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // An interstitial can be shown once per load, so closing it requests a fresh one for the
        // next tap.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        SpannableString s = new SpannableString("My Work");
        // The span runs from 0 to the title's length, so the custom font covers all seven
        // characters of the title.
        s.setSpan(new CustomFontSpan(this, MainActivity.fontFileName), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.RecyclerView_mywork);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        emptyView = findViewById(R.id.tvNoimage);
        emptyView.setVisibility(View.VISIBLE);

        // mkdirs creates the folder on first run so the isDirectory check can pass; if creation
        // fails, the list stays empty and the empty text is shown.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        file.mkdirs();
        if (file.isDirectory()) {
            this.files = file.listFiles();
            // listFiles returns null when the directory cannot be read, which is treated the same
            // as an empty folder.
            if (this.files != null) {
                // Walks backwards, so the grid shows entries in reverse of listFiles order: a, b,
                // c becomes c, b, a. Every entry is added, with no filter on file type.
                for (int i = this.files.length - 1; i >= 0; i--) {
                    this.imagePaths.add(this.files[i].getAbsolutePath());
                }
            }

        }
        if (imagePaths.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            ImageAdapter adapter = new ImageAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the Up arrow is handled here, and it takes the same path as the system back key.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Raw adapter type; createRowHolder always returns an ImageViewHolder, which is what makes the
     * cast in onBindViewHolder hold.
     */
    class ImageAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createRowHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            loadImage((ImageViewHolder) holder, i);
        }
        /**
         * position is captured per bind and sent as the "position" extra; Glide is given the
         * application context, so the load follows the app's lifecycle rather than this
         * activity's.
         */
        public void loadImage(ImageViewHolder holder, final int position) {
            Uri uri = Uri.fromFile(new File(imagePaths.get(position)));
            Glide.with(getApplicationContext()).load(uri).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWorkActivity.this, ShareImageActivity.class);
                    intent.putExtra("filepath", imagePaths.get(position));
                    intent.putExtra("position", position);
                    // The share screen is started first, so a loaded interstitial opens on top of
                    // it.
                    startActivity(intent);
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            });

        }

        public ImageViewHolder createRowHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mywork_row, viewGroup, false);
            return new ImageViewHolder(row);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.image);
            }

        }
    }
}
