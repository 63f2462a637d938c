package com.lzy.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the lzy ImagePicker fork's ImageLoader: written from this app's calls (the one
 * method GlideImageLoader implements). The picker screens draw every image through it.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, boolean isWatermark);
}
