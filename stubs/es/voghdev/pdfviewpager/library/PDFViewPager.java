// Stand-in for voghdev's PDFViewPager: a plain support ViewPager; the app's
// CurlAdapter.CurlPdfPagerAdapter gives it the pages of a PDF file (rendered with PdfRenderer).
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
