/*
 * Opens the whole document at once on the caller's thread and renders every page into a bitmap at
 * the view's width. The library instead loads in the background and renders zoomable parts of
 * pages as they come into view.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the PDF viewer's PDFView (com.github.barteksc.pdfviewer; served as
 * com.github.mhiew:android-pdf-viewer, whose pdfium needs native libraries that can't run here):
 * written from this app's calls. It opens the document with Android's own PdfRenderer, shows its
 * pages one under the other with the spacing asked for, and tells the page listener which page
 * is on top and how many there are.
 */
public class PDFView extends ScrollView {
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int page, int pageCount);
    }

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    public class Configurator {
        private final File file;
        private final InputStream stream;
        private OnPageChangeListener pageChange;
        private OnErrorListener error;
        private int spacing;

        Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.error = listener;
            return this;
        }

        /** Only vertical paging is drawn. */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator spacing(int dp) {
            this.spacing = dp;
            return this;
        }

        /**
         * Opens the document and shows its pages on the view's thread. A broken one goes to the
         * error listener, or throws here when there is none.
         */
        public void load() {
            final PdfRenderer renderer;
            try {
                File source = file;
                if (stream != null) {
                    source = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                    try (InputStream in = stream; FileOutputStream out = new FileOutputStream(source)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
                renderer = new PdfRenderer(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException | RuntimeException e) {
                if (error != null) {
                    error.onError(e);
                    return;
                }
                // The library logs the error in this case instead of throwing.
                throw new IllegalStateException("cannot open the document", e);
            }
            post(() -> show(renderer, this));
        }
    }

    private void show(PdfRenderer renderer, final Configurator configurator) {
        pages.removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, configurator.spacing, getResources().getDisplayMetrics());
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        final int count = renderer.getPageCount();
        for (int i = 0; i < count; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.topMargin = i == 0 ? 0 : gap;
            pages.addView(image, params);
        }
        renderer.close();
        if (configurator.pageChange == null) return;
        configurator.pageChange.onPageChanged(0, count);
        setOnScrollChangeListener(new OnScrollChangeListener() {
            private int current;

            @Override
            public void onScrollChange(android.view.View v, int x, int y, int oldX, int oldY) {
                int page = 0;
                while (page + 1 < pages.getChildCount() && pages.getChildAt(page + 1).getTop() <= y) page++;
                if (page != current) {
                    current = page;
                    configurator.pageChange.onPageChanged(page, count);
                }
            }
        });
    }
}
