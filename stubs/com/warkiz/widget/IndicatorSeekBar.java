/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves. A plain SeekBar;
 * its Builder sets the range, the progress and the thumb and track colours on apply(), and a bar
 * whose user is forbidden to seek ignores touches. The indicator is not drawn.
 */
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Builder settings reach the bar only when apply() runs, and each Builder starts from the bar's
 * current max, min and progress, so apply() leaves any of those that were not set as they were.
 */
public class IndicatorSeekBar extends SeekBar {

    private boolean forbidUserToSeek = false;
    private boolean touchToSeek = true;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder getBuilder() {
        return new Builder();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (forbidUserToSeek)
            return false;
        return super.onTouchEvent(event);
    }

    public class Builder {

        private int thumbColor;
        private int thumbDrawable;
        private int seekBarType;
        private int backgroundTrackColor;
        private int indicatorColor;
        private int progressTrackColor;
        private int max = getMax();
        private int min = getMin();
        private int progress = getProgress();
        private boolean touchToSeek = true;
        private boolean forbidUserToSeek = false;

        public Builder setThumbColor(int color) {
            thumbColor = color;
            return this;
        }

        public Builder setThumbDrawable(int resId) {
            thumbDrawable = resId;
            return this;
        }

        /**
         * Kept but never read, so no type changes how this bar is drawn, unlike the library, where
         * the type picks the bar's style.
         */
        public Builder setSeekBarType(int type) {
            seekBarType = type;
            return this;
        }

        public Builder setBackgroundTrackColor(int color) {
            backgroundTrackColor = color;
            return this;
        }

        public Builder setIndicatorColor(int color) {
            indicatorColor = color;
            return this;
        }

        public Builder setProgressTrackColor(int color) {
            progressTrackColor = color;
            return this;
        }

        public Builder setMax(int max) {
            this.max = max;
            return this;
        }

        public Builder setMin(int min) {
            this.min = min;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        /**
         * Copied to the bar but never read there, so a tap on the track still seeks, unlike the
         * library, where touchToSeek(false) keeps taps from moving the thumb.
         */
        public Builder touchToSeek(boolean touchToSeek) {
            this.touchToSeek = touchToSeek;
            return this;
        }

        public Builder forbidUserToSeek(boolean forbid) {
            forbidUserToSeek = forbid;
            return this;
        }

        public void apply() {
            IndicatorSeekBar.this.setMax(max);
            IndicatorSeekBar.this.setMin(min);
            IndicatorSeekBar.this.setProgress(progress);
            IndicatorSeekBar.this.touchToSeek = touchToSeek;
            IndicatorSeekBar.this.forbidUserToSeek = forbidUserToSeek;
            setProgressTintList(ColorStateList.valueOf(progressTrackColor));
            setProgressBackgroundTintList(ColorStateList.valueOf(backgroundTrackColor));
            if (thumbDrawable != 0)
                setThumb(getContext().getDrawable(thumbDrawable));
            setThumbTintList(ColorStateList.valueOf(thumbColor));
        }
    }
}
