// Stand-in for the ad service's AdListener (play-services-ads is not served here): the callbacks
// the app overrides, doing nothing by default as in the real API.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
