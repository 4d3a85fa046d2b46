/*
 * Overlay view for a single sticker: it fills its parent, and the drawable's place and size live
 * in one matrix. stickerBounds maps the drawable's intrinsic size through that matrix, and drawing
 * the frame, hit-testing and centring all rely on it. setImageScale must run before the first
 * layout, as it replaces the whole matrix and onSizeChanged then adds the centring shift. Touch
 * handling translates or scales that same matrix and reapplies it.
 */
package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker over the photo. The view covers its container and draws its drawable through a matrix,
 * so it can be placed anywhere on the photo; touches off the drawable pass to the views below.
 * While editable it draws a frame, one finger moves it and two fingers scale it.
 */
public class StickerView extends ImageView {
	private StickerEventListener listener;
	private Matrix matrix = new Matrix();
	private Paint framePaint = new Paint();
	private boolean editable;
	private float lastX, lastY, lastSpan;

	public StickerView(Context context) {
		super(context);
		// The matrix type is needed for setImageMatrix to place the drawable.
		setScaleType(ScaleType.MATRIX);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		framePaint.setColor(Color.WHITE);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
	}

	public void setImageScale(float scale) {
		// setScale replaces the whole matrix, dropping any move made so far.
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
	}

	public void setListener(StickerEventListener listener) {
		this.listener = listener;
	}

	/** The drawable's area on the view. */
	private RectF stickerBounds() {
		// Needs a drawable; the sticker must have its image before it is laid out or touched.
		RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(bounds);
		return bounds;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers, whatever the spec mode, so the view covers its
		// container.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new sticker starts in the middle of the photo.
		if (oldw == 0) {
			RectF bounds = stickerBounds();
			// E.g. a 1000x800 view and a 200x100 sticker give a shift of (400, 350).
			matrix.postTranslate((w - bounds.width()) / 2, (h - bounds.height()) / 2);
			setImageMatrix(matrix);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (editable) {
			canvas.drawRect(stickerBounds(), framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false leaves the rest of this gesture to the views below.
			if (!stickerBounds().contains(event.getX(), event.getY())) {
				return false;
			}
			// The listener must be set; it is called without a null check.
			listener.onStickerTouched(getId());
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Starting span for a pinch, taken when the second finger lands.
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// A non-editable sticker still takes the gesture but does not move.
			if (!editable) {
				break;
			}
			if (event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else if (lastSpan > 0) {
				float scale = span(event) / lastSpan;
				// Scales about the midpoint of the first two fingers, so the pinch centre stays
				// put.
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				lastSpan = span(event);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the sticker moves it on from where it is now.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		}
		// Once the down landed on the sticker, the view claims every later event of that gesture.
		return true;
	}

	/** The distance between the first two fingers. */
	static float span(MotionEvent event) {
		// Static so TextViewTouch can reuse it; it needs at least two pointers.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
