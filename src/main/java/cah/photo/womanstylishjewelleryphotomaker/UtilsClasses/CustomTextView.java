/*
 * A TextView built with layout attributes, as XML inflation does, that loads a font file from the
 * app's assets as its typeface.
 */
package cah.photo.womanstylishjewelleryphotomaker.UtilsClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFont();
    }


    private void applyFont() {
        // Runs for each instance, so the asset is read again for every view.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "photoeditorfont.ttf"));
    }
}
