/*
 * A Glide bitmap transformation that paints a filled blue rectangle in the bottom-right corner of
 * the image and draws a shared icon on top of it. The paint and the icon are static, so every
 * instance shares them. The icon is decoded lazily from the Context stored by the constructor, so
 * a constructor call must come before the first transform.
 */
package com.cylavia.discuss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cylavia.discuss.R;

import java.security.MessageDigest;

/**
 * 这个类的目的为向图片的右下角添加蓝色背景，并在背景里添加图标
 */
public class GifIconTransformation extends BitmapTransformation {

    /**
     * Set to true by the constructor, so transform always adds the icon.
     */
    private boolean isGif;
    private static Context mContext;
    private static Bitmap gifbmp;
    private static Paint paint = new Paint();

    static {
        paint.setColor(Color.parseColor("#469de6"));
        paint.setStyle(Paint.Style.FILL);
    }


    public GifIconTransformation(Context context, String text) {
        mContext = context.getApplicationContext();
        isGif = true;
    }

    private Bitmap addGifIcon(Bitmap bitmap) {
        // 图标在拿到 Context 之后才能加载
        if (gifbmp == null) {
            // Decoded once and shared by all instances, using the application Context of whichever
            // Context was last passed to a constructor.
            gifbmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.back_logo);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int gifIconWidth = gifbmp.getWidth();
        int gifIconHeight = gifbmp.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // The rectangle is 18 px wider than the icon and exactly as tall as it. For example, a
        // 400x300 image with a 40x20 icon gets a rectangle spanning x 342 to 400 and y 280 to 300.
        // The icon is drawn at x 351, which leaves 9 px on each side.
        canvas.drawRect(width - gifIconWidth - 18, height - gifIconHeight, width, height, paint);
        canvas.drawBitmap(gifbmp, width - gifIconWidth - 9, height - gifIconHeight, null);

        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the requested output size are not used. The input bitmap is drawn on in
        // place and then returned.
        if (isGif) {
            return addGifIcon(toTransform);
        } else {
            return toTransform;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
