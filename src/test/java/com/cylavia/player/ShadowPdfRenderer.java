/*
 * Replaces Android's PdfRenderer and its Page with PDFBox under Robolectric. The renderer's
 * constructor loads a PDDocument from the given descriptor. Each page shadow is created through
 * openPage and takes that document from its renderer's shadow via Shadow.extract, so every page of
 * one renderer shares one loaded document. Page sizes come from the PDF media box, and render
 * draws the page with PDFBox and copies its pixels into the bitmap. Closing the renderer closes
 * the document; closing a page does nothing.
 */
package com.cylavia.player;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Android's PdfRenderer for the tests: Robolectric has no native pdfium, so the document is read
 * and its pages drawn with PDFBox, as a device would with pdfium.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer is kept because a Page is built by passing its renderer to Page's
     * constructor.
     */
    @RealObject
    private PdfRenderer real;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Reads the whole file through the descriptor. An IOException from unreadable input
        // propagates out of the constructor.
        document = PDDocument.load(new FileInputStream(input.getFileDescriptor()));
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calls Page's constructor reflectively. Robolectric routes the call to
        // ShadowPage.__constructor__ with this renderer and the index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        private PDRectangle box() {
            return document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            // Media box size in PDF points, truncated to int.
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            // The scale is bitmap width over page width, so the page fills the bitmap's width. For
            // example, a 612-point-wide page drawn into a 1224-pixel bitmap renders at scale 2.
            BufferedImage image = new PDFRenderer(document).renderImage(index, destination.getWidth() / box().getWidth());
            // Only the overlap of the rendered image and the bitmap is copied. A taller page is
            // cut at the bitmap's bottom, and a shorter one leaves the rest of the bitmap as it
            // was.
            int width = Math.min(image.getWidth(), destination.getWidth());
            int height = Math.min(image.getHeight(), destination.getHeight());
            // getRGB yields ARGB ints with a stride of width, the same layout that setPixels
            // reads.
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            destination.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
