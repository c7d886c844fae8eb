// Stand-in for Google Mobile Ads' AdListener: callbacks for an ad's life, of which the app uses onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
