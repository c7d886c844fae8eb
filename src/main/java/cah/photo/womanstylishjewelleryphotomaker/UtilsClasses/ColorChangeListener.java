package cah.photo.womanstylishjewelleryphotomaker.UtilsClasses;

/**
 * Told the colour the user picked on a LineColorPicker.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
