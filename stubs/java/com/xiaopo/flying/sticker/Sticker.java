package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

/** Stand-in for StickerView 1.x Sticker: something of a given size that draws itself. */
public abstract class Sticker {

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();
}
