package ctrip.business.imageloader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Marks an image that is much larger than its view: a translucent red layer with the sizes and the
 * pixel ratio written on it.
 */
public class BadImageDrawable extends Drawable {
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;

    public BadImageDrawable(int viewWidth, int viewHeight, int imageWidth, int imageHeight, float ratio) {
        fillPaint.setColor(Color.argb(0x66, 0xff, 0x00, 0x00));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24);
        lines = new String[]{
                "ratio " + ratio,
                "image " + imageWidth + "x" + imageHeight,
                "view " + viewWidth + "x" + viewHeight
        };
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        float y = bounds.top + textPaint.getTextSize();
        for (String line : lines) {
            canvas.drawText(line, bounds.left + 4, y, textPaint);
            y += textPaint.getTextSize() * 1.2f;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
