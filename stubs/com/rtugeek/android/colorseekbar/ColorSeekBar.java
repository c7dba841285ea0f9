/*
 * Replacement for the ColorSeekBar library: a bar of colours with a thumb; a touch or a drag picks
 * the colour under it and tells the listener.
 */
package com.rtugeek.android.colorseekbar;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a fixed seven-colour horizontal gradient with a circle thumb over a position from 0 to
 * 100; setColor moves the thumb to the sampled colour with the smallest summed RGB difference,
 * while a touch down or drag sets the position from the x coordinate and calls the listener with
 * an alpha position of 0.
 */
public class ColorSeekBar extends View {
    private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN};
    private static final int MAX_POSITION = 100;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position = 0;
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(6);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Puts the thumb on the bar's colour nearest to the given one. */
    public void setColor(int color) {
        int best = Integer.MAX_VALUE;
        for (int p = 0; p <= MAX_POSITION; p++) {
            int c = colorAt(p);
            int distance = Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color)) + Math.abs(Color.blue(c) - Color.blue(color));
            if (distance < best) {
                best = distance;
                position = p;
            }
        }
        invalidate();
    }

    private static int colorAt(int position) {
        float at = position * (COLORS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) at, COLORS.length - 2);
        return (int) new ArgbEvaluator().evaluate(at - i, COLORS[i], COLORS[i + 1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(radius, 0, getWidth() - radius, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(radius, radius / 2, getWidth() - radius, radius * 1.5f, barPaint);
        canvas.drawCircle(radius + position * (getWidth() - 2 * radius) / MAX_POSITION, radius, radius - 4, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) return true;
        float radius = getHeight() / 2f;
        float width = Math.max(1, getWidth() - 2 * radius);
        position = Math.round(Math.max(0, Math.min(1, (event.getX() - radius) / width)) * MAX_POSITION);
        invalidate();
        if (listener != null) listener.onColorChangeListener(position, 0, colorAt(position));
        return true;
    }
}
