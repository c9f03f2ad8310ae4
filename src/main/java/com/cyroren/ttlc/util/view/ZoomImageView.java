/*
 * Lets the user enlarge the displayed picture with a two-finger pinch, between the scale at which
 * it was first shown and four times that scale. On the first touch, the view copies the matrix its
 * scale type produced and switches to MATRIX, so the zoom starts from the picture as currently
 * displayed. Each scale event then changes mScale, clamped to 1–4, and applies the ratio between
 * the new and old scale around the pinch focus.
 */
package com.cyroren.ttlc.util.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its picture with two fingers, from its fitted size up to four times it.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4.0F;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Zoom relative to the displayed picture at the first touch; 1 is that picture's size.
	 */
	private float mScale = 1.0F;
	private final ScaleGestureDetector mScaleDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1.0F, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				// Applies only the change in scale. Example: mScale 3 with a factor of 1.5 gives
				// 4.5, clamped to 4, so the matrix is scaled by 4 / 3 around the focus point.
				mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
				mScale = scale;
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		mScaleDetector.onTouchEvent(event);
		// Always consumes the event so the pinch keeps receiving later pointer events.
		return true;
	}
}
