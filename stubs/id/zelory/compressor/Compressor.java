// Stand-in for Compressor's Compressor: decodes an image file scaled down to fit 612x816.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class Compressor {
    private static final int MAX_WIDTH = 612, MAX_HEIGHT = 816;

    public Compressor(Context context) {
    }

    public Bitmap compressToBitmap(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + imageFile);
        }
        // Decode at the smallest power-of-two reduction that is still at least the final size.
        float fit = fitScale(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (fit * options.inSampleSize * 2 <= 1) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Unlike Compressor, which turns the decoded image by its EXIF orientation, this stub
        // keeps the pixels as stored, so a photo saved sideways stays sideways.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imageFile);
        }
        fit = fitScale(bitmap.getWidth(), bitmap.getHeight());
        if (fit >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * fit)),
                Math.max(1, Math.round(bitmap.getHeight() * fit)), true);
    }

    private static float fitScale(int width, int height) {
        return Math.min(1f, Math.min((float) MAX_WIDTH / width, (float) MAX_HEIGHT / height));
    }
}
