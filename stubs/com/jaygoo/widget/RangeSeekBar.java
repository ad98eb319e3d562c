/*
 * Stand-in for the RangeSeekBar of the com.jaygoo.widget library (not served): a track from a
 * minimum to a maximum with two thumbs drawn at their values, each with its text beside it.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Maps each value from min to max onto the width between the end thumbs and draws the track, span,
 * thumbs and texts; unlike the library's bar, this stub handles no touches, so thumbs move only
 * through setProgress.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0, max = 100, left = 0, right = 100;
    private String leftText = "", rightText = "";

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    /** Moves the left thumb; the right one stays. */
    public void setProgress(float value) {
        setProgress(value, right);
    }

    public void setProgress(float left, float right) {
        this.left = left;
        this.right = right;
        invalidate();
    }

    public void setIndicatorText(String left, String right) {
        leftText = left;
        rightText = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f, y = getHeight() / 2f, width = getWidth() - 2 * radius;
        float span = max > min ? max - min : 1;
        float leftX = radius + width * (left - min) / span, rightX = radius + width * (right - min) / span;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, y, radius + width, y, paint);
        paint.setColor(Color.rgb(246, 88, 126));
        canvas.drawLine(leftX, y, rightX, y, paint);
        canvas.drawCircle(leftX, y, radius, paint);
        canvas.drawCircle(rightX, y, radius, paint);
        paint.setColor(Color.WHITE);
        float textY = y - (paint.ascent() + paint.descent()) / 2;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(leftText, leftX + 1.5f * radius, textY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightText, rightX - 1.5f * radius, textY, paint);
    }
}
