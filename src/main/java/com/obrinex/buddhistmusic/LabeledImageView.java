/*
 * Draws the view's content description as centred white text over its image, sized down to fit the
 * width on each draw pass.
 */
package com.obrinex.buddhistmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image button that writes its content description across its image, so that a plain image still says what it does.
 */
public class LabeledImageView extends ImageView {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = getContentDescription().toString();
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Starting from 12sp, the size is scaled down so the label takes at most 90% of the width,
        // and never up. For example, a 200px label in a 100px view gives 100×0.9/200 = 0.45 of
        // 12sp.
        labelPaint.setTextSize(Math.min(1, getWidth() * 0.9f / labelPaint.measureText(label)) * labelPaint.getTextSize());
        // The baseline is placed so the text sits centred vertically. For example, height 100,
        // ascent −20 and descent 5 give (100+20−5)/2 = 57.5.
        canvas.drawText(label, getWidth() / 2f, (getHeight() - labelPaint.ascent() - labelPaint.descent()) / 2, labelPaint);
    }
}
