package cah.photo.womanstylishjewelleryphotomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cah.photo.womanstylishjewelleryphotomaker.StickerView.DeleteIconEvent;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.DefaultStickerTouchListener;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.DrawableSticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.FlipIconEvent;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerIcon;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerView;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.Sticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.TextSticker;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.ColorChangeListener;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.HairstyleAdapter;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.ImageTouchListener;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.LineColorPicker;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.RecyclerItemClickListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The activity itself handles only the five frame category tabs through onClick; every other
 * button and panel gets its own anonymous listener in onCreate.
 */
public class EditorActivity extends Activity implements View.OnClickListener{
    ImageView backButton, saveButton, userImageView, frameImageView, effectButton, framesButton,
            stickerButton, addTextButton, closeTextButton, closeAssetsButton, closeColorFilterButton;
    /**
     * assetsList shows stickers or frames depending on the adapter last set on it, fontRecycler
     * lists the loaded typefaces, and colorFilterList lists the filter swatches.
     */
    RecyclerView assetsList, fontRecycler, colorFilterList;
    HairstyleAdapter stickerAdapter;
    /**
     * Written by SaveImageTask on its background thread once a free file name is found, then read
     * in onSaveFinished to scan the file and to pass it as the "imagepath" extra.
     */
    String savedImagePath;
    /**
     * Loaded in onCreate and loaded again each time it is closed, so a later save can find a
     * loaded ad; it is shown only after a successful save.
     */
    InterstitialAd interstitialAd;
    FrameAdapter frameAdapter;
    private AdView adView;
    LinearLayout addTextLayout, frameCategoryLayout, colorFilterLayout;
    /**
     * frameImageContainer is the view whose drawing is captured when saving, and taps on it close
     * the text and asset panels.
     */
    RelativeLayout assetsLayout, frameImageContainer;
    public StickerView stickerView;
    TextView geometricTab, flowerTab, goldenTab, linealTab, loveTab;
    LineColorPicker colorPicker;
    /**
     * Relative path of the current frame category below "stylish_jewellery", such as
     * "frame/golden"; it is empty between a tab tap and the delayed load.
     */
    String assetFolder;
    AssetManager assetManager;
    /**
     * True while assetsList holds frames: loadFrameAssets and the frames button set it, and the
     * text, sticker and effect buttons clear it. The assetsList tap handler reads it to pick the
     * list that a tapped position refers to.
     */
    boolean frameMode;
    /**
     * Absolute sticker file paths in the order listFiles returned them; the index equals the row
     * position in stickerAdapter, and a tap decodes the file at that index.
     */
    List<String> stickerPaths = new ArrayList<>();
    /**
     * Hex colors for the text color picker, parsed into ints in the same order in onCreate.
     */
    String[] colorPalette={"#212121","#616161","#9E9E9E", "#FFFFFF", "#3E2723", "#6D4C41",
            "#8D6E63", "#E64A19", "#FF7043", "#FF6F00","#FFEB3B",
            "#FFF59D", "#AEEA00", "#C6FF00", "#00C853", "#69F0AE", "#9E9D24", "#D4E157","#1B5E20","#4CAF50","#A5D6A7",
            "#00695C","#00897B","#4DB6AC","#00838F","#00BCD4","#4DD0E1","#1565C0","#2196F3","#BBDEFB","#1A237E","#3F51B5","#7986CB",
            "#4527A0","#673AB7","#B39DDB","#4A148C","#8E24AA","#BA68C8","#AD1457","#E91E63","#F06292","#D50000","#F44336"};
    /**
     * The text sticker that the font list and the color picker change; it stays null until a text
     * sticker is added or tapped, and while it is null font and color taps have no effect.
     */
    TextSticker selectedTextSticker = null;
    /**
     * Fonts in listFiles order; a font row's position is its index here.
     */
    ArrayList<Typeface> typefaces = new ArrayList<>();
    /**
     * A value of -1 means no row is selected; each adapter highlights the row whose position
     * equals its index.
     */
    int selectedFontIndex = -1, selectedColorIndex = -1, selectedFrameIndex = -1;
    /**
     * Tints for the photo, used with PorterDuff MULTIPLY on userImageView and on each swatch; a
     * white entry leaves pixels unchanged under MULTIPLY.
     */
    String[] filterColors = {"#FFFFFF", "#80deea", "#b39ddb", "#80cbc4", "#9fa8da", "#ce93d8",
            "#90caf9",
            "#81d4fa", "#a5d6a7", "#ef9a9a", "#c5e1a5", "#f48fb1", "#e6ee9c", "#bdbdbd", "#bcaaa4", "#ffe082"
    };
    /**
     * Paths for the current frame category. Each tab tap replaces it with a new empty list before
     * loadFrameAssets appends to it, so FrameAdapter gets only the new category's files.
     */
    List<String> frameFiles = new ArrayList<>();

