package com.prividor.whatscrop;

import android.app.Application;
import android.content.SharedPreferences;

public class MainApp extends Application {
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("WhatsCrop", MODE_PRIVATE);
    }

    /**
     * True until the user rates the app or declines for good, kept across restarts.
     */
    public static boolean GetAppRates() {
        return preferences.getBoolean("AppRates", true);
    }

    public static void PutAppRates(boolean appRates) {
        preferences.edit().putBoolean("AppRates", appRates).apply();
    }
}
