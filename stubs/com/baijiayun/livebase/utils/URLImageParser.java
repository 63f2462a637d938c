package com.baijiayun.livebase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/** Stand-in for the BJY live SDK's URLImageParser: its drawable that shows a bitmap set later. */
public class URLImageParser {

    public static class URLDrawable extends BitmapDrawable {
        private Bitmap bitmap;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }
}