    // Fills the frame list with the files of the given folder below the app's files directory
    private void loadFrameAssets(String loadFolder) {
        // Appends to frameFiles rather than replacing it, so every caller swaps in an empty list
        // first. It then builds a new FrameAdapter over that same list object and installs it in
        // assetsList, replacing the sticker adapter. With a missing folder the list stays empty
        // and the panel shows no frames.
        try {
            // Set here so that taps on the freshly installed frame list choose frames and not
            // stickers.
            frameMode = true;
            assetManager = getAssets();
            // For "frame/golden" this becomes the files directory followed by
            // "/stylish_jewellery/frame/golden".
            File directory = new File(getFilesDir()+"/stylish_jewellery/" + loadFolder);
            // listFiles returns null when the folder is missing or cannot be listed, and its order
            // is whatever the file system gives, which becomes the row order.
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    frameFiles.add(files[i].getAbsolutePath());
                }
            }
            frameAdapter = new FrameAdapter(EditorActivity.this, frameFiles);
            assetsList.setAdapter(frameAdapter);
        }
        catch (Exception e)
        {e.printStackTrace();}
    }
    // Cuts away the white margins around the drawn content
    Bitmap cropBlankBorders(Bitmap capturedImg)
    {
        // Each side is found by its own scan that stops at the first column or row holding a pixel
        // not exactly equal to Color.WHITE, so off-white pixels count as content. For a 100x80
        // image whose content spans columns 10 to 89 and rows 5 to 74, the bounds are smallX 10,
        // largeX 89, smallY 5, largeY 74, and the result starts at (10, 5) with size 79x69. If
        // every pixel is white, all bounds stay 0, createBitmap gets a width of 0 and throws, and
        // SaveImageTask reports that as a failed save.
        int imgHeight = capturedImg.getHeight();
        int imgWidth  = capturedImg.getWidth();
        // Every bound starts at 0 and keeps that value when its scan finds nothing.
        int smallX=0, largeX=0, smallY=0, largeY=0;
        boolean foundLeft = false, foundRight = false, foundTop = false, foundBottom = false;
        // Left edge: walks columns from the left and tests every pixel down each column; the flag
        // breaks the outer loop once the inner loop has found content.
        for(int i = 0; i<imgWidth; i++)
        {
            for(int j=0; j< imgHeight; j++)
            {
                if(capturedImg.getPixel(i, j) != Color.WHITE)
                {
                    smallX = i;
                    foundLeft = true;
                    break;
                }
            }
            if(foundLeft)
            {
                break;
            }
        }
        // Right edge: the same column scan starting from the last column and moving left.
        for(int i = imgWidth - 1; i >= 0; i--)
        {
            for(int j=0; j< imgHeight; j++)
            {
                if(capturedImg.getPixel(i, j) != Color.WHITE)
                {
                    largeX = i;
                    foundRight=true;
                    break;
                }
            }
            if(foundRight )
            {
                break;
            }
        }
        // Top edge: walks rows from the top, so getPixel takes the column j first and the row i
        // second.
        for(int i =0; i<imgHeight; i++)
        {
            for (int j=0; j<imgWidth; j++)
            {
                if(capturedImg.getPixel(j, i) != Color.WHITE)
                {
                    smallY = i;
                    foundTop = true;
                    break;
                }
            }
            if(foundTop )
            {
                break;
            }
        }
        // Bottom edge: the same row scan starting from the last row and moving up.
        for(int i = imgHeight - 1; i >= 0; i--)
        {
            for (int j=0; j<imgWidth; j++)
            {
                if(capturedImg.getPixel(j, i) != Color.WHITE)
                {
                    largeY = i;
                    foundBottom = true;
                    break;
                }
            }
            if(foundBottom )
            {
                break;
            }
        }
        // The crop uses the bound differences as width and height, so the result is as large as
        // the distance between the found edges.
        return Bitmap.createBitmap(capturedImg, smallX, smallY, largeX-smallX,
                                            largeY-smallY);
    }
    @Override
    public void onBackPressed() {
        // Closes one open panel per press, checking the sticker or frame panel first, then the
        // color filter panel, then the text panel, and restores that panel's button icon. Only
        // when all three are hidden does it leave the editor by starting StyleActivity and
        // finishing this activity.
        if(assetsLayout.getVisibility() == View.VISIBLE)
        {
            assetsLayout.setVisibility(View.GONE);
            stickerButton.setImageResource(R.drawable.sticker_unpresed);
        }
        else if(colorFilterLayout.getVisibility() == View.VISIBLE)
        {
            colorFilterLayout.setVisibility(View.GONE);
            effectButton.setImageResource(R.drawable.filter_unpresed);
        }
        else if(addTextLayout.getVisibility() == View.VISIBLE)
        {
            addTextLayout.setVisibility(View.GONE);
            addTextButton.setImageResource(R.drawable.add_text_unpresed);
        }
        else {
            startActivity(new Intent(EditorActivity.this, StyleActivity.class));
            finish();
        }
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        // All five tabs follow the same steps: clear the frame selection, swap in an empty
        // frameFiles list, highlight the tapped tab and turn the others black, then load that
        // category's folder 100 ms later and show the panel.
        switch (view.getId())
        {
            case R.id.bottomimg_geomatric:
                // The old index would point into the new category's list, so the highlight is
                // cleared first.
                selectedFrameIndex = -1;
                if (frameFiles != null) {
                    assetFolder = "";
                    // A fresh list is needed because loadFrameAssets appends; the adapter still on
                    // screen keeps the previous list until the new one is built.
                    frameFiles = new ArrayList<>();
                    frameFiles.clear();
                }
                geometricTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                flowerTab.setTextColor(Color.BLACK);
                goldenTab.setTextColor(Color.BLACK);
                linealTab.setTextColor(Color.BLACK);
                loveTab.setTextColor(Color.BLACK);
                // The Handler is created on the main thread, so the load also runs there, 100 ms
                // after the tap; notifyDataSetChanged must stay after loadFrameAssets, which
                // assigns frameAdapter.
                new android.os.Handler().postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             assetFolder="frame/geometric";
                                                             loadFrameAssets(assetFolder);
                                                             assetsLayout.setVisibility(View.VISIBLE);
                                                             assetsList.setVisibility(View.VISIBLE);
                                                             closeAssetsButton.setVisibility(View
                                                                                .VISIBLE);
                                                             assetsLayout.setVisibility(View.VISIBLE);
                                                             frameAdapter.notifyDataSetChanged();
                                                             assetsLayout.setVisibility(View.VISIBLE);
                                                         }
                                                     }
                        , 100);
                break;
            // Same steps as the geometric tab, loading the "frame/love" folder.
            case R.id.bottomimg_love:
                selectedFrameIndex = -1;
                if (frameFiles != null) {
                    assetFolder = "";
                    frameFiles = new ArrayList<>();
                    frameFiles.clear();
                }
                loveTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                geometricTab.setTextColor(Color.BLACK);
                goldenTab.setTextColor(Color.BLACK);
                linealTab.setTextColor(Color.BLACK);
                flowerTab.setTextColor(Color.BLACK);
                new android.os.Handler().postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             assetFolder="frame/love";
                                                             loadFrameAssets(assetFolder);
                                                             assetsLayout.setVisibility(View
                                                                                 .VISIBLE);
                                                             assetsList.setVisibility(View.VISIBLE);
                                                             closeAssetsButton.setVisibility(View
                                                                     .VISIBLE);
                                                             assetsLayout.setVisibility(View
                                                                                .VISIBLE);
                                                             frameAdapter.notifyDataSetChanged();
                                                         }
                                                     }
                        , 100);
                break;
            // Same steps as the geometric tab, loading the "frame/lineal" folder.
            case R.id.bottomimg_lineal:
                selectedFrameIndex = -1;
                if (frameFiles != null) {
                    assetFolder = "";
                    frameFiles = new ArrayList<>();
                    frameFiles.clear();
                }
                linealTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                geometricTab.setTextColor(Color.BLACK);
                goldenTab.setTextColor(Color.BLACK);
                flowerTab.setTextColor(Color.BLACK);
                loveTab.setTextColor(Color.BLACK);new android.os.Handler().postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             assetFolder="frame/lineal";
                                                             loadFrameAssets(assetFolder);
                                                             assetsLayout.setVisibility(View
                                                                                 .VISIBLE);
                                                             assetsList.setVisibility(View.VISIBLE);
                                                             assetsLayout.setVisibility(View
                                                                                .VISIBLE);
                                                             closeAssetsButton.setVisibility(View
                                                                     .VISIBLE);
                                                         frameAdapter.notifyDataSetChanged();
                                                         }
                                                     }
                        , 100);
                break;
            // Same steps as the geometric tab, loading the "frame/golden" folder.
            case R.id.bottomimg_golden:
                selectedFrameIndex = -1;
                if (frameFiles != null) {
                    assetFolder = "";
                    frameFiles = new ArrayList<>();
                    frameFiles.clear();
                }
                goldenTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                geometricTab.setTextColor(Color.BLACK);
                flowerTab.setTextColor(Color.BLACK);
                linealTab.setTextColor(Color.BLACK);
                loveTab.setTextColor(Color.BLACK);
                new android.os.Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                        assetFolder="frame/golden";
                        loadFrameAssets(assetFolder);
                        assetsList.setVisibility(View.VISIBLE);
                        assetsLayout.setVisibility(View.VISIBLE);
                        assetsLayout.setVisibility(View.VISIBLE);
                        closeAssetsButton.setVisibility(View
                                                                .VISIBLE);
                        frameAdapter.notifyDataSetChanged();
                       }
                   }
                        , 100);
                break;
            // Same steps as the geometric tab, loading the "frame/flowers" folder; the frames
            // button also runs these steps for this category.
            case R.id.bottomimg_flower:
                selectedFrameIndex = -1;
                if (frameFiles != null) {
                    assetFolder = "";
                    frameFiles = new ArrayList<>();
                    frameFiles.clear();
                }
                flowerTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                geometricTab.setTextColor(Color.BLACK);
                goldenTab.setTextColor(Color.BLACK);
                linealTab.setTextColor(Color.BLACK);
                loveTab.setTextColor(Color.BLACK);
                new android.os.Handler().postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             assetFolder="frame/flowers";
                                                             loadFrameAssets(assetFolder);
                                                             frameAdapter.notifyDataSetChanged();
                                                             closeAssetsButton.setVisibility(View.VISIBLE);
                                                             assetsLayout.setVisibility(View.VISIBLE);
                                                             assetsList.setVisibility(View.VISIBLE);
                                                         }
                                                     }
                        , 100);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up ads, finds the views, loads fonts and stickers from the files directory, builds
        // the adapters and sticker icons, and attaches every listener; the click handlers rely on
        // all of these views being found here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        MobileAds.initialize(this, getString(R.string.app_id));
        // The interstitial starts loading now so it can be shown after a save; the listener below
        // requests a new ad each time one is closed.
        interstitialAd = new InterstitialAd(this);interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });MobileAds.initialize(this, getString(R.string.app_id));
        // The banner ad is requested once when the screen is created.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
           .build();
        adView.loadAd(adRequest);
        backButton = findViewById(R.id.image_back);
        saveButton = findViewById(R.id.save_image);
        fontRecycler = findViewById(R.id.font_list);
        frameImageView = findViewById(R.id.imageframe);
        frameCategoryLayout = findViewById(R.id.linear_framecategory);
        flowerTab = findViewById(R.id.bottomimg_flower);
        flowerTab.setOnClickListener(this);
        geometricTab = findViewById(R.id.bottomimg_geomatric);
        geometricTab.setOnClickListener(this);
        goldenTab = findViewById(R.id.bottomimg_golden);
        goldenTab.setOnClickListener(this);
        linealTab = findViewById(R.id.bottomimg_lineal);
        linealTab.setOnClickListener(this);
        loveTab = findViewById(R.id.bottomimg_love);
        loveTab.setOnClickListener(this);
        closeColorFilterButton = findViewById(R.id.img_close_colorfilter);
        colorFilterList = findViewById(R.id.colorfilter_list);
        colorFilterLayout = findViewById(R.id.linear_colorfilter);
        addTextLayout = findViewById(R.id.linear_addtext);
        colorPicker=findViewById(R.id.font_colorpicker);
        closeTextButton = findViewById(R.id.img_close_addtext);
        userImageView = findViewById(R.id.userImageview);
        assetsLayout = findViewById(R.id.linear_assetsRecycler);
        addTextButton = findViewById(R.id.bottomimg_addtext);
        stickerButton = findViewById(R.id.bottomimg_sticker);
        effectButton = findViewById(R.id.bottomimg_effect);
        framesButton = findViewById(R.id.frames);
        frameImageContainer = findViewById(R.id.frame_imageview);
        closeAssetsButton = findViewById(R.id.img_close_recycle);
        stickerView = findViewById(R.id.sticker_view);
        assetsList = findViewById(R.id.assets_list);
        assetsList.setHasFixedSize(false);
        // Horizontal list shared by stickers and frames; which one it shows depends on the adapter
        // most recently set.
        assetsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
               false));
        userImageView.setOnTouchListener(new ImageTouchListener());
        // Shows the bitmap held in StyleActivity.previewBitmap. The filter swatches below render the
        // same bitmap.
        userImageView.setImageBitmap(StyleActivity.previewBitmap);
        // The panel starts hidden even though the sticker adapter is installed below, so stickers
        // appear only after the sticker button is pressed.
        assetsLayout.setVisibility(View.GONE);
        // This shared static records the position of the last sticker added from the list; -1
        // means none.
        StyleActivity.selectedAssetPosition = -1;
        try
        {
            // Fonts are loaded once per screen creation, and their listFiles order becomes the
            // font list order.
            File directory = new File(getFilesDir()+"/stylish_jewellery/typefacelist");
            File[] files = directory.listFiles();
            if (files != null)
            {
                // Typeface.createFromFile throws on a file it cannot read. That font alone is
                // skipped; the others and the font list setup below still run.
                for (int i = 0; i < files.length; i++)
                {
                    try {
                        Typeface typeface = Typeface.createFromFile(files[i].getAbsolutePath());
                        typefaces.add(typeface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The font list is set up even when no font could be loaded; it then has zero rows.
            fontRecycler.setHasFixedSize(false);
            fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                                                                           .HORIZONTAL,
                                                                  false));
            TypefaceAdapter typefaceAdapter = new TypefaceAdapter();
            fontRecycler.setAdapter(typefaceAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Stickers are loaded at start and their adapter installed, while frameMode is still
            // false by default, so the first taps on assetsList add stickers.
            File directory = new File(getFilesDir()+"/stylish_jewellery/com_sticker");
            File[] files = directory.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    stickerPaths.add(files[i].getAbsolutePath());
                }
            }
            stickerAdapter = new HairstyleAdapter(this, stickerPaths);
        assetsList.setAdapter(stickerAdapter);
    }
catch (Exception e) {
            e.printStackTrace();
        }
        // Converts each hex string into a color int at the same index for the color picker.
        int[] colors=new int[colorPalette.length];
        for(int i=0;i<colors.length;i++){
            colors[i]= Color.parseColor(colorPalette[i]);
        }
        colorFilterList.setHasFixedSize(false);
        colorFilterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));
        FilterColorAdapter filterColorAdapter = new FilterColorAdapter();
        colorFilterList.setAdapter(filterColorAdapter);
        colorPicker.setColors(colors);
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_close),
                                                 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_zoom),
                                               3);
        zoomIcon.setIconEvent(new DefaultStickerTouchListener());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_flip),
                                               1);
        flipIcon.setIconEvent(new FlipIconEvent());
        // Attaches three corner icons to the sticker view, each with its own icon event for
        // delete, zoom and flip.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Only the click callback does anything; the other sticker events are ignored.
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Tapping a text sticker opens the text editing panel for it
                if(sticker instanceof TextSticker){
                    stickerView.selectSticker(sticker);
                    stickerView.invalidate();
                    // From here on, font and color changes apply to this sticker, and the other
                    // panels are hidden so that only the text panel is open.
                    selectedTextSticker=(TextSticker)sticker;
                    assetsLayout.setVisibility(View.GONE);
                    frameCategoryLayout.setVisibility(View.GONE);
                    colorFilterLayout.setVisibility(View.GONE);
                    addTextLayout.setVisibility(View.VISIBLE);
                }stickerView.showIcons();
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });
        // One tap handler serves both lists: frameMode decides whether the position is read from
        // stickerPaths or from frameFiles. The sticker, text, effect and frames buttons, together
        // with loadFrameAssets, keep frameMode in step with the adapter they install.
        assetsList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), assetsList,
                                                   new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {
                if (!frameMode)
                { try {
                    // The tapped file is decoded from disk on each tap and added as a new,
                    // editable sticker, so repeated taps add separate copies.
                    Bitmap bitmap = BitmapFactory.decodeFile(stickerPaths.get(position));
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    Sticker sticker = new DrawableSticker(drawable);
                    sticker.setEditable(true);
                    stickerView.addSticker(sticker);
                    stickerView.hideIcons();
                    // Records the tapped position and redraws the sticker rows.
                    StyleActivity.selectedAssetPosition = position;
                    stickerAdapter.notifyDataSetChanged();
                }
                catch (Exception e)
                { e.printStackTrace(); }
                }
                else {
                    try
                    {
                        // A frame is applied only if its file decodes; the bitmap becomes the
                        // background of frameImageView and replaces any earlier frame.
                        Bitmap bitmap = BitmapFactory.decodeFile(frameFiles.get(position));
                        if (bitmap != null)
                        {
                            assetsList.setHasFixedSize(true);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            frameImageView.setBackground(drawable);
                            // notifyDataSetChanged only schedules a rebind, so the rows pick up
                            // the selectedFrameIndex that is set just below.
                            frameAdapter.notifyDataSetChanged();
                            assetsList.setVisibility(View.VISIBLE);
                            closeAssetsButton.setVisibility(View.VISIBLE);
                            assetsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {e.printStackTrace();}
                    // The index is recorded even when decoding failed.
                    selectedFrameIndex = position;
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Colors picked while no text sticker is selected are ignored; invalidate redraws the view
        // with the new text color.
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int i) {
                if(selectedTextSticker!=null) {
                    selectedTextSticker.setTextColor(i);
                    stickerView.invalidate();
                }
            }
        });
        // A tap on the container hides the sticker icons and closes the text and asset panels; the
        // color filter panel stays as it is.
        frameImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.hideIcons();
                addTextLayout.setVisibility(View.GONE);
                assetsLayout.setVisibility(View.GONE);
            }
        });
        // Opens a dialog for new text; the text sticker is created only through its ADD button.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameMode = false;
                colorFilterLayout.setVisibility(View.GONE);
                assetsLayout.setVisibility(View.GONE);
                addTextButton.setImageResource(R.drawable.add_text_presed);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                effectButton.setImageResource(R.drawable.filter_unpresed);
                framesButton.setImageResource(R.drawable.frame_unpresed);
                final Dialog dialog = new Dialog(EditorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_add_text);
                // The dialog cannot be cancelled, so only ADD with some text or CLOSE dismisses
                // it.
                dialog.setCancelable(false);
                final EditText editText = dialog.findViewById(R.id.EditText_Custom);
                final TextView addButton = dialog.findViewById(R.id.text_ADD);
                final TextView closeButton = dialog.findViewById(R.id.text_CLOSE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button shows its selected look for 100 ms, then goes back to normal
                        // and acts.
                        addButton.setBackgroundResource(R.drawable.border_selected);
                        addButton.setTextColor(Color.parseColor("#DE22BB"));
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        addButton.setBackgroundResource(R.drawable.border);
                                        addButton.setTextColor(Color.BLACK);
                                        // A field with no characters keeps the dialog open and
                                        // shows a toast; a string of spaces counts as text and is
                                        // added.
                                        if (editText.getText().toString().equalsIgnoreCase(""))
                                        {
                                            Toast.makeText(EditorActivity.this, "Please write your text", Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            // The new sticker gets blue, centered text sized to
                                            // fit, is added to the view and becomes
                                            // selectedTextSticker, so the text panel opened next
                                            // edits it.
                                            TextSticker textSticker = new TextSticker(EditorActivity.this);
                                            textSticker.setText(editText.getText().toString());
                                            textSticker.setTextColor(Color.BLUE);
                                            textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                                            textSticker.resizeTextToFit();
                                            stickerView.addSticker(textSticker);
                                            selectedTextSticker = textSticker;
                                            addTextLayout.setVisibility(View.VISIBLE);
                                            assetsLayout.setVisibility(View.GONE);
                                            stickerView.showIcons();
                                            dialog.dismiss();
                                        }
                                    }
                                },
                                100);
                    }
                });
                // Closes the dialog after the same 100 ms flash without adding anything.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeButton.setBackgroundResource(R.drawable.border_selected);
                        closeButton.setTextColor(Color.parseColor("#DE22BB"));
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        closeButton.setBackgroundResource(R.drawable.border);
                                        closeButton.setTextColor(Color.BLACK);
                                        dialog.dismiss();
                                    }
                                },
                                100);
                    }
                });
                dialog.show();

            }
        });
        // Closes the color filter panel; the filter already set on the photo stays.
        closeColorFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assetsLayout.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                effectButton.setImageResource(R.drawable.filter_unpresed);
            }
        });
        // Hides the text panel and the sticker icons; selectedTextSticker keeps its value, so
        // later font or color taps still change that sticker.
        closeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetsLayout.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                stickerView.hideIcons();
                addTextButton.setImageResource(R.drawable.add_text_unpresed);
            }
        });
        // Hides the shared panel and sets both the sticker and frame buttons to their unpressed
        // icons, since either may have opened it.
        closeAssetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetsLayout.setVisibility(View.GONE);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                framesButton.setImageResource(R.drawable.frame_unpresed);
            }
        });
        // Switches assetsList back to stickers: frameMode is cleared, the sticker folder is listed
        // again from disk and a new HairstyleAdapter replaces whatever adapter was installed,
        // including the frame adapter.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameMode = false;
                StyleActivity.selectedAssetPosition = -1;
                colorFilterLayout.setVisibility(View.GONE);
                frameCategoryLayout.setVisibility(View.GONE);
                assetsLayout.setVisibility(View.VISIBLE);
                addTextButton.setImageResource(R.drawable.add_text_unpresed);
                stickerButton.setImageResource(R.drawable.sticker_presed);
                effectButton.setImageResource(R.drawable.filter_unpresed);
                framesButton.setImageResource(R.drawable.frame_unpresed);
                try
                {
                    StyleActivity.selectedAssetPosition = -1;
                    stickerPaths.clear();
                    // A fresh list is built so that the new adapter and the tap handler use the
                    // same list object.
                    stickerPaths = new ArrayList<>();
                    File directory = new File(getFilesDir() + "/stylish_jewellery/com_sticker");
                    File[] files = directory.listFiles();
                    if (files != null)
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            stickerPaths.add(files[i].getAbsolutePath());
                        }
                    }
                    stickerAdapter = new HairstyleAdapter(EditorActivity.this, stickerPaths);
                    assetsList.setAdapter(stickerAdapter);
                }
                catch (Exception e)
                {e.printStackTrace();}
                }
        });
        // Only shows the filter panel; the photo is tinted by tapping a swatch in it.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameMode = false;
                addTextLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.GONE);
                frameCategoryLayout.setVisibility(View.GONE);
                addTextButton.setImageResource(R.drawable.add_text_unpresed);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                effectButton.setImageResource(R.drawable.filter_presed);
                framesButton.setImageResource(R.drawable.frame_unpresed);
            }
        });
        // Opens the frame categories and, after 100 ms, loads the "frame/flowers" folder with the
        // flower tab highlighted, the same steps as tapping that tab.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameMode = true;
                addTextButton.setImageResource(R.drawable.add_text_unpresed);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                effectButton.setImageResource(R.drawable.filter_unpresed);
                framesButton.setImageResource(R.drawable.frame_presed);
                assetsLayout.setVisibility(View.GONE);
                // frameMode is set before the delayed load so that a tap on assetsList in the
                // meantime is treated as a frame tap.
                frameCategoryLayout.setVisibility(View.VISIBLE);try
                {
                    selectedFrameIndex = -1;
                    if (frameFiles != null) {
                        assetFolder = "";
                        frameFiles = new ArrayList<>();
                        frameFiles.clear();
                    }
                    flowerTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                    geometricTab.setTextColor(Color.BLACK);
                    goldenTab.setTextColor(Color.BLACK);
                    linealTab.setTextColor(Color.BLACK);
                    loveTab.setTextColor(Color.BLACK);
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      assetFolder = "frame/flowers";
                                                      loadFrameAssets(assetFolder);
                                                      frameAdapter.notifyDataSetChanged();
                                                      closeAssetsButton.setVisibility(View.VISIBLE);
                                                      assetsLayout.setVisibility(View.VISIBLE);
                                                      assetsList.setVisibility(View.VISIBLE);
                                                  }
                                              }
                            , 100);
                } catch (Exception e) {
                }
                }
        });
        // Waits 100 ms and then goes through onBackPressed, so the on-screen back button closes
        // panels in the same order as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new android.os.Handler().postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             onBackPressed();
                                                         }
                                                     }
                        , 100);
            }
        });
        // After 100 ms, hides the sticker icons and then starts SaveImageTask, which captures
        // frameImageContainer.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stickerView.hideIcons();
                            new SaveImageTask().execute();
                        }
                    }
                        , 100);
            }
        });
        // Icons stay hidden until a sticker is tapped or a text sticker is added.
        stickerView.hideIcons();
    }
    /**
     * One swatch per filterColors entry; each shows the preview bitmap with that color applied by
     * MULTIPLY, so the user sees the effect before choosing it.
     */
    class FilterColorAdapter extends RecyclerView.Adapter<FilterColorAdapter.ColorViewHolder>
    {

        @Override
        public int getItemCount() {
            return filterColors.length;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildColorItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, final int position) {
            bindColorItem(holder, position);
        }
        public class ColorViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView swatchImage;
            LinearLayout swatchContainer;
            public ColorViewHolder(View itemView) {
                super(itemView);
                swatchImage = itemView.findViewById(R.id.typefacetextitem);
                swatchContainer = itemView.findViewById(R.id.filteritemparent);

            }
        }
        /**
         * Highlights the swatch at selectedColorIndex, draws the tinted preview, and on tap
         * applies the same filter to the photo and rebinds every row to move the highlight.
         */
        public void bindColorItem(ColorViewHolder colorViewHolder, final int position)
        {
            if(selectedColorIndex == position) {
                colorViewHolder.swatchContainer.setBackgroundColor(Color.parseColor("#DE22BB"));
            }
            else {
                colorViewHolder.swatchContainer.setBackgroundColor(Color.TRANSPARENT);
            }
            // Every swatch shows the same shared preview bitmap and differs only by its color
            // filter.
            colorViewHolder.swatchImage.setImageBitmap(StyleActivity.previewBitmap);
            colorViewHolder.swatchImage.setColorFilter(Color.parseColor(filterColors[position]), PorterDuff.Mode
                    .MULTIPLY);
            colorViewHolder.swatchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // setColorFilter replaces any earlier filter, so tints never stack; with
                   // MULTIPLY each channel is scaled by the filter channel over 255, so a filter
                   // value of 128 turns a pixel value of 200 into about 100.
                   userImageView.setColorFilter(Color.parseColor(filterColors[position]), PorterDuff.Mode.MULTIPLY);
                    selectedColorIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
        /**
         * Inflates one colorfilteritem row without attaching it; the RecyclerView attaches it.
         */
        public ColorViewHolder buildColorItemHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                                                                                .colorfilteritem, parent, false);
            return new ColorViewHolder(itemView);
        }
    }
    /**
     * One row per loaded typeface, each drawn in its own font; a tap sets that font on
     * selectedTextSticker.
     */
    class TypefaceAdapter extends RecyclerView.Adapter<TypefaceAdapter.TypefaceViewHolder>
    {

        @Override
        public int getItemCount() {
            return typefaces.size();
        }

        @Override
        public TypefaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildTypefaceItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TypefaceViewHolder holder, final int position) {
            bindTypefaceItem(holder, position);
        }
        public class TypefaceViewHolder extends RecyclerView.ViewHolder
        {
            public TextView labelView;

            public TypefaceViewHolder(View itemView) {
                super(itemView);
                labelView = itemView.findViewById(R.id.typefacetextitem);
            }
        }
        /**
         * The selected font row uses the highlight color and the others are black; the label text
         * comes from the row layout, only its typeface changes.
         */
        public void bindTypefaceItem(TypefaceViewHolder typefaceViewHolder, final int position)
        {
            if(selectedFontIndex == position) {
                typefaceViewHolder.labelView.setTextColor(Color.parseColor("#DE22BB"));
            }
            else {
                typefaceViewHolder.labelView.setTextColor(Color.BLACK);
            }
            typefaceViewHolder.labelView.setTypeface(typefaces.get(position));
            typefaceViewHolder.labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no text sticker selected, the tap is ignored and the highlight does not
                    // move.
                    if(selectedTextSticker!=null)
                    {
                        selectedFontIndex = position;
                        selectedTextSticker.setTypeface(typefaces.get(position));
                        stickerView.invalidate();
                        notifyDataSetChanged();
                    }
                }});
        }
        public TypefaceViewHolder buildTypefaceItemHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                                                                                .typefaceitem, parent, false);
            return new TypefaceViewHolder(itemView);
        }
    }
    /**
     * Shows the frame files of the current category as thumbnails. It keeps the list it was given,
     * which is the frameFiles object from the time loadFrameAssets built it.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private Context context;
        List<String> framePaths;
        Uri imageUri;
        public FrameAdapter(Context context, List<String> framePaths) {
            this.context = context;
            this.framePaths = framePaths;
        }

        @Override
        public int getItemCount() {
            return framePaths.size();
        }

        @Override
        public FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildFrameItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FrameAdapter.FrameViewHolder frameViewHolder, final int
                position) {
            bindFrameItem(frameViewHolder, position);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView frameImage;
            private LinearLayout frameContainer;
            public FrameViewHolder(View itemView) {
                super(itemView);

                frameImage = itemView.findViewById(R.id.image_row_Item);
                frameContainer = itemView.findViewById(R.id.cardrow_linear);
            }
        }
        /**
         * Outlines the row at selectedFrameIndex with the selected border and clears the
         * background of the other rows.
         */
        public void bindFrameItem(FrameViewHolder frameViewHolder, final int position) {
            if(selectedFrameIndex == position) {
                frameViewHolder.frameContainer.setBackgroundResource(R.drawable.border_selected);
            }
            else {
                frameViewHolder.frameContainer.setBackgroundColor(Color.TRANSPARENT);
            }
            try {
                // Glide loads each thumbnail from its file Uri in the background and puts it into
                // the row's ImageView; imageUri is only scratch space for the current bind.
                imageUri = Uri.fromFile(new File(framePaths.get(position)));
                Glide.with(context)
                    .load(imageUri)
                    .into(frameViewHolder.frameImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Inflates one frames_row item without attaching it; the RecyclerView attaches it.
         */
        public FrameViewHolder buildFrameItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                                                                                     .frames_row, parent, false);
            return new FrameViewHolder(itemView);
        }
    }
    /**
     * onPreExecute shows a progress dialog on the main thread, doInBackground writes the file on a
     * background thread, and onPostExecute hands the result to onSaveFinished back on the main
     * thread. AsyncTask makes saveSucceeded, set in the background step, visible to the final
     * step.
     */
    class SaveImageTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * True only when the JPEG was fully written; any exception during the save leaves it
         * false.
         */
        boolean saveSucceeded;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditorActivity.this);
            progressDialog.setMessage("Saving your photo");
            // The dialog cannot be cancelled, so it stays until onSaveFinished dismisses it after
            // success or failure.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return saveCapturedImage(voids);
        }
        protected Void saveCapturedImage(Void... voids)
        {
            try
            {
                // Photos go to a folder named after the app's name resource at the root of
                // external storage; if the folder cannot be created, opening the output stream
                // throws and the save counts as failed.
                File saveFolder = new File(Environment.getExternalStorageDirectory() + "/" +
                                         getResources().getString(R.string.app_name));
                if(!saveFolder.exists())
                {
                    saveFolder.mkdirs();
                }
                // The file name uses a random number from 0 to 9999, for example
                // "GirlFacePhoto-4821.jpg". A number whose file already exists is drawn again, so
                // no earlier photo is replaced.
                Random random = new Random();
                do {
                    int number = random.nextInt(10000);
                    savedImagePath = saveFolder.getAbsolutePath() + "/" + "GirlFacePhoto-" + number + ".jpg";
                } while (new File(savedImagePath).exists());
                // The drawing cache is read only while it is enabled; the captured bitmap has its
                // white margins trimmed before the cache is turned off again.
                frameImageContainer.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(frameImageContainer.getDrawingCache());
                bm = cropBlankBorders(bm);
                frameImageContainer.setDrawingCacheEnabled(false);
                // try-with-resources closes the stream even if compress throws; JPEG quality 100
                // is the highest setting.
                try (FileOutputStream outputStream = new FileOutputStream(savedImagePath)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }
                // Reached only after the write finished without an exception.
                saveSucceeded = true;
            }
            catch (Exception eSave)
            {
                saveSucceeded = false;
                // Logs the exception message, with "=" appended, under a fixed tag before the
                // stack trace.
                Log.e("savepicexception", eSave.getMessage()+"=");
                eSave.printStackTrace();
            }
            return null;
        }
        /**
         * On success it registers the file with the media scanner, shows a toast, opens
         * ShareImageActivity with the path as "imagepath", finishes the editor and shows the
         * interstitial if one is loaded. On failure the editor stays open with a toast. The
         * progress dialog is dismissed in both cases.
         */
        protected void onSaveFinished(Void result)
        {
            super.onPostExecute(result);
            if (saveSucceeded)
            {
                // The scan runs asynchronously so the new photo appears to media apps; its
                // callback only logs the path and the resulting Uri.
                MediaScannerConnection.scanFile(EditorActivity.this, new String[]{savedImagePath}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        Log.e("ExternalStorage", "Scanned " + path + ":");
                                                        Log.e("ExternalStorage", "-> uri=" + uri);
                                                    }
                                                });
                Toast.makeText(EditorActivity.this, "image saved", Toast.LENGTH_SHORT).show();
                Intent imageShareIntent = new Intent(EditorActivity.this,
                                                     ShareImageActivity.class);
                imageShareIntent.putExtra("imagepath", savedImagePath);
                startActivity(imageShareIntent);
                finish();
                // The ad is shown only if it has finished loading; otherwise the skip is logged
                // and the flow goes on without it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
            else
            {
                Toast.makeText(EditorActivity.this, "Saving failed", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onSaveFinished(aVoid);

        }
    }
}
