/*
 * Walks a view tree depth first and sets one medium sans-serif typeface on every TextView it
 * reaches.
 */
package com.prividor.whatscrop.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every text in a view tree the app's typeface.
 */
public class FontManager {
    /**
     * Created once and shared by every call.
     */
    private static final Typeface TYPEFACE = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public void overrideFonts(Context context, View view) {
        // Buttons and EditTexts extend TextView, so they are changed too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(TYPEFACE);
        }
    }
}
