package com.cylavia.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Signature pad: a drawing board whose drawing can be taken as a bitmap.
 */
public class CustomPaletteView extends CustomMaxPaletteView {

    public CustomPaletteView(Context context) {
        this(context, null);
    }

    public CustomPaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the view as drawn now (background and strokes) in a new bitmap of the view's size.
     */
    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public interface Callback extends CustomMaxPaletteView.Callback {
    }
}
