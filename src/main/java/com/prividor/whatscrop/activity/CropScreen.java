package com.prividor.whatscrop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.prividor.whatscrop.R;
import com.prividor.whatscrop.Util;

/**
 * Shows the picture that the home screen handed over in Util.bitmap.
 */
public class CropScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_screen);
        ImageView iv_crop = findViewById(R.id.iv_crop);
        iv_crop.setImageBitmap(Util.bitmap);
    }
}
