package com.cylavia.core.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Supplies the pictures of an HTML text. Each picture starts as the adapter's default drawable
 * and is fetched over HTTP in the background ("data:...;base64," sources are decoded at once).
 * When it arrives it takes the placeholder's place, scaled down to the maximum width, and the
 * text view's text is set again so the new size is laid out. On failure the adapter's error
 * drawable is shown and the adapter's onError is called.
 */
public class MoonHtmlRemoteImageGetter implements Html.ImageGetter {

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final TextView mTextView;
    private final Adapter mAdapter;
    private final int mMaxWidth;

    /**
     * @param maxWidth pictures wider than this are scaled down to it; 0 or less means no limit
     */
    public MoonHtmlRemoteImageGetter(TextView textView, Adapter adapter, int maxWidth) {
        this.mTextView = textView;
        this.mAdapter = adapter != null ? adapter : new Adapter();
        this.mMaxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        urlDrawable.setDrawable(mAdapter.getDefaultDrawable());
        int base64Index = source == null ? -1 : source.indexOf("base64,");
        if (source != null && source.startsWith("data:") && base64Index > 0) {
            try {
                byte[] bytes = Base64.decode(source.substring(base64Index + 7), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    urlDrawable.setDrawable(scaledDrawable(bitmap));
                    return urlDrawable;
                }
            } catch (IllegalArgumentException ignored) {
            }
            onLoadFailed(urlDrawable, source, null);
            return urlDrawable;
        }
        final Call call;
        try {
            call = HTTP_CLIENT.newCall(new Request.Builder().url(source).build());
        } catch (RuntimeException e) {
            onLoadFailed(urlDrawable, source, null);
            return urlDrawable;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onLoadFailed(urlDrawable, source, call);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                if (bitmap == null) {
                    onLoadFailed(urlDrawable, source, call);
                    return;
                }
                final Bitmap loaded = bitmap;
                MAIN_HANDLER.post(() -> {
                    urlDrawable.setDrawable(scaledDrawable(loaded));
                    mTextView.setText(mTextView.getText());
                    mAdapter.onSuccess();
                });
            }
        });
        return urlDrawable;
    }

    private void onLoadFailed(UrlDrawable urlDrawable, String source, Call call) {
        MAIN_HANDLER.post(() -> {
            Drawable errorDrawable = mAdapter.getErrorDrawable();
            if (errorDrawable != null) {
                urlDrawable.setDrawable(errorDrawable);
                mTextView.setText(mTextView.getText());
            }
            mAdapter.onError(this, source, call, null, null);
        });
    }

    private Drawable scaledDrawable(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(mTextView.getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (mMaxWidth > 0 && width > mMaxWidth) {
            height = (int) ((long) height * mMaxWidth / width);
            width = mMaxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Stands in the text for a picture; draws whatever drawable it holds at the moment.
     */
    private static class UrlDrawable extends Drawable {
        private Drawable mDrawable;

        void setDrawable(Drawable drawable) {
            mDrawable = drawable;
            if (drawable == null) return;
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) mDrawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Picture placeholders and load results of one text; every member may be overridden.
     */
    public static class Adapter {
        public Drawable getDefaultDrawable() {
            return null;
        }

        public Drawable getErrorDrawable() {
            return null;
        }

        /**
         * Called on the main thread when a picture can't be loaded. Pictures are fetched with
         * okhttp, so bitmapRequest and response are always null; call is null when no request
         * could be made.
         */
        public void onError(MoonHtmlRemoteImageGetter imageGetter, String url, Call call, GetRequest<?> bitmapRequest, Response<?> response) {
        }

        public void onSuccess() {
        }
    }
}
