/*
 * Shows one saved image and offers actions on it: sharing to a matched or hard-coded app, a
 * general share chooser, setting it as wallpaper, and deleting it. The path comes from the
 * "imagepath" extra when present, otherwise from "filepath", and every action tries imagePath
 * first and filePath second. The static flags skipHome and launchingMyWork record which entry was
 * used, and skipHome decides whether returnToGallery also opens the main screen. Back and the back
 * image open a rate dialog whose counters persist in SharedPreferences and which decides when the
 * screen closes.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ShareImageActivity extends AppCompatActivity {
    String imagePath;

    private ImageView imageShare;
    private ImageView imageBack, imageFacebook, imageInstagram, imageWallpaper, imageGeneralShare, imageDelete;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    /**
     * True when opened with only "filepath", and set by the wallpaper and delete actions; while
     * false, returnToGallery also starts MainActivity after the grid screen.
     */
    private static boolean skipHome;
    /**
     * Public and static, so it outlives this instance; returnToGallery holds it true only across
     * its synchronous startActivity call for the grid screen.
     */
    public static boolean launchingMyWork;
    /**
     * Raised while the delete action restarts the grid screen and lowered right after that start
     * returns.
     */
    public static boolean deleting;
    String filePath;
    /**
     * Copied from the "position" extra in onCreate; static, so the value from the most recently
     * created screen is what remains.
     */
    public static int imagePosition;
    private AdView adView;

    /**
     * In-memory copies of the persisted counts, reloaded from "rateuspref" each time
     * showRateDialog runs.
     */
    private int neverCount = 0, rateNowCount = 0;
    Dialog rateDialog;
    public final String neverKey = "never_key";
    public final String rateNowKey = "rate_now_key";

    /**
     * Asks the package manager for every activity that accepts an image/jpeg send, takes the first
     * whose package or class name contains the given fragment, pins the intent to that package and
     * opens a chooser limited to it. If no activity accepts the intent at all, it returns without
     * any message.
     */
    private void shareToApp(String app) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // Find the app package
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(share, 0);
        if (!resInfos.isEmpty()) {
            boolean found = false;
            for (ResolveInfo info : resInfos) {
                // Only the candidate names are lowercased, so the fragment must be lowercase to
                // match; "face" can match, "Face" never does.
                if (info.activityInfo.packageName.toLowerCase().contains(app) ||
                        info.activityInfo.name.toLowerCase().contains(app)) {

                    share.putExtra(Intent.EXTRA_TEXT, "Elevator Express");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath != null ? imagePath : filePath)));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                Toast.makeText(getApplicationContext(), "Facebook not installed in your phone!", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(Intent.createChooser(share, "Select"));
            }
        }
    }

    private void shareToInstagram() {
        PackageManager packageManager = getPackageManager();
        // Returns null when the package is not installed or has no launchable activity, which
        // serves as the install check.
        Intent myIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (myIntent != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            String shareBody = "Share happy !";
            try {
                // insertImage copies the file into the shared media store and returns a content
                // URI string, so the target app receives a media-store entry rather than a file
                // path, and each share adds another copy. If the file is missing, the exception is
                // printed and the intent goes out with no stream.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imagePath != null ? imagePath : filePath, "Man Photo Editor", shareBody)));
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            }
            shareIntent.setType("image/jpeg");
            startActivity(shareIntent);
        } else {
            Toast.makeText(this, "Instagram not installed in your phone!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showRateDialog() {
        rateDialog = new Dialog(ShareImageActivity.this);
        rateDialog.setContentView(R.layout.custom_dialog);
        //for off side touch
        rateDialog.setCancelable(false);

        final TextView neverButton = rateDialog.findViewById(R.id.text_btn_never);
        final TextView laterButton = rateDialog.findViewById(R.id.text_btn_later);
        final TextView rateNowButton = rateDialog.findViewById(R.id.text_btn_ratenow);

        SharedPreferences preferences = getSharedPreferences("rateuspref", MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        // Counts from earlier sessions are read back, so the limits below span launches.
        neverCount = preferences.getInt(neverKey, 0);
        rateNowCount = preferences.getInt(rateNowKey, 0);

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Once Never has been tapped six times (6 > 5) or Rate Now twice, the dialog is no longer
        // shown and back leaves straight away through returnToGallery.
        if (neverCount > 5 || rateNowCount >= 2) {
            finish();
            returnToGallery();
        } else {
            neverButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    neverCount++;
                    // commit writes synchronously, so the new count is stored before the screen
                    // finishes.
                    editor.putInt(neverKey, neverCount);
                    editor.commit();
                    rateDialog.dismiss();
                    returnToGallery();
                    finish();
                }
            });

            laterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Later changes no counter, so the dialog comes back on the next exit.
                    laterButton.setTextColor(Color.parseColor("#603180"));
                    rateDialog.dismiss();
                    returnToGallery();
                    finish();
                }
            });
            rateNowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    rateNowButton.setTextColor(Color.parseColor("#603180"));
                    rateNowCount++;
                    editor.putInt(rateNowKey, rateNowCount);
                    editor.commit();
                    rateDialog.dismiss();
                    finish();
                    returnToGallery();

                    // Opens the store listing for this app's package; it is started after finish
                    // and returnToGallery, so it lands above the screens they opened.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);


                }
            });
            rateDialog.show();
        }
    }

    /**
     * Starts MyWorkActivity with CLEAR_TOP and NEW_TASK; when skipHome is false, MainActivity is
     * started after it and so ends up in front, and the result is set to RESULT_CANCELED. It does
     * not finish this screen; callers do that.
     */
    protected void returnToGallery() {
        launchingMyWork = true;
        Intent intent = new Intent(ShareImageActivity.this, MyWorkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        launchingMyWork = false;
        if (!skipHome) {
            Intent intent2 = new Intent(ShareImageActivity.this, MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
            skipHome = false;
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * super is never called, so back always goes through the rate dialog, which alone finishes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        MobileAds.initialize(this, getString(R.string.app_id));
        this.adView = findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());

        // An empty policy drops all VM checks, including the one for exposed file URIs that the
        // shares below need to be off.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        imageShare = findViewById(R.id.imageShare);

        this.imagePath = getIntent().getStringExtra("imagepath");
        filePath = getIntent().getStringExtra("filepath");
        // getExtras() is null for an intent with no extras, so callers must always pass some.
        imagePosition = getIntent().getExtras().getInt("position");

        String currentPath = this.imagePath;
        // An "imagepath" entry clears both flags so that leaving also opens MainActivity; a
        // gallery entry sets both and falls back to filePath.
        if (currentPath != null) {
            launchingMyWork = false;
            skipHome = false;
        } else {
            launchingMyWork = true;
            skipHome = true;
            currentPath = filePath;
        }
        // decodeFile returns null for a missing or undecodable file, so the chosen path must name
        // a readable image.
        Bitmap bitmap = BitmapFactory.decodeFile(currentPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, System.out);
        // Glide first shows a thumbnail at 1% of the size, then the full bitmap.
        Glide.with(getApplicationContext()).load(bitmap)
                .thumbnail(0.01f).into(imageShare);
        imageShare.setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
        imageBack = findViewById(R.id.image_back);
        // One builder serves both the wallpaper and delete dialogs; each click resets message and
        // buttons before create, so the current click's setup is the one shown.
        alertBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
        imageFacebook = findViewById(R.id.img_facebook);
        imageFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("face");
            }
        });
        imageInstagram = findViewById(R.id.img_instagram);
        imageInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });
        imageWallpaper = findViewById(R.id.image_wallpaper);
        imageWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertBuilder.setMessage("Do you want to set this image as wallpaper?")
                        .setCancelable(false)
                        .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Bitmap bitmap;
                                // Set before the attempt, so a later returnToGallery skips
                                // MainActivity even if setting the wallpaper fails.
                                skipHome = true;
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                                try {
                                    if (imagePath != null) {
                                        bitmap = BitmapFactory.decodeFile(imagePath);
                                    } else {
                                        bitmap = BitmapFactory.decodeFile(filePath);
                                    }
                                    // setBitmap may throw IOException; any exception is only
                                    // printed, and the toast appears only on success.
                                    wallpaperManager.setBitmap(bitmap);
                                    Toast.makeText(ShareImageActivity.this, "Wallpaper set in your phone", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertBuilder.create().dismiss();
                    }
                });
                alertBuilder.create().show();
            }
        });

        imageGeneralShare = findViewById(R.id.img_generalShare);
        imageGeneralShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath != null ?
                        new File(imagePath) : new File(filePath)));
                startActivity(Intent.createChooser(intent, "Share Photo via"));

            }
        });

        imageDelete = findViewById(R.id.delete_image);
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertBuilder.setMessage("Are you sure to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                skipHome = true;
                                deleting = true;
                                String currentPath = imagePath;
                                if (currentPath == null) {
                                    currentPath = filePath;
                                }
                                File file = new File(Uri.parse(currentPath).getPath());
                                // Scanning and navigation happen only when the file existed and
                                // was removed; otherwise the dialog closes and the screen stays.
                                if (file.exists() && file.delete()) {
                                    // Scanning the deleted path lets the media store drop its
                                    // entry.
                                    MediaScannerConnection.scanFile(ShareImageActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String str, Uri uri) {
                                        }
                                    });
                                    // Restores the flags by entry route, overriding the skipHome
                                    // set above, so an "imagepath" entry still opens MainActivity
                                    // on return.
                                    if (imagePath != null) {
                                        launchingMyWork = false;
                                        skipHome = false;

                                    } else {
                                        launchingMyWork = true;
                                        skipHome = true;
                                    }
                                    returnToGallery();
                                    deleting = true;
                                    // Starts the grid screen a second time with deleting raised;
                                    // this screen itself is not finished.
                                    Intent intent = new Intent(ShareImageActivity.this, MyWorkActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    deleting = false;
                                    if (imagePath != null) {
                                        launchingMyWork = false;
                                        skipHome = false;

                                    } else {
                                        launchingMyWork = true;
                                        skipHome = true;
                                    }
                                    MediaScannerConnection.scanFile(ShareImageActivity.this, new String[]{imagePath != null ? imagePath : filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.e("ExternalStorage", "Scanned " + path + ":");
                                            Log.e("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });

                                }

                                // Runs whether or not the delete succeeded.
                                MediaScannerConnection.scanFile(ShareImageActivity.this, new String[]{imagePath != null ? imagePath : filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String str, Uri uri) {
                                    }
                                });
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        MediaScannerConnection.scanFile(ShareImageActivity.this, new String[]{imagePath != null ? imagePath : filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("ExternalStorage", "Scanned " + path + ":");
                                Log.e("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                        // Declining resets the flags to the entry route and cancels the dialog
                        // kept in alertDialog.
                        if (imagePath != null) {
                            launchingMyWork = false;
                            skipHome = false;

                        } else {
                            launchingMyWork = true;
                            skipHome = true;
                        }
                        alertDialog.cancel();
                    }
                });
                // Kept in a field so the No handler can cancel this exact dialog.
                alertDialog = alertBuilder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sharephoto_menu, menu);
        return true;
    }
}
