/*
 * Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting.charts): no registry here serves
 * the chart library. What BarChart and PieChart share: a View that keeps the data given to it, draws
 * it (or the no-data text), and tells the OnChartValueSelectedListener which value was touched or
 * highlighted. Styling settings are only kept; nothing is animated.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T> extends View {

    protected T mData;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mDensity;

    private String mNoDataText = "No chart data available.";
    private Description mDescription;
    private Legend mLegend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10f * mDensity);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** The legend is not drawn here, so there is no renderer to hand out. */
    public void getLegendRenderer() {
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    /**
     * Selects the value at x (a bar's x position, or a slice's index) of the given data set and
     * calls the listener, as a tap on it does.
     */
    public void highlightValue(float x, int dataSetIndex) {
        select(x, dataSetIndex, 0f);
    }

    protected void select(float x, int dataSetIndex, float xPx) {
        Entry e = getEntryForHighlight(x, dataSetIndex);
        if (e == null) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null)
                mSelectionListener.onNothingSelected();
        } else {
            Highlight h = new Highlight(x, e.getY(), xPx, dataSetIndex);
            mIndicesToHighlight = new Highlight[] { h };
            if (mSelectionListener != null)
                mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** The entry at x in the given data set, or null. */
    protected abstract Entry getEntryForHighlight(float x, int dataSetIndex);

    /** Selects what lies under the tap, or nothing. */
    protected abstract void onTap(float px, float py);

    protected abstract void drawChart(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled)
            onTap(event.getX(), event.getY());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
    }
}
