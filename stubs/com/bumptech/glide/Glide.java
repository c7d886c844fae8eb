// Stand-in for Glide's Glide: the entry point that gives a RequestManager for a Context.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
