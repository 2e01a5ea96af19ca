/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): no registry here
 * serves the chart library. Draws one plain slice per entry in its data set's colour (clockwise from
 * the rotation angle), the hole, and the value labels through the formatter the app set, and maps a
 * tap to the slice under it: the Highlight's x is that slice's index. Styling settings are only kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private float mDragDecelerationFrictionCoef;
    private int mTransparentCircleColor;
    private int mTransparentCircleAlpha;
    private float mTransparentCircleRadius;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;
    private float mCenterTextSize;
    private boolean mDrawCenterText = true;

    private Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from the right. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /**
     * No centre text is ever drawn here, so this and setDrawCenterText change nothing;
     * MPAndroidChart draws the centre text in the hole.
     */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /**
     * Returns at once and the pie is drawn in full; MPAndroidChart grows the slices over the given
     * duration.
     */
    public void animateY(int durationMillis, Easing.EasingOption option) {
    }

    /** Null clears the selection; the stand-in draws no selection. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    @Override
    protected Entry getEntryForHighlight(float x, int dataSetIndex) {
        PieDataSet set = mData.getDataSet();
        if (dataSetIndex != 0 || Float.isNaN(x) || x < 0 || x >= set.getEntryCount())
            return null;
        return set.getEntryForIndex((int) x);
    }

    private float getTotal() {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++)
            total += set.getEntryForIndex(i).getY();
        return total;
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - 8f * mDensity;
    }

    @Override
    protected void onTap(float px, float py) {
        float dx = px - getWidth() / 2f;
        float dy = py - getHeight() / 2f;
        float total = getTotal();
        int index = -1;
        if (total > 0f && Math.sqrt(dx * dx + dy * dy) <= getRadius()) {
            // Screen y grows downwards, so atan2 gives the clockwise angle that the slices use.
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
            angle = ((angle % 360f) + 360f) % 360f;
            PieDataSet set = mData.getDataSet();
            float end = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                end += set.getEntryForIndex(i).getY() / total * 360f;
                if (angle < end) {
                    index = i;
                    break;
                }
            }
        }
        select(index < 0 ? Float.NaN : index, 0, px);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = getTotal();
        if (total <= 0f)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, mSlicePaint);
            start += sweep;
        }
        if (mDrawHole && holeRadius > 0f) {
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mSlicePaint);
        }

        IValueFormatter formatter = set.getValueFormatter();
        if (formatter == null)
            return;
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(mData.getValueTextSize() * mDensity);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
        start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * 360f;
            double middle = Math.toRadians(start + sweep / 2f);
            float value = mUsePercentValues ? e.getY() / total * 100f : e.getY();
            canvas.drawText(formatter.getFormattedValue(value, e, 0, mViewPortHandler),
                    cx + (float) (labelRadius * Math.cos(middle)),
                    cy + (float) (labelRadius * Math.sin(middle)) + mValuePaint.getTextSize() / 3f, mValuePaint);
            start += sweep;
        }
    }
}
