// Stand-in for Glide's RequestManager: starts a load of a file Uri or a Bitmap.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.net.Uri;

public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(uri, null);
    }

    public RequestBuilder load(Bitmap bitmap) {
        return new RequestBuilder(null, bitmap);
    }
}
