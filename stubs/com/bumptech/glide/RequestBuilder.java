// Stand-in for Glide's RequestBuilder: sets the loaded image on an ImageView later on the main thread, as Glide does.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class RequestBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Uri uri;
    private final Bitmap bitmap;

    RequestBuilder(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    // No thumbnail is shown first; the full image arrives in into().
    public RequestBuilder thumbnail(float sizeMultiplier) {
        return this;
    }

    // The image lands after the work now running on the main thread. A file that cannot be
    // decoded leaves the view as it was.
    public void into(final ImageView view) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Bitmap result = bitmap != null ? bitmap : BitmapFactory.decodeFile(uri.getPath());
                if (result != null) {
                    view.setImageBitmap(result);
                }
            }
        });
    }
}
