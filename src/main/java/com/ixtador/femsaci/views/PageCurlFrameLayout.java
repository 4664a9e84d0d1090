package com.ixtador.femsaci.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A flip-book page. The pager draws the page on the right above the one on the left, so a curl
 * factor in (0, 1] hides this page left of a fold line at factor x width, with a shadow on the
 * page beneath and a light curled edge along the fold; a factor in [-1, 0) dims the page as the
 * next one covers it; 0 draws it flat.
 */
public class PageCurlFrameLayout extends FrameLayout implements PageCurl {

    private static final int SHADOW_COLOR = 0x66000000;
    private static final int EDGE_COLOR = 0x99FFFFFF;

    private float curl;
    private final Paint paint = new Paint();

    public PageCurlFrameLayout(Context context) {
        super(context);
    }

    public PageCurlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurlFactor(float curl) {
        this.curl = curl;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (curl > 0f && curl < 1f) {
            float foldX = width * curl;
            float band = width * 0.08f * (1f - curl) + 1f;
            // Shadow cast on the page beneath, growing darker towards the fold.
            paint.setShader(new LinearGradient(foldX - band, 0, foldX, 0, 0, SHADOW_COLOR, Shader.TileMode.CLAMP));
            canvas.drawRect(foldX - band, 0, foldX, height, paint);
            canvas.save();
            canvas.clipRect(foldX, 0, width, height);
            super.draw(canvas);
            canvas.restore();
            // The curled edge, light at the fold and fading into the page.
            paint.setShader(new LinearGradient(foldX, 0, foldX + band, 0, EDGE_COLOR, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(foldX, 0, foldX + band, height, paint);
        } else if (curl < 0f) {
            super.draw(canvas);
            paint.setShader(null);
            paint.setColor(((int) (-curl * 0x66)) << 24);
            canvas.drawRect(0, 0, width, height, paint);
        } else if (curl < 1f) {
            super.draw(canvas);
        }
    }
}
