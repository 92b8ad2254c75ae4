/*
 * Checks that the launcher path ends on a home screen holding the camera, gallery and three banner
 * views. It also checks that the home screen asks for storage-write and camera permission, in that
 * order.
 */
package com.prividor.whatscrop.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.prividor.whatscrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensHomeScreenAndAsksForCameraAndStorage() {
        homescreen home = AppStart.start();

        for (int id : new int[]{R.id.iv_camera, R.id.iv_gallery, R.id.bannerAd_musicplayer,
                R.id.bannerAd_callerid, R.id.bannerAd_keyboard}) {
            assertNotNull(home.findViewById(id));
        }
        // assertArrayEquals compares order as well, so asking for camera first would fail this
        // test.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }
}
