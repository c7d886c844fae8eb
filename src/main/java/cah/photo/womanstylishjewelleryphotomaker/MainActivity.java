/*
 * Home screen that gets a photo from the camera or the gallery and hands its path to
 * CropPhotoActivity through the static photoPath. Before either source opens, the code checks
 * whether a stylish_jewellery directory exists in internal storage. If it is missing, UnzipTask
 * copies the bundled zip asset there, extracts it in the background, and then opens whichever
 * source useCamera names. Camera captures are written to cameraOutputFile, which is kept across
 * recreation through the saved instance state, and onActivityResult reads the path back from it.
 * On API 23 and up, runtime permissions are requested first, and onRequestPermissionsResult
 * resumes the same flows; a navigation drawer and a banner ad are set up in onCreate.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    private ImageView cameraButton;
    private ImageView galleryButton, myWorkButton;
    private ImageView drawerButton;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Request codes that onActivityResult matches to tell a camera capture from a gallery pick.
     */
    private final int cameraRequestCode = 1;
    private final int galleryRequestCode = 2;
    /**
     * Permission request codes matched in onRequestPermissionsResult, one for each button flow
     * that can ask for permissions.
     */
    final int galleryPermissionRequestCode = 502,cameraPermissionRequestCode = 501, myWorkPermissionRequestCode = 503;
    public static String fontFileName="photoeditorfont.ttf";
    /**
     * Set just before each capture request and kept in the saved instance state. onActivityResult
     * reads its path because the camera writes to EXTRA_OUTPUT instead of returning the image.
     */
    File cameraOutputFile;
    /**
     * Set before UnzipTask runs, so its onPostExecute knows whether to open the camera (true) or
     * the gallery picker (false).
     */
    boolean useCamera =false;
    private AlertDialog.Builder dialogBuilder;
    private AdView adView;
    /**
     * Path of the chosen picture, which CropPhotoActivity loads; it is null when the gallery
     * lookup finds no path.
     */
    static String photoPath;


    //Save Stream To File
    private File saveStreamToFile(InputStream in, String fileName){

        // Writes into the app's internal files directory and replaces any file with the same name.
        File file = new File(getFilesDir() + "/"+ fileName);
        // Both the passed-in stream and the output are closed when the block ends, even on
        // failure, so the caller must not use in afterwards.
        try (in; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, so a 2500-byte asset is written as 1024, 1024 and 452.
            while((bytesRead = in.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
            return file;
        }catch (IOException e){
            Log.e("error", e.getMessage());
            // Null tells the caller that the copy failed.
            return null;
        }
    }

    // setup navigation
    private void setupNavigationView() {
        navigationView = findViewById(R.id.nv);
        navigationView.setNavigationItemSelectedListener(this);
    }

    // set up Toggle
    private void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Redraws the options menu on every open and close, so it can reflect the drawer
                // state.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);
    }

    // bind view
    private void bindViews() {
        // One builder, reused for the exit confirmation in onBackPressed.
        dialogBuilder = new AlertDialog.Builder(this,R.style.MyAlertDialogTheme);
        cameraButton = findViewById(R.id.main_camera);
        cameraButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.main_gallary);
        galleryButton.setOnClickListener(this);
        myWorkButton = findViewById(R.id.main_mywork);
        myWorkButton.setOnClickListener(this);
        drawerLayout = findViewById(R.id.activity_main);
        drawerButton = findViewById(R.id.image_navigationdrawer);
        drawerButton.setOnClickListener(this);
    }

    /**
     * Resolves a content Uri to its file path through the DATA column. Returns null when the query
     * yields no cursor or no row.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        String picturePath = null;

        // Only the first row is read, so a Uri matching several rows still yields a single path.
        if (cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws if the provider has no DATA column.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            picturePath = cursor.getString(columnIndex);
        }

        // The cursor is closed whether or not a row was found.
        cursor.close();
        return picturePath;
    }

    //On Navigation View Selected
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Flips the item's checked state on every selection.
        if (item.isChecked()) item.setChecked(false);
        else item.setChecked(true);
        int id = item.getItemId();
        // If the toggle handles the item, this returns at once without closing the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        Intent i;
        if (id == R.id.nav_rateapp_fragment) {
            // Opens the store listing for this app, built from its package name.
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(i);
        } else if (id == R.id.nav_shareapp_fragment) {
            try {
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String sAux = "\nEdit your photographs and fun with your friends\n\n";
                // The share text carries the store listing for this package.
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                // Any failure to start the chooser is dropped without a message.
                startActivity(Intent.createChooser(i, "choose one"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_moreapp_fragment) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
            startActivity(i);
        } else if (id == R.id.nav_privacypolicy_fragment) {
            startActivity(new Intent(MainActivity.this,PrivacyActivity.class));
        }

        // Every entry that reaches here closes the drawer, whether or not an activity was started.
        drawerLayout.closeDrawer(GravityCompat.START);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs unzipAssetFile off the main thread behind a progress dialog that cannot be cancelled.
     * If extraction succeeded, it then opens the camera or the gallery picker on the main thread.
     * The constructor arguments drive the work: execute() is called with no params, and
     * doInBackground ignores them.
     */
    public class UnzipTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String assetName,password,localFileName;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work completes.
         */
        Boolean success = false;
        UnzipTask(String assetName,String password,String localFileName){
            this.assetName=assetName;
            this.password=password;
            this.localFileName=localFileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this, R.style.MyAlertDialogTheme);
            progressDialog.setMessage("Loading ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String doInBackground(String... parms) {
            success =unzipAssetFile(assetName,password,localFileName);
            // The result is always null, so the outcome travels through success instead.
            return null;
        }

        protected void onPostExecute(String extractPath) {
            super.onPostExecute(extractPath);
            if(success) {
                Intent i;
                if (useCamera) {
                    // The capture file goes to external storage when it is mounted and to internal
                    // storage otherwise; the camera app writes the image there through
                    // EXTRA_OUTPUT.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        cameraOutputFile = new File(Environment.getExternalStorageDirectory(),"temp_photo.jpeg");
                    } else {
                        cameraOutputFile = new File(getFilesDir(), "temp_photo.jpeg");
                    }

                    i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutputFile));
                    startActivityForResult(i, cameraRequestCode);
                } else {
                    i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, galleryRequestCode);
                }
            }
            else {
                Toast.makeText(MainActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed in both cases, after the next activity has been requested.
            progressDialog.dismiss();
        }
    }

    // Copies the asset into internal storage and extracts it there, with the password if the archive is encrypted
    public boolean unzipAssetFile(String assetName,String password,String localFileName) {
        // Returns true only if the copy and the full extraction both finish. An IOException from
        // opening the asset, or a ZipException from zip4j, is logged and yields false.
        AssetManager assetManager = getAssets();
        InputStream input;
        try {
            input = assetManager.open(assetName);
            File extractTo = saveStreamToFile(input, localFileName);
            try {
                net.lingala.zip4j.core.ZipFile zf = new net.lingala.zip4j.core.ZipFile(extractTo);
                // The password is applied only to an encrypted archive; a plain one is extracted
                // without it.
                if (zf.isEncrypted()) {
                    zf.setPassword(password);
                }
                // Extracts into the root of the files directory; callers take the
                // stylish_jewellery directory appearing there as the sign that extraction has
                // already happened.
                zf.extractAll(this.getFilesDir() + "/");
                return true;
            } catch (net.lingala.zip4j.exception.ZipException e) {
                Log.e("error", e.getMessage());
                return false;
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the user on this screen.
        if (resultCode==RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // The camera returns no path, so the file chosen before the request is used.
                photoPath=cameraOutputFile.getAbsolutePath();
                startActivity(new Intent(MainActivity.this,CropPhotoActivity.class));
            }
            if (requestCode == galleryRequestCode) {
                if(data!=null) {
                    // getPathFromUri may return null, and CropPhotoActivity then shows its
                    // not-found toast and closes.
                    photoPath=getPathFromUri(data.getData());
                    startActivity(new Intent(MainActivity.this,CropPhotoActivity.class));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it ask before
        // exiting.
        DrawerLayout drawLayout = findViewById(R.id.activity_main);
        if (drawLayout.isDrawerOpen(GravityCompat.START)) {
            drawLayout.closeDrawer(GravityCompat.START);
        } else {
            // The shared builder is set up again on every press and a new dialog is created from
            // it.
            dialogBuilder.setMessage("Are you sure to exit ?").
                    setCancelable(false).
                    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).
                    setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            dialogBuilder.create().show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View v) {
        // Each button swaps to its pressed drawable, then after 200 ms restores it and runs its
        // action, so the tap feedback is visible first.
        Handler handler = new Handler();
        switch (v.getId()) {
            case R.id.main_camera:
                cameraButton.setBackground(getDrawable(R.drawable.camera_presed));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraButton.setBackground(getDrawable(R.drawable.camera_unpresed));
                        File mPath;
                        Intent i;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Marshmallow+
                            int cameraPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                            int storagePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0
                            // only when both are granted; camera granted with storage denied gives
                            // -1 and triggers the request.
                            if (cameraPermission + storagePermission != PackageManager.PERMISSION_GRANTED) {
                                // Both branches make the same request, so the rationale check
                                // changes nothing the user sees.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, (Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequestCode);
                                } else {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequestCode);
                                }
                            } else {
                                // Whether the extracted directory exists decides between opening
                                // the camera now and extracting first.
                                mPath = new File(MainActivity.this.getFilesDir() + "/" + "stylish_jewellery");
                                if (mPath.exists()) {
                                    if ("mounted".equals(Environment.getExternalStorageState())) {
                                        cameraOutputFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
                                    } else {
                                        cameraOutputFile = new File(getFilesDir(), "temp_photo.jpeg");
                                    }
                                    i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutputFile));
                                    startActivityForResult(i, cameraRequestCode);
                                } else {
                                    // After extraction UnzipTask opens the camera itself, so the
                                    // user needs no second tap.
                                    useCamera =true;
                                    UnzipTask unzipTask = new UnzipTask("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
                                    unzipTask.execute();
                                }
                            }
                        } else {
                            // Pre-Marshmallow
                            mPath = new File(MainActivity.this.getFilesDir() + "/" + "stylish_jewellery");
                            // Below API 23 permissions are granted at install time, so the flow
                            // goes straight to the directory check.
                            if (mPath.exists()) {
                                if ("mounted".equals(Environment.getExternalStorageState())) {
                                    cameraOutputFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
                                } else {
                                    cameraOutputFile = new File(getFilesDir(), "temp_photo.jpeg");
                                }
                                i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutputFile));
                                startActivityForResult(i, cameraRequestCode);
                            } else {
                                useCamera =true;
                                UnzipTask unzipTask = new UnzipTask("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
                                unzipTask.execute();
                            }
                        }
                    }
                }, 200);
                break;
            case R.id.main_gallary:
                galleryButton.setBackground(getDrawable(R.drawable.gallery_presed));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        galleryButton.setBackground(getDrawable(R.drawable.gallery_unpresed));
                        File mPath;
                        Intent i;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Marshmallow+
                            int checkselfpermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            if (checkselfpermission != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionRequestCode);
                                } else {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionRequestCode);
                                }
                            } else {
                                mPath = new File(MainActivity.this.getFilesDir() + "/" + "stylish_jewellery");
                                if (mPath.exists()) {
                                    i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(i, galleryRequestCode);
                                } else {
                                    // Tells UnzipTask to open the gallery picker once extraction
                                    // ends.
                                    useCamera =false;
                                    UnzipTask unzipTask = new UnzipTask("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
                                    unzipTask.execute();
                                }
                            }
                        } else {
                            // Pre-Marshmallow
                            mPath = new File(MainActivity.this.getFilesDir() + "/" + "stylish_jewellery");
                            if (mPath.exists()) {
                                i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, galleryRequestCode);
                            } else {
                                useCamera =false;
                                UnzipTask unzipTask = new UnzipTask("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
                                unzipTask.execute();
                            }
                        }
                    }
                }, 200);
                break;
            case R.id.main_mywork:
                myWorkButton.setBackground(getDrawable(R.drawable.mywork_presed));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myWorkButton.setBackground(getDrawable(R.drawable.mywork_unpresed));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Marshmallow+
                            int checkselfpermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (checkselfpermission != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, myWorkPermissionRequestCode);
                                } else {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, myWorkPermissionRequestCode);
                                }
                            } else {
                                // My Work needs only the storage permission and never triggers
                                // extraction.
                                Intent i = new Intent(MainActivity.this, MyWorkActivity.class);
                                startActivity(i);
                            }
                        } else {
                            // Pre-Marshmallow
                            Intent i = new Intent(MainActivity.this, MyWorkActivity.class);
                            startActivity(i);
                        }
                    }
                }, 200);
                break;
            case R.id.image_navigationdrawer:
                // Gravity.LEFT is absolute, so the drawer opens from the left edge whatever the
                // layout direction.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this activity.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_main);
        // Brings back the capture file chosen before recreation, so onActivityResult can read its
        // path.
        if (savedInstanceState != null) {
            cameraOutputFile = (File) savedInstanceState.getSerializable("cameraOutputFile");
        }
        // The ads SDK is initialised with the app id before the banner requests an ad.
        MobileAds.initialize(this, getString(R.string.app_id));
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Order matters: bindViews sets drawerLayout, which setupDrawerToggle then passes to the
        // toggle.
        bindViews();
        setupNavigationView();
        setupDrawerToggle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera result that reaches this activity after it was recreated.
        outState.putSerializable("cameraOutputFile", cameraOutputFile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the drawer indicator tap before the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator once any saved drawer state has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant repeats the same flow as the button tap, including the once-only extraction. Any
        // denial, or an interrupted request with no results, shows a toast instead.
        switch (requestCode) {
            case cameraPermissionRequestCode:
                // The camera flow asked for two permissions, so both results must be present and
                // both granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    File mPath = new File(this.getFilesDir() + "/" + "stylish_jewellery");
                    if (mPath.exists()) {
                        if ("mounted".equals(Environment.getExternalStorageState())) {
                            cameraOutputFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
                        } else {
                            cameraOutputFile = new File(getFilesDir(), "temp_photo.jpeg");
                        }
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutputFile));
                        startActivityForResult(i, cameraRequestCode);
                    } else {
                        useCamera =true;
                        UnzipTask unzipTask = new UnzipTask("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
                        unzipTask.execute();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please allow Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case galleryPermissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File mPath = new File(getFilesDir() + "/" + "stylish_jewellery");
                    if (mPath.exists()) {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, galleryRequestCode);
                    } else {
                        useCamera =false;
                        UnzipTask unzipTask = new UnzipTask("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
                        unzipTask.execute();

                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please allow Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case myWorkPermissionRequestCode:
                // Granting storage opens My Work directly.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(MainActivity.this, MyWorkActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(MainActivity.this, "Please allow Permission", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
