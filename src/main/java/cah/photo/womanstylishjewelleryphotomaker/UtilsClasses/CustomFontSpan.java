package cah.photo.womanstylishjewelleryphotomaker.UtilsClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font loaded from the app's assets, as used for action bar titles.
 */
public class CustomFontSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomFontSpan(Context context, String fontAsset) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontAsset);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
