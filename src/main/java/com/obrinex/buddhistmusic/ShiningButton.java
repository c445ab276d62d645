/*
 * Sweeps a translucent white band, a fifth of the width wide, left to right across the button, one
 * step per frame.
 */
package com.obrinex.buddhistmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The splash ad's call-to-action: a button with a light band swept across it.
 */
public class ShiningButton extends Button {
    private final Paint shinePaint = new Paint();
    private float shineX;

    public ShiningButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shinePaint.setColor(Color.argb(80, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float band = getWidth() / 5f;
        // Steps a quarter band per frame and wraps after width+band, so the band fully enters and
        // leaves. Width 100 gives band 20, steps of 5 and a wrap at 120.
        shineX = (shineX + band / 4) % (getWidth() + band);
        canvas.drawRect(shineX - band, 0, shineX, getHeight(), shinePaint);
        // Schedules the next frame about 30 ms later, which keeps the sweep going.
        postInvalidateDelayed(30);
    }
}
