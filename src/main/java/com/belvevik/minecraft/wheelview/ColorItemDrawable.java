/*
 * Drawable for one wheel slot. It fills its bounds with a colour and centres a bold label in black
 * or white, chosen by the colour's brightness. The text size is worked out at draw time from the
 * current bounds. Alpha and colour filter apply to the fill and the text alike.
 */
package com.belvevik.minecraft.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Fills its bounds with one colour and draws a label centred on it, in white or black,
 * whichever reads better on that colour.
 */
public class ColorItemDrawable extends Drawable {
    private final String text;
    private final float maxTextSize;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorItemDrawable(Context context, String text, int color) {
        // A null label becomes empty, and draw then paints the colour only.
        this.text = text == null ? "" : text;
        this.maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        this.fillPaint.setColor(color);
        // Light colours get black text. Yellow (255, 255, 0) gives 0.299*255 + 0.587*255 ≈ 226,
        // which is above 150. Pure blue gives about 29, so it gets white.
        this.textPaint.setColor(isLight(color) ? Color.BLACK : Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setFakeBoldText(true);
    }

    // Perceived brightness on a 0 to 255 scale
    private static boolean isLight(int color) {
        double luma = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luma > 150;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, this.fillPaint);
        if (this.text.isEmpty() || bounds.isEmpty()) {
            return;
        }
        // Shrink the label until it fits in 80% of the width.
        float size = Math.min(this.maxTextSize, bounds.height() / 4f);
        this.textPaint.setTextSize(size);
        float width = this.textPaint.measureText(this.text);
        if (width > bounds.width() * 0.8f) {
            // Text width grows in step with size, so this lands at about 80%. A label 150 px wide
            // at size 20 in a 100 px slot becomes 20*80/150 ≈ 10.7.
            this.textPaint.setTextSize(size * bounds.width() * 0.8f / width);
        }
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // glyphs on the centre line.
        float y = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(this.text, bounds.exactCenterX(), y, this.textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.fillPaint.setAlpha(alpha);
        this.textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha or the fill colour can carry transparency.
        return PixelFormat.TRANSLUCENT;
    }
}
