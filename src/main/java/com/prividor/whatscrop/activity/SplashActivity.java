package com.prividor.whatscrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prividor.whatscrop.Utils.AdManager;

/**
 * The launcher: asks for the first interstitial, then opens the home screen.
 */
public class SplashActivity extends Activity {
    /** Set once the first ad was asked for; the home screen shows it and clears the flag. */
    public static boolean AdShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().createAd(this);
        AdShow = true;
        startActivity(new Intent(this, homescreen.class));
        finish();
    }
}
