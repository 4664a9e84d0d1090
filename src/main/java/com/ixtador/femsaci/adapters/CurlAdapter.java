/*
 * Shows a PDF as the pages of the flip book pager. The constructor opens the file once with
 * PdfRenderer, and getCount gives its page count. Each page the pager asks for is rendered into a
 * bitmap and wrapped in a PageCurlFrameLayout that is added to the container. That layout is the
 * pager's key for the page, so isViewFromObject compares identity and destroyItem removes the same
 * layout.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtador.femsaci.views.PageCurlFrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * Adapters of the flip book.
 */
public class CurlAdapter {

    /**
     * The pages of a PDF file, each rendered with PdfRenderer into an image inside a
     * PageCurlFrameLayout, the page ActivityFlipBook's transformer curls. A file that can't be
     * opened as a PDF throws IllegalArgumentException.
     */
    public static class CurlPdfPagerAdapter extends PagerAdapter {

        private final Context context;
        /**
         * Shared by every page, and it keeps the opened file descriptor for the adapter's
         * lifetime.
         */
        private final PdfRenderer renderer;

        public CurlPdfPagerAdapter(Context context, String path) {
            this.context = context;
            try {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot open the PDF " + path, e);
            }
        }

        @Override
        public int getCount() {
            return renderer.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.WHITE);
            // The bitmap is rendered here, on the calling thread, each time the pager asks for the
            // page again.
            imageView.setImageBitmap(renderPage(position));

            PageCurlFrameLayout page = new PageCurlFrameLayout(context);
            page.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(page);
            return page;
        }

        /**
         * The page at the screen's density, no wider than the screen.
         */
        private Bitmap renderPage(int position) {
            PdfRenderer.Page page = renderer.openPage(position);
            // With densityDpi 480, a page 612 points wide would be 612 * 480 / 72 = 4080 pixels,
            // so a screen 1080 pixels wide caps it at 1080.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // PDF sizes are in points, 72 to the inch.
            int width = Math.min(metrics.widthPixels, page.getWidth() * metrics.densityDpi / 72);
            // Height keeps the page's ratio: a 612 by 792 page at width 1080 gives 1080 * 792 /
            // 612 = 1397 after integer division.
            int height = width * page.getHeight() / page.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A new bitmap starts fully transparent, and the white fill gives the page a white
            // ground wherever the rendered content draws nothing.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so the page is closed before the
            // next openPage.
            page.close();
            return bitmap;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
