/*
 * Loads the picture at MainActivity.photoPath into a CropView, compressed through Compressor, so
 * the user can turn it in quarter steps and crop it. Every rotation starts again from
 * originalBitmap, and rotationStep tracks which angle comes next, so the shown image never builds
 * up resampling from earlier turns. Saving puts the crop in the static croppedBitmap, starts
 * StyleActivity and closes this screen. It then shows an interstitial ad if one has finished
 * loading. Each button acts 100 ms after the tap, through a Handler posted on the main thread.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lyft.android.scissors.CropView;

import java.io.File;

public class CropPhotoActivity extends AppCompatActivity {
    ImageView backButton,rotateButton,saveButton;
    CropView cropView;
    /**
     * Selects the angle the next rotate tap applies, cycling 1 to 4: 1 gives 90 degrees, 2 gives
     * 180, 3 gives 270 and 4 gives 360, after which it returns to 1.
     */
    int rotationStep = 1;
    Bitmap originalBitmap;
    /**
     * Static, so the crop outlives this activity, which finishes right after setting it; it holds
     * the last crop until the next save replaces it.
     */
    public static Bitmap croppedBitmap;
    /**
     * Returns a new bitmap rotated by angle degrees with filtering and leaves source unchanged;
     * createBitmap sizes the result to the rotated bounds, so at 90 or 270 a 400 by 300 source
     * becomes 300 by 400.
     */
    Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);

    }
    // FOR ADD
    InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        MobileAds.initialize(this, getString(R.string.app_id));
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Requests a fresh ad each time a shown one is closed, so another can be ready later.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        backButton = findViewById(R.id.image_back);
        rotateButton = findViewById(R.id.rotate_image);
        saveButton = findViewById(R.id.save_image);
        cropView = findViewById(R.id.cropview);


        try {
            // MainActivity.photoPath must already hold the chosen picture's path. If it is null or
            // the picture cannot be loaded, this screen closes, since rotate and save need it.
            originalBitmap = new id.zelory.compressor.Compressor(CropPhotoActivity.this).compressToBitmap(new File(MainActivity.photoPath));
            cropView.setImageBitmap(originalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "File Not Found", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the listeners below are still attached while the
            // activity closes.
            finish();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();

                    }
                },100);

            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each tap shows the original image rotated a further quarter turn
                        switch (rotationStep){
                            case 1:
                                cropView.setImageBitmap(rotateBitmap(originalBitmap, 90));
                                rotationStep = 2;
                                break;
                            case 2:
                                cropView.setImageBitmap(rotateBitmap(originalBitmap, 180));
                                rotationStep = 3;
                                break;
                            case 3:
                                cropView.setImageBitmap(rotateBitmap(originalBitmap, 270));
                                rotationStep = 4;
                                break;
                            case 4:
                                // A 360-degree turn gives back the original orientation as a fresh
                                // copy, and the next tap starts again at 90.
                                cropView.setImageBitmap(rotateBitmap(originalBitmap, 360));
                                rotationStep = 1;
                                break;
                        }
                    }
                },100);

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // crop() takes the region currently framed in the CropView, in whatever
                        // rotation is shown there.
                        croppedBitmap = cropView.crop();
                        Intent i = new Intent(CropPhotoActivity.this, StyleActivity.class);
                        startActivity(i);
                        finish();
                        // The ad is shown after StyleActivity is started and this activity is
                        // finished; if none has loaded, the save goes on without an ad.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                },100);

            }
        });
    }
}
