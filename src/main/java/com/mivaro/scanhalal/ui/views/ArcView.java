/*
 * Draws a circular progress ring, with a filled background disc under a stroked arc whose sweep
 * follows the progress value. The parallel arrays are indexed 0 for the disc and 1 for the arc.
 * init must run before any setter, and onDraw rebuilds both ovals from the current size on every
 * frame.
 */
package com.mivaro.scanhalal.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.scanhalal.utils.Util;

public class ArcView extends View {
    private Paint[] mPaints;
    private RectF[] mOvals;
    private boolean[] mUseCenters;
    private float[] mStart;
    private float[] mSweep;
    private float m_fArcWidth = 10;
    private float progress;

    public ArcView(Context context) {
        super(context);
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init()
    {
        // Converts the 10 dp default to pixels; dp2px takes an int, so any fraction is cut off.
        m_fArcWidth = Util.dp2px(getContext(), (int)m_fArcWidth);
        mPaints = new Paint[2];
        mUseCenters = new boolean[2];
        mOvals = new RectF[2];
        mStart = new float[2];
        mSweep = new float[2];

        mPaints[0] = new Paint();
        mPaints[0].setAntiAlias(true);
        mPaints[0].setStyle(Paint.Style.FILL);
        mPaints[0].setColor(Color.WHITE);
        mUseCenters[0] = false;

        mPaints[1] = new Paint();
        mPaints[1].setAntiAlias(true);
        mPaints[1].setColor(Color.BLACK);
        mPaints[1].setStyle(Paint.Style.STROKE);
        mPaints[1].setStrokeWidth(m_fArcWidth);
        mUseCenters[1] = false;

        mStart[0] = 0;
        mSweep[0] = 360;

        // Drawing angles run clockwise from 3 o'clock, so -180 starts the arc at 9 o'clock. A
        // sweep of 0 draws nothing until progress is set.
        mStart[1] = -180;
        mSweep[1] = 0;
    }
    private void drawArcs(Canvas canvas, RectF oval, boolean useCenter,
                          Paint paint, float startAngle, float sweepAngle) {
        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);

        // The disc is inset one pixel less than the stroke width so it meets the ring. The ring's
        // center line is inset half a width so its stroke reaches the view edge. For example, a
        // 200 px view with a 30 px width gives a disc from 29 to 171 and a ring stroke from 0 to
        // 200.
        mOvals[0] = new RectF(m_fArcWidth -1, m_fArcWidth -1, getWidth()-m_fArcWidth + 1, getHeight()-m_fArcWidth + 1);
        mOvals[1] = new RectF(m_fArcWidth / 2, m_fArcWidth / 2, getWidth()-m_fArcWidth / 2, getHeight()-m_fArcWidth / 2);

        drawArcs(canvas, mOvals[0], mUseCenters[0], mPaints[0], mStart[0], mSweep[0]);
        drawArcs(canvas, mOvals[1], mUseCenters[1], mPaints[1], mStart[1], mSweep[1]);

    }

    /**
     * Takes a width in pixels with no dp conversion, and changes only the ring stroke.
     */
    public void setArcWidth(float fWidth)
    {
        m_fArcWidth = fWidth;
        mPaints[1].setStrokeWidth(m_fArcWidth);
        mOvals[0] = new RectF(m_fArcWidth, m_fArcWidth, getWidth()-m_fArcWidth, getHeight()-m_fArcWidth);
        mOvals[1] = new RectF(m_fArcWidth / 2, m_fArcWidth / 2, getWidth()-m_fArcWidth, getHeight()-m_fArcWidth);
        invalidate();
    }

    public void setArcBackgroundColor(int color)
    {
        mPaints[0].setColor(color);
        invalidate();
    }

    public void setArcColor(int color)
    {
        mPaints[1].setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Progress 0.25 gives a 90° sweep from 9 o'clock to 12 o'clock. Values are not clamped,
        // and a sweep of 360 or more draws the full ring.
        mSweep[1] = 360 * progress;
        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }
}
