/*
 * Displays images for the image picker through Glide. A path equal to the ADD_PIC_ICON_PATH marker
 * shows a fixed add-picture resource instead of loading anything. With isWatermark set the bitmap
 * is loaded, a logo is drawn onto its bottom-right area via ImageUtil and the result is set on the
 * view; otherwise the image loads with placeholder and error images and full disk caching.
 */
package com.cylavia.core.ui.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.imagepicker.loader.ImageLoader;
import com.cylavia.core.R;
import com.cylavia.core.utils.ImageUtil;

public class GlideImageLoader implements ImageLoader {
    /**
     * Marker compared with TextUtils.equals, so a null path is not a match and goes on to Glide.
     */
    public static final String ADD_PIC_ICON_PATH = "ADD_PIC_ICON_PATH";

    @Override
    public void displayImage(Context context, String path, ImageView imageView, boolean isWatermark) {
        if (TextUtils.equals(ADD_PIC_ICON_PATH, path)) {
            imageView.setImageResource(R.mipmap.add_pic_holder);
        } else if (isWatermark) {
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The logo is decoded on each ready callback; because onResourceReady
                            // is overridden without calling super, the watermarked bitmap is the
                            // only image the view receives.
                            Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.back_logo1);
                            Bitmap waterMarked = ImageUtil.createWaterMaskRightBottom(resource, markBitmap, 5, 5);
                            imageView.setImageBitmap(waterMarked);
                        }
                    });
        } else {
            // The same placeholder shows while loading and on failure, with no transition
            // animation.
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
