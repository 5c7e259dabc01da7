// Stand-in for the Google Mobile Ads SDK's ad event listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called after a shown ad is dismissed. Never happens here: no ad loads. */
    public void onAdClosed() {
    }

    /** Called when a load ends without an ad, with the error code (3: no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }
}
