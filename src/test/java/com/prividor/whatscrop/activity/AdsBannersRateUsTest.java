/*
 * Robolectric tests of the app's start and the home screen's ads, store banners and rate-us
 * buttons. The tests check the interstitial the launcher requests, when the home screen shows it,
 * the two banners' store links and the three buttons of the rate dialog. Each test starts the app
 * through AppStart. The ad state lives in the shared AdManager and in SplashActivity.AdShow, and
 * the rate flag lives in MainApp's preferences.
 */
package com.prividor.whatscrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.prividor.whatscrop.MainApp;
import com.prividor.whatscrop.R;
import com.prividor.whatscrop.Utils.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsBannersRateUsTest {
    @Test
    public void splashAdIsShownAfterDelayAndNewOneRequested() {
        AppStart.grantCameraAndStorage();
        // By now splash() has made the first ad, which loads at once, and has set AdShow.
        Intent fromSplash = AppStart.splash();
        InterstitialAd first = AdManager.getInstance().getAd();
        assertTrue(SplashActivity.AdShow);
        assertTrue(first.isLoaded());

        // With both permissions granted, starting the home screen shows a progress dialog and
        // swaps in a new, loaded shared ad. The first ad is still loaded, which means it has not
        // been shown yet.
        AppStart.home(fromSplash);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotSame(first, AdManager.getInstance().getAd());
        assertTrue(AdManager.getInstance().getAd().isLoaded());
        assertTrue(first.isLoaded());

        // After 1.5 s of main-looper time, the first ad has been shown, because show() clears
        // isLoaded. AdShow is reset and the progress dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(first.isLoaded());
        assertFalse(SplashActivity.AdShow);
        assertFalse(progress.isShowing());
    }

    @Test
    public void noAdWithoutPermissions() {
        // Without granted permissions, the same 1.5 s passes with no progress dialog, the first ad
        // left unshown and AdShow still set.
        AppStart.start();
        InterstitialAd ad = AdManager.getInstance().getAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ad.isLoaded());
        assertTrue(SplashActivity.AdShow);
    }

    @Test
    public void bannerOpensStoreAppElseStorePage() {
        homescreen home = AppStart.start();
        home.findViewById(R.id.bannerAd_musicplayer).performClick();
        assertEquals(Uri.parse("market://details?id=com.online.music.mp3.musicplayer"),
                shadowOf(home).getNextStartedActivity().getData());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.caller.name.location.numbertracker");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.bannerAd_callerid).performClick();
        assertEquals(page, shadowOf(home).getNextStartedActivity().getData());
    }

    /**
     * Opens the dialog directly, not through back, and checks that its yes button got the medium
     * sans-serif typeface.
     */
    private static Dialog showRateDialog(homescreen home) {
        home.showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Typeface.create("sans-serif-medium", Typeface.NORMAL),
                ((TextView) dialog.findViewById(R.id.dialogyes)).getTypeface());
        return dialog;
    }

    @Test
    public void rateUsDialogButtons() {
        homescreen home = AppStart.start();
        // Yes opens this app's market page and clears the flag.
        showRateDialog(home).findViewById(R.id.dialogyes).performClick();
        assertEquals(Uri.parse("market://details?id=com.prividor.whatscrop"), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(MainApp.GetAppRates());

        // Sets the flag back so the next case starts from true.
        MainApp.PutAppRates(true);
        // No finishes the screen and keeps the flag set.
        showRateDialog(home).findViewById(R.id.dialogno).performClick();
        assertTrue(home.isFinishing());
        assertTrue(MainApp.GetAppRates());

        // A fresh home screen is needed because the previous one is finishing. Here "no thanks"
        // both finishes the screen and clears the flag.
        home = AppStart.start();
        showRateDialog(home).findViewById(R.id.dialognothanks).performClick();
        assertTrue(home.isFinishing());
        assertFalse(MainApp.GetAppRates());
    }
}
