package com.talmelix.mobile.mtoc.wfm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad of CaptureSignature: the finger path is drawn in black on a white bitmap the size
 * of the view, which getSignature hands out for saving.
 */
public class SignatureView extends View {

	private Bitmap bitmap;
	private Canvas canvas;
	private Path path = new Path();
	private Paint paint = new Paint();
	private float lastX, lastY;
	/** True once anything has been drawn since the last clear. */
	private boolean signed;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			// A new size starts a blank pad.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			signed = false;
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, null);
		}
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				signed = true;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// The finished stroke goes onto the bitmap and the path starts again.
				if (canvas != null) {
					canvas.drawPath(path, paint);
				}
				path.reset();
				signed = true;
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	/** Empties the pad. */
	public void clear() {
		path.reset();
		if (canvas != null) {
			canvas.drawColor(Color.WHITE);
		}
		signed = false;
		invalidate();
	}

	public boolean isSigned() {
		return signed;
	}

	/** The drawn signature, or null before the view has been laid out. */
	public Bitmap getSignature() {
		return bitmap;
	}
}
