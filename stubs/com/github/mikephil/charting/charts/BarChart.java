/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): no registry here
 * serves the chart library. Draws one plain bar per entry in its data set's colour, the value labels
 * and the axis labels through the formatters the app set, and maps a tap to the nearest bar: the
 * Highlight's x is that bar's x (its index, as the app builds its bars). Styling settings are only
 * kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleEnabled = true;
    private int mGridBackgroundColor;
    private float mVisibleXRangeMinimum;
    private float mVisibleXRangeMaximum;

    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Content area and value ranges, from computeBounds().
    private float mLeft, mTop, mRight, mBottom;
    private float mXMin, mXMax, mYMin, mYMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Kept only: computeBounds always pads the x range by half a unit on each side, while
     * MPAndroidChart widens it by half the bar width only when fit is on.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /**
     * Kept only: the whole x range is always drawn, while MPAndroidChart limits the visible
     * viewport to this range and lets the user scroll.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected Entry getEntryForHighlight(float x, int dataSetIndex) {
        List<IBarDataSet> sets = mData.getDataSets();
        if (dataSetIndex < 0 || dataSetIndex >= sets.size())
            return null;
        IBarDataSet set = sets.get(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x)
                return set.getEntryForIndex(i);
        }
        return null;
    }

    @Override
    protected void onTap(float px, float py) {
        computeBounds();
        float x = mXMin + (px - mLeft) / (mRight - mLeft) * (mXMax - mXMin);
        List<IBarDataSet> sets = mData.getDataSets();
        BarEntry nearest = null;
        int nearestSet = 0;
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        select(nearest == null ? Float.NaN : nearest.getX(), nearestSet, px);
    }

    private void computeBounds() {
        mLeft = (mAxisLeft.isEnabled() ? 40f : 8f) * mDensity;
        mRight = getWidth() - (mAxisRight.isEnabled() ? 40f : 8f) * mDensity;
        mTop = 16f * mDensity;
        mBottom = getHeight() - 24f * mDensity;
        if (mRight <= mLeft)
            mRight = mLeft + 1f;
        if (mBottom <= mTop)
            mBottom = mTop + 1f;

        boolean any = false;
        float xMin = 0f, xMax = 0f, yMin = 0f, yMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = any ? Math.min(xMin, e.getX()) : e.getX();
                xMax = any ? Math.max(xMax, e.getX()) : e.getX();
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                any = true;
            }
        }
        mXMin = xMin - 0.5f;
        mXMax = xMax + 0.5f;
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.mAxisMinimum : yMin;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.mAxisMaximum : yMax;
        if (mYMax <= mYMin)
            mYMax = mYMin + 1f;
    }

    private float toPxX(float x) {
        return mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft);
    }

    private float toPxY(float y) {
        return mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeBounds();
        float halfWidth = mData.getBarWidth() / 2f;
        List<IBarDataSet> sets = mData.getDataSets();

        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = toPxY(Math.max(e.getY(), 0f));
                float bottom = toPxY(Math.min(e.getY(), 0f));
                mBarPaint.setColor(set.getColor(i));
                canvas.drawRect(toPxX(e.getX() - halfWidth), top, toPxX(e.getX() + halfWidth), bottom, mBarPaint);

                if (formatter != null) {
                    String label = formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float y = mDrawValueAboveBar ? top - 4f * mDensity : top + mTextPaint.getTextSize();
                    canvas.drawText(label, toPxX(e.getX()), y, mTextPaint);
                }
            }
        }

        // One x label under each whole x position in the range, that is under each bar.
        IAxisValueFormatter xFormatter = mXAxis.getValueFormatter();
        if (mXAxis.isEnabled() && xFormatter != null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int x = (int) Math.ceil(mXMin); x <= Math.floor(mXMax); x++) {
                canvas.drawText(xFormatter.getFormattedValue(x, mXAxis), toPxX(x),
                        mBottom + mTextPaint.getTextSize() + 4f * mDensity, mTextPaint);
            }
        }

        drawYLabels(canvas, mAxisLeft, mLeft - 4f * mDensity, Paint.Align.RIGHT);
        drawYLabels(canvas, mAxisRight, mRight + 4f * mDensity, Paint.Align.LEFT);
    }

    /** The axis' label count, evenly spread from the bottom to the top of the range. */
    private void drawYLabels(Canvas canvas, AxisBase axis, float x, Paint.Align align) {
        // Labels sit at even splits of the exact range ends, so they can be fractional;
        // MPAndroidChart rounds its label step to a plain interval instead.
        IAxisValueFormatter formatter = axis.getValueFormatter();
        if (!axis.isEnabled() || formatter == null)
            return;
        int count = Math.max(2, axis.getLabelCount());
        mTextPaint.setTextAlign(align);
        for (int k = 0; k < count; k++) {
            float value = mYMin + k * (mYMax - mYMin) / (count - 1);
            canvas.drawText(formatter.getFormattedValue(value, axis), x,
                    toPxY(value) + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }
}
