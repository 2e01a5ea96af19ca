package com.talmelix.mobile.mtoc.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.talmelix.mobile.mtoc.R;

/**
 * Draws a red circle with a white count in the top-right of its bounds. Nothing is drawn while the
 * count is 0 or less.
 */
public class BadgeDrawable extends Drawable{
private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";
    private boolean mWillDraw;
    private float mTextSize;

    public BadgeDrawable(Context context) {
        mWillDraw =false;

        mTextSize = context.getResources().getDimension(R.dimen.margin_xsmall);

        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = ((Math.min(width, height) / 2) - 1)/1.6f;
        // For 48x48 bounds at the origin: radius = (24 - 1) / 1.6 = 14.375 and center =
        // (32.625, 15.375). The 1px inset keeps the circle inside the edge.
        float centerX = bounds.right - radius - 1;
        float centerY = bounds.top + radius + 1;

        // Draw badge circle.
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        // Draw badge count text inside the circle.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // drawText takes a baseline, so adding half the text height centers the digits vertically
        // on centerY.
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(mCount, centerX, textY, mTextPaint);
    }

    /*
         * Sets the count (i.e notifications) to display.
         */
    public void setCount(int count) {
        // The text is updated even for counts of 0 or less, but the badge stays hidden until a
        // positive count.
        mCount = Integer.toString(count);

        // Only draw a badge if there are notifications.
        mWillDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN. Alpha and color filter calls are ignored.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }
}
