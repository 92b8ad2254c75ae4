package com.prividor.whatscrop.Utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prividor.whatscrop.R;

/**
 * Keeps the interstitial ad that the screens show. One shared instance.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private InterstitialAd ad;

    public static AdManager getInstance() {
        return instance;
    }

    public InterstitialAd getAd() {
        return ad;
    }

    /** Makes a new interstitial and starts loading it; it replaces the previous one. */
    public void createAd(Context context) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        ad.loadAd(new AdRequest.Builder().build());
    }
}
