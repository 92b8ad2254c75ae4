package com.prividor.whatscrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: SplashActivity, then the home screen it opens. */
final class AppStart {
    private AppStart() {
    }

    /** Runs the launcher and returns the intent it opens the home screen with. */
    static Intent splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(homescreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    static homescreen home(Intent fromSplash) {
        return Robolectric.buildActivity(homescreen.class, fromSplash).setup().get();
    }

    static homescreen start() {
        return home(splash());
    }

    static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
