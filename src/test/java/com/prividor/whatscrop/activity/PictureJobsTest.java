/*
 * Robolectric tests of the two ways a picture enters the app, camera and gallery. Both go through
 * the same path: the picture is decoded at a bounded size, kept in Util.bitmap, saved as a PNG
 * named in Util.ImageName and opened on CropScreen. The tests hand back the results the system
 * would deliver and check each step of that path. A picker answer with no data must open nothing.
 */
package com.prividor.whatscrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.prividor.whatscrop.R;
import com.prividor.whatscrop.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
    /**
     * A solid-colour JPEG, so the decoded dimensions are known.
     */
    private static void writeJpeg(File file, int width, int height) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Checks the picture's size, the saved PNG and the crop screen that the result opened. */
    private static void assertSavedAndCropped(homescreen home, int width, int height) {
        assertEquals(width, Util.bitmap.getWidth());
        assertEquals(height, Util.bitmap.getHeight());
        // The saved file sits under WhatsCropData in external storage, with the name kept in
        // Util.ImageName.
        File saved = new File(Environment.getExternalStorageDirectory(), "WhatsCropData/" + Util.ImageName);
        assertTrue(saved.getName().matches("Image\\d+\\.png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        // Reads only the header: the file must be a PNG even though the input was a JPEG.
        assertEquals("image/png", options.outMimeType);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropScreen.class.getName(), crop.getComponent().getClassName());
        CropScreen screen = Robolectric.buildActivity(CropScreen.class, crop).setup().get();
        // assertSame checks that the crop screen shows the very Bitmap object in Util.bitmap.
        assertSame(Util.bitmap, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_crop)).getDrawable()).getBitmap());
    }

    @Test
    public void cameraPictureIsScaledToFitSavedAndCropped() throws IOException {
        // Keeps the controller so the screen can be recreated before the result arrives.
        ActivityController<homescreen> controller = Robolectric.buildActivity(homescreen.class, AppStart.splash()).setup();
        homescreen home = controller.get();
        home.findViewById(R.id.iv_camera).performClick();

        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to temp.jpg through the app's content provider.
        assertEquals("content://com.prividor.whatscrop.provider/external/temp.jpg", output.toString());

        // The picture must be on disk before the result is delivered, as it would be after a real
        // capture.
        writeJpeg(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 2400, 1600);
        // The system may recreate the home screen while the camera app is in front.
        home = controller.recreate().get();
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        // Both expected sizes come from fitting into 1000 x 1000 by Util.getBitmapFromUri's rule.
        // Here scale = min(1000/2400, 1000/1600) = 0.4167, giving 1000 x 667 (1600 × 0.4167 =
        // 666.7). Since 0.4167 × 2 ≤ 1 but 0.4167 × 4 > 1, the picture is decoded at sample size
        // 2, that is at 1200 x 800, and then scaled.
        assertSavedAndCropped(home, 1000, 667);
    }

    @Test
    public void galleryPictureTakesTheSamePath() throws IOException {
        homescreen home = AppStart.start();
        home.findViewById(R.id.iv_gallery).performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The picker is wrapped in a chooser, and the real ACTION_PICK intent travels in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = new File(home.getCacheDir(), "tall.jpg");
        writeJpeg(picked, 900, 2700);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // scale = min(1000/900, 1000/2700) = 0.370, so 900 × 0.370 = 333 and 2700 × 0.370 = 1000.
        // The picture is decoded at sample size 2, that is at 450 x 1350, and then scaled.
        assertSavedAndCropped(home, 333, 1000);
    }

    @Test
    public void pickerAnswerWithoutDataOpensNoCropScreen() {
        homescreen home = AppStart.start();
        home.findViewById(R.id.iv_gallery).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Cleared, so the final assertNull sees only activities started after the empty answer.
        shadowOf(home).clearNextStartedActivities();

        // RESULT_OK with no data intent at all.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);

        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
