package com.baijiayun.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.baijiayun.glide.request.target.SimpleTarget;

/**
 * Stand-in for the Glide copy inside the BJY SDK (com.baijiayun.glide): written from this app's
 * calls; the loading is done by the app's own Glide (com.bumptech.glide).
 */
public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static class RequestManager {
        private final Context context;

        RequestManager(Context context) {
            this.context = context;
        }

        public BitmapRequest asBitmap() {
            return new BitmapRequest(context);
        }
    }

    public static class BitmapRequest {
        private final Context context;
        private String url;

        BitmapRequest(Context context) {
            this.context = context;
        }

        public BitmapRequest load(String url) {
            this.url = url;
            return this;
        }

        public void into(final SimpleTarget<Bitmap> target) {
            com.bumptech.glide.Glide.with(context).asBitmap().load(url)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // The transition is always null here, while Glide itself passes its
                            // target a Transition object, a no-op one when no transition is set.
                            target.onResourceReady(resource, null);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }
}
