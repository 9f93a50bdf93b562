package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * Stand-in for StickerView 1.x TextSticker: text in a 240x80 dp box; resizeText() picks the
 * largest text size (32 sp down to 8 sp) at which the text fits the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final float maxTextSize;
    private final float minTextSize;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = (int) (240 * metrics.density);
        height = (int) (80 * metrics.density);
        maxTextSize = 32 * metrics.scaledDensity;
        minTextSize = 8 * metrics.scaledDensity;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void resizeText() {
        float size = maxTextSize;
        do {
            paint.setTextSize(size--);
            layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        } while (layout.getHeight() > height && size >= minTextSize);
    }

    /**
     * Draws only the text, with no background drawable, unlike the library's TextSticker, which
     * draws its drawable behind the text.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
