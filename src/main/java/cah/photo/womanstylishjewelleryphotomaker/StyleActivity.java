/*
 * Lets the user place jewellery images from the app's files directory as stickers on the cropped
 * photo, adjust each sticker's opacity and tint, then capture the result and open EditorActivity.
 * A category button in onClick points assetPaths at a fresh list, and loadAssets fills it from one
 * subfolder and builds a new adapter over it. Tapping an item decodes that file into a
 * DrawableSticker, and clicking a sticker swaps the bottom panel to the opacity seekbar and shows
 * the colour menu item. onCreate wires most views and listeners and must call setupViews last,
 * because setupViews uses stickerView, colorList and the two buttons found earlier. Static fields
 * such as hasChanges and previewBitmap carry state beyond this instance.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cah.photo.womanstylishjewelleryphotomaker.StickerView.DefaultStickerTouchListener;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.DeleteIconEvent;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.DrawableSticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.FlipIconEvent;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.Sticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerIcon;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerView;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.TextSticker;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.HairstyleAdapter;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.CustomFontSpan;
import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.RecyclerItemClickListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener for the three category buttons, which onCreate and setupViews
 * register with this; every other listener is an anonymous class.
 */
public class StyleActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout frameLayout, recyclerContainer;
    private ImageView userImageView, earringButton, chainButton, piercingButton, closeRecycleButton, closeColorButton, closeSeekbarButton;
    private SeekBar opacitySeekBar;
    private LinearLayout assetsLayout, seekbarLayout, colorLayout;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Static and package-visible, so the frame captured in cropAndOpenEditor stays reachable after
     * this activity finishes.
     */
    static Bitmap previewBitmap;
    private static boolean hasChanges;
    /**
     * Holds -1 when no item is chosen; onCreate and every category button reset it, and an asset
     * tap sets it to the tapped position.
     */
    public static int selectedAssetPosition = -1;
    /**
     * Folder name for the chain and piercing buttons ("cap" or "goggles"), while the earring
     * button uses selectedPartName ("eyeball").
     */
    public static String selectedCategory;
    public static String selectedPartName;
    Menu optionsMenu;
    RecyclerView assetsList, colorList;
    HairstyleAdapter assetAdapter;
    ColorAdapter colorAdapter;
    StickerView stickerView;
    /**
     * Absolute file paths whose indexes match the asset list's positions, since an item tap reads
     * assetPaths.get(position). Each category button replaces it with a new empty list before
     * loadAssets, so entries from the previous category are not kept.
     */
    List<String> assetPaths = new ArrayList<>();
    /**
     * Rebuilt on each showColorList call; the swatch click reads its colour from here by position.
     */
    List<Integer> colorValues = new ArrayList<Integer>();
    /**
     * Grows by one entry per showColorList call, each being the text form of the whole colour
     * list, such as "[a, b, ...]" with int values.
     */
    List<String> colorStrings = new ArrayList<String>();
    /**
     * Reset to -1 by the chain and piercing buttons only.
     */
    public int selectedAssetIndex = -1;
    /**
     * The swatch shown with a border; -1 means none. It lives on the activity, so the highlight
     * survives the new ColorAdapter made on each opening of the list.
     */
    int selectedColorIndex = -1;
    SpannableString titleSpan;
    /**
     * True for earring and piercing, false for chain. It is copied onto a sticker when that
     * sticker is added, so it reflects the category on screen at the moment of the tap.
     */
    boolean isPierceItem = false;
    private AdView adView;

    /**
     * Appends the absolute paths of every file in getFilesDir()/stylish_jewellery/<category> to
     * assetPaths, then sets a new adapter over that same list. For "cap" the folder is
     * <files>/stylish_jewellery/cap. If the folder is missing, listFiles returns null and the list
     * stays empty. The order follows listFiles, which sets none. Callers must start with an empty
     * list, because nothing is cleared here. Any exception is printed and swallowed.
     */
    private void loadAssets(String category) {
        try {
            File assetsDir = new File(getFilesDir() + "/stylish_jewellery" + "/" + category);
            Log.e("directory", assetsDir.getAbsolutePath() + "-");
            File[] files = assetsDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    assetPaths.add(files[i].getAbsolutePath());
                }
            }

            // The adapter shares the assetPaths reference, so later changes to that list appear
            // after notifyDataSetChanged.
            assetAdapter = new HairstyleAdapter(this, assetPaths);
            assetsList.setAdapter(assetAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the remaining views and wires the close buttons, the photo tap and the opacity
     * seekbar. It depends on onCreate having already found stickerView, colorList, chainButton and
     * piercingButton.
     */
    private void setupViews() {
        frameLayout = findViewById(R.id.frame_imageview);
        earringButton = findViewById(R.id.bottomimg_earring);
        earringButton.setOnClickListener(this);
        opacitySeekBar = findViewById(R.id.seekbar_size);
        // 0 to 255 matches the alpha range passed to setAlpha, and the bar starts fully opaque.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(255);
        userImageView = findViewById(R.id.userImageview);

        stickerView.refresh();
        stickerView.reset();

        closeRecycleButton = findViewById(R.id.img_close_recycle);
        assetsLayout = findViewById(R.id.linear_assetsRecycler);

        // Closing the asset list sets the title back to plain "Jewellery", not the styled span,
        // and shows all three buttons unpressed.
        closeRecycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setTitle("Jewellery");
                assetsLayout.setVisibility(View.GONE);
                earringButton.setImageResource(R.drawable.bottom_eyeball_unpresed);
                chainButton.setImageResource(R.drawable.cap_unpresed);
                piercingButton.setImageResource(R.drawable.goggles_unpresed);

            }
        });

        // A tap on the photo behind the stickers hides the seekbar and the colour list. When a
        // current sticker exists, it also hides the colour menu item.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.getStickerCount() > 0) {
                    // The current sticker is read through the class, not through this stickerView
                    // instance.
                    if (StickerView.getCurrentSticker() != null) {
                        StickerView.getCurrentSticker().getAlpha();
                        stickerView.refresh();
                        seekbarLayout.setVisibility(View.INVISIBLE);
                        colorLayout.setVisibility(View.GONE);
                        optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
                    }
                } else {
                    colorLayout.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
            }
        });
        seekbarLayout = findViewById(R.id.linear_seekbar);
        // INVISIBLE keeps the panel's space in the layout, while GONE, used elsewhere, removes it.
        seekbarLayout.setVisibility(View.INVISIBLE);
        colorLayout = findViewById(R.id.linear_colorLietRecycler);
        colorList.setVisibility(View.INVISIBLE);
        closeColorButton = findViewById(R.id.img_close_colorrecycle);
        closeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assetsLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
            }
        });
        closeSeekbarButton = findViewById(R.id.img_close_seekbar);
        closeSeekbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assetsLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
                seekbarLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Shows the photo left in CropPhotoActivity's static field. If that is null, the image
        // view keeps whatever the layout gives it.
        if (CropPhotoActivity.croppedBitmap != null) {
            userImageView.setImageBitmap(CropPhotoActivity.croppedBitmap);
        }

        // The progress is used directly as the current sticker's alpha. Example: progress 128 sets
        // alpha 128, about half opaque. The seekbar also calls this when setProgress changes the
        // value from code, so onStickerAdded and onStickerClicked write their value back onto the
        // current sticker too.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromTouch) {
                if (stickerView != null) {
                    StickerView.getCurrentSticker().setAlpha(progress);
                    stickerView.invalidate();

                }

            }
        });
    }

    /**
     * Swaps the asset panel for the colour panel and rebuilds a fixed list of 24 colours in a set
     * order. It then sets a new ColorAdapter on that list.
     */
    private void showColorList() {
        assetsLayout.setVisibility(View.INVISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        colorValues.clear();

        colorValues.add(getResources().getColor(R.color.color15));
        colorValues.add(getResources().getColor(R.color.color17));
        colorValues.add(getResources().getColor(R.color.color19));
        colorValues.add(getResources().getColor(R.color.color20));
        colorValues.add(getResources().getColor(R.color.color21));
        colorValues.add(getResources().getColor(R.color.color5));
        colorValues.add(getResources().getColor(R.color.color7));
        colorValues.add(getResources().getColor(R.color.color9));
        colorValues.add(getResources().getColor(R.color.color10));
        colorValues.add(getResources().getColor(R.color.color22));
        colorValues.add(getResources().getColor(R.color.color23));
        colorValues.add(getResources().getColor(R.color.color25));
        colorValues.add(getResources().getColor(R.color.color1));
        colorValues.add(getResources().getColor(R.color.color26));
        colorValues.add(getResources().getColor(R.color.color11));
        colorValues.add(getResources().getColor(R.color.color27));
        colorValues.add(getResources().getColor(R.color.color28));
        colorValues.add(getResources().getColor(R.color.color3));
        colorValues.add(getResources().getColor(R.color.color13));
        colorValues.add(getResources().getColor(R.color.color18));
        colorValues.add(getResources().getColor(R.color.color24));
        colorValues.add(getResources().getColor(R.color.color16));
        colorValues.add(getResources().getColor(R.color.color8));
        colorValues.add(getResources().getColor(R.color.color2));
        colorStrings.add(String.valueOf(colorValues));
        // Passing colorValues itself means adapter.colors and colorValues are the same list, so
        // the click handler's colorValues.get(position) matches the swatch shown.
        colorAdapter = new ColorAdapter(this, colorValues);
        colorList.setAdapter(colorAdapter);

        assetAdapter.notifyDataSetChanged();

    }

    /**
     * A raw adapter; onBindViewHolder can cast to ColorViewHolder because onCreateViewHolder
     * creates no other holder type. As an inner class it reads and writes the activity's
     * selectedColorIndex, colorValues and stickerView.
     */
    private class ColorAdapter extends RecyclerView.Adapter {
        List<Integer> colors;
        private Context context;

        public ColorAdapter(Context context, List<Integer> colors) {
            this.context = context;
            this.colors = colors;

        }


        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindView((ColorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Paints the swatch and adds a border only at selectedColorIndex. A click tints the
         * current sticker's drawable with MULTIPLY, which scales each channel by the colour's
         * channel over 255. Example: a pixel channel of 200 with a colour channel of 128 gives
         * about 100, so white parts take the chosen colour and dark parts stay dark. The index is
         * recorded even when no sticker is current.
         */
        public void bindView(final ColorViewHolder holder, final int position) {

            holder.colorItem.setBackgroundColor(colors.get(position));
            if (selectedColorIndex == position) {
                holder.colorLinear.setBackgroundResource(R.drawable.border_selected);
            } else {
                holder.colorLinear.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StickerView.getCurrentSticker() != null) {
                        stickerView.refresh();
                        StickerView.getCurrentSticker().getDrawable().setColorFilter(colorValues.get(position), PorterDuff.Mode.MULTIPLY);
                    }

                    selectedColorIndex = position;
                    // Rebinds every row, so the old swatch loses its border and the new one gets
                    // it.
                    notifyDataSetChanged();

                }
            });

        }

        public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_row, parent, false);
            return new ColorViewHolder(view);

        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            private CardView colorItem;
            LinearLayout colorLinear;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorItem = itemView.findViewById(R.id.color_item);
                colorLinear = itemView.findViewById(R.id.color_linear);
            }
        }

    }

    /**
     * The drawing cache is on only for the capture and turned off right after. hasChanges is
     * cleared before leaving, so a later back press in a new StyleActivity does not ask to
     * discard. Finishing keeps this screen out of the back stack behind the editor.
     */
    private void cropAndOpenEditor() {
        // Capture the composed photo with its stickers for the editor
        frameLayout.setDrawingCacheEnabled(true);
        previewBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
        frameLayout.setDrawingCacheEnabled(false);
        hasChanges = false;
        startActivity(new Intent(StyleActivity.this, EditorActivity.class));
        StyleActivity.this.finish();

    }

    /**
     * Yes discards the changes, so hasChanges becomes false. Continue leaves it true, so the next
     * back press asks again.
     */
    protected void showDiscardDialog() {
        // The shared builder gets its message and buttons set again on each call, and a new dialog
        // is created from it. Because it is not cancelable, only the two buttons close it.
        dialogBuilder.setMessage("Do you want to discard changes?").setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hasChanges = false;
                        Intent mainIntent = new Intent(StyleActivity.this, CropPhotoActivity.class);
                        // CLEAR_TOP returns to an existing CropPhotoActivity in the task and
                        // removes the activities above it.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        StyleActivity.this.setResult(Activity.RESULT_CANCELED);
                        StyleActivity.this.finish();
                    }
                }).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hasChanges = true;
                dialogBuilder.create().dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * hasChanges is static, so it outlives this instance. Any category button sets it, and opening
     * the editor or discarding the changes clears it.
     */
    @Override
    public void onBackPressed() {
        // Without changes it leaves at once for CropPhotoActivity with a canceled result;
        // otherwise it asks first.
        if (!hasChanges) {
            Intent mainIntent = new Intent(StyleActivity.this, CropPhotoActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            hasChanges = false;
            StyleActivity.this.setResult(Activity.RESULT_CANCELED);
            StyleActivity.this.finish();

        } else {
            showDiscardDialog();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        // Every branch repeats one pattern: set the pierce flag, hide the seekbar and colour
        // panels, start a new empty assetPaths, set the title and pressed images, mark changes,
        // reset the selection, load the folder and show the list. The default case returns early,
        // so recyclerContainer is shown only after a category was chosen.
        switch (view.getId()) {
            case R.id.bottomimg_earring:
                isPierceItem = true;
                seekbarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                // assetPaths is set at declaration and is only ever replaced by new lists, so this
                // block runs on every press.
                if (assetPaths != null) {
                    selectedPartName = "";
                    assetPaths = new ArrayList<String>();
                    assetPaths.clear();
                }
                getSupportActionBar().setTitle("Earring");
                earringButton.setImageResource(R.drawable.bottom_eyeball_presed);
                chainButton.setImageResource(R.drawable.cap_unpresed);
                piercingButton.setImageResource(R.drawable.goggles_unpresed);

                hasChanges = true;
                selectedAssetPosition = -1;
                selectedPartName = "eyeball";
                // loadAssets has already set a new adapter, so this branch needs no
                // notifyDataSetChanged.
                loadAssets(selectedPartName);
                assetsLayout.setVisibility(View.VISIBLE);
                assetsList.setVisibility(View.VISIBLE);
                closeRecycleButton.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.bottomimg_jewellery:
                isPierceItem = false;
                seekbarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                hasChanges = true;
                selectedAssetIndex = -1;
                if (assetPaths != null) {
                    selectedCategory = "";
                    assetPaths = new ArrayList<String>();
                    assetPaths.clear();
                }
                selectedAssetPosition = -1;
                getSupportActionBar().setTitle("Chain");
                chainButton.setImageResource(R.drawable.cap_presed);
                earringButton.setImageResource(R.drawable.bottom_eyeball_unpresed);
                piercingButton.setImageResource(R.drawable.goggles_unpresed);
                selectedCategory = "cap";
                loadAssets(selectedCategory);
                assetsLayout.setVisibility(View.VISIBLE);
                assetsList.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.VISIBLE);
                closeRecycleButton.setVisibility(View.VISIBLE);
                assetAdapter.notifyDataSetChanged();
                break;
            case R.id.bottomimg_piercing:
                isPierceItem = true;
                seekbarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                hasChanges = true;
                selectedAssetIndex = -1;
                if (assetPaths != null) {
                    selectedCategory = "";
                    assetPaths = new ArrayList<String>();
                    assetPaths.clear();
                }
                getSupportActionBar().setTitle("Piercing");
                piercingButton.setImageResource(R.drawable.goggles_presed);
                earringButton.setImageResource(R.drawable.bottom_eyeball_unpresed);
                chainButton.setImageResource(R.drawable.cap_unpresed);
                selectedAssetPosition = -1;
                selectedCategory = "goggles";
                loadAssets(selectedCategory);
                assetsLayout.setVisibility(View.VISIBLE);
                assetsList.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.VISIBLE);
                closeRecycleButton.setVisibility(View.VISIBLE);
                assetAdapter.notifyDataSetChanged();
                break;
            default:
                return;
        }
        recyclerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the views and sticker setup come before setupViews, which uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);

        // Starts the ad library with the app id resource and loads one default request into the
        // banner.
        MobileAds.initialize(this, getString(R.string.app_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        titleSpan = new SpannableString("Jewellery");
        // The custom font span covers the whole title, from 0 to its length, and uses
        // MainActivity's static font file name.
        titleSpan.setSpan(new CustomFontSpan(StyleActivity.this, MainActivity.fontFileName), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(titleSpan);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialogBuilder = new AlertDialog.Builder(this);

        chainButton = findViewById(R.id.bottomimg_jewellery);
        chainButton.setOnClickListener(this);

        piercingButton = findViewById(R.id.bottomimg_piercing);
        piercingButton.setOnClickListener(this);


        colorList = findViewById(R.id.color_list_recycler);
        colorList.setVisibility(View.INVISIBLE);

        assetsList = findViewById(R.id.assets_list);
        assetsList.setVisibility(View.INVISIBLE);

        stickerView = findViewById(R.id.sticker_view);
        recyclerContainer = findViewById(R.id.Relative_recycler);
        // The field is static and outlives earlier instances, so a new screen starts with no
        // selection.
        selectedAssetPosition = -1;

        assetsList.setHasFixedSize(false);
        // Both lists scroll horizontally. setHasFixedSize(false) lets them resize as their
        // contents change.
        assetsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        colorList.setHasFixedSize(false);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Builds the delete, zoom and flip handles from their drawables, each with its own event
        // object, and gives all three to stickerView.
        Drawable drawableCloseSticker = ContextCompat.getDrawable(this, R.drawable.sticker_close);
        StickerIcon deleteIcon = new StickerIcon(drawableCloseSticker, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable drawableZoomSticker = ContextCompat.getDrawable(this, R.drawable.sticker_zoom);
        StickerIcon zoomIcon = new StickerIcon(drawableZoomSticker, 3);
        zoomIcon.setIconEvent(new DefaultStickerTouchListener());

        Drawable drawableFlipSticker = ContextCompat.getDrawable(this, R.drawable.sticker_flip);
        StickerIcon flipIcon = new StickerIcon(drawableFlipSticker, 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        // Unlocked, so stickers on the view respond to touch and to their handles.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        // Keeps the bottom panels in step with the sticker view. Adding a sticker resets the
        // opacity bar to 255. Clicking one shows the seekbar and the colour menu item. Deleting
        // one restores the styled title and hides the colour menu item.
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

                opacitySeekBar.setProgress(255);

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                assetsList.setVisibility(View.INVISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);
                opacitySeekBar.setVisibility(View.VISIBLE);
                closeRecycleButton.setVisibility(View.INVISIBLE);
                colorList.setVisibility(View.INVISIBLE);
                closeColorButton.setVisibility(View.INVISIBLE);
                assetsLayout.setVisibility(View.INVISIBLE);
                optionsMenu.findItem(R.id.save_colormenu).setVisible(true);

                // A current alpha of 0 is shown as 255. Because that changes the progress, the
                // seekbar listener then writes 255 back onto the current sticker, so an invisible
                // sticker becomes opaque once clicked.
                int value = StickerView.getCurrentSticker().getAlpha();
                if (value == 0) {
                    value = 255;
                }

                opacitySeekBar.setProgress(value);

                // Text stickers are turned red when clicked and then redrawn.
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.setTextColor(Color.RED);
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
                stickerView.updateCurrent();

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                getSupportActionBar().setTitle(titleSpan);
                assetsList.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                closeRecycleButton.setVisibility(View.INVISIBLE);
                colorList.setVisibility(View.INVISIBLE);
                closeColorButton.setVisibility(View.INVISIBLE);
                assetsLayout.setVisibility(View.INVISIBLE);
                optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                stickerView.updateCurrent();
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
        // A tap decodes the file at that position. If decodeFile returns null, for example for a
        // file that is not an image, nothing is added. The new sticker gets the current pierce
        // flag, the list stays open and the colour menu item is hidden. Exceptions are printed,
        // and selectedAssetPosition is set after the try block, so it changes even when no sticker
        // was added.
        assetsList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), assetsList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {
                try {
                    Bitmap decodedBitmap = BitmapFactory.decodeFile(assetPaths.get(position));
                    if (decodedBitmap != null) {
                        assetsList.setHasFixedSize(true);
                        Drawable decodedDrawable = new BitmapDrawable(decodedBitmap);
                        Sticker drawableSticker = new DrawableSticker(decodedDrawable);
                        drawableSticker.setPierceItem(isPierceItem);
                        stickerView.addSticker(drawableSticker);
                        stickerView.refresh();
                        assetAdapter.notifyDataSetChanged();
                        assetsList.setVisibility(View.VISIBLE);
                        seekbarLayout.setVisibility(View.GONE);
                        opacitySeekBar.setVisibility(View.INVISIBLE);
                        closeRecycleButton.setVisibility(View.VISIBLE);
                        colorList.setVisibility(View.INVISIBLE);
                        closeColorButton.setVisibility(View.INVISIBLE);
                        assetsLayout.setVisibility(View.VISIBLE);
                        optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedAssetPosition = position;
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Runs last, after stickerView, colorList and the category buttons are assigned.
        setupViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so the sticker listeners and the photo tap can show or hide the colour
        // item later; both extra items start hidden.
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crop_image_menu, optionsMenu);
        optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
        optionsMenu.findItem(R.id.save_rotateImage).setVisible(false);

        return true;
    }

    /**
     * Handles three ids: capture and open the editor, open the colour list, and the up arrow. The
     * up arrow follows the same rule as onBackPressed: leave at once without changes, or ask
     * through the dialog otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.crop_image_menu_crop) {
            // Refreshing first lets the capture in cropAndOpenEditor see the current sticker
            // state, without the selected sticker's border and icons.
            stickerView.refresh();
            stickerView.hideIcons();
            cropAndOpenEditor();
            return true;
        }

        if (id == R.id.save_colormenu) {
            // These calls set which panels are visible, and showColorList then fills the swatch
            // list and shows its layout.
            assetsLayout.setVisibility(View.INVISIBLE);
            colorList.setVisibility(View.VISIBLE);
            seekbarLayout.setVisibility(View.INVISIBLE);
            closeColorButton.setVisibility(View.VISIBLE);
            showColorList();

            return true;
        }
        if (id == android.R.id.home) {

            // Clearing hasChanges again here changes nothing, since this branch runs only when it
            // is already false.
            if (!hasChanges) {
                Intent mainIntent = new Intent(StyleActivity.this, CropPhotoActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                hasChanges = false;
                StyleActivity.this.setResult(Activity.RESULT_CANCELED);
                StyleActivity.this.finish();

            } else {
                showDiscardDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
