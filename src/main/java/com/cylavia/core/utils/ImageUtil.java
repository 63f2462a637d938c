package com.cylavia.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cylavia.core.app.Core;

/**
 * <b>功能描述：</b>图片水印<br>
 */
public class ImageUtil {

    /**
     * Returns a copy of src with the mark drawn at its bottom right corner. The paddings are in dp
     * and are kept between the mark and the right and bottom edges.
     */
    public static Bitmap createWaterMaskRightBottom(Bitmap src, Bitmap watermark, int paddingRight, int paddingBottom) {
        float density = Core.getResources().getDisplayMetrics().density;
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark,
                result.getWidth() - watermark.getWidth() - paddingRight * density,
                result.getHeight() - watermark.getHeight() - paddingBottom * density,
                null);
        return result;
    }
}
