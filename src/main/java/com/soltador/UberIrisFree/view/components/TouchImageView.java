/*
 * Zoomable, pannable image view that keeps its image fitted and inside the view. The image size is
 * intrinsic size times baseScale, which fits the whole image in the view, times zoom; translateX/Y
 * hold the image's top-left in view pixels. The pinch and pan handlers change zoom or translation,
 * and updateMatrix then clamps translation and rebuilds the matrix. Size or drawable changes, and
 * setZoom, recentre the image through centre. getZoomedRect reports the visible part as fractions
 * for callers.
 */
package com.soltador.UberIrisFree.view.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view whose image fits the view at zoom 1, zooms with two fingers between the minimum
 * and maximum zoom, and pans with one finger while it is larger than the view. A tap clicks it and
 * a long press long-clicks it.
 */
public class TouchImageView extends ImageView {
	/**
	 * zoom is relative to the fitted size: 1 shows the whole image.
	 */
	private float zoom = 1, minZoom = 1, maxZoom = 3;
	/**
	 * Top-left of the scaled image in view pixels; it is 0 or negative along a side where the
	 * image is larger than the view.
	 */
	private float translateX, translateY;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped to [minZoom, maxZoom] each step.
				float newZoom = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				// Keeps the image point under the focus fixed: focus 100, translateX 0, zoom 1 to
				// 2 gives 100 - 100*2 = -100, and image point 100 is then drawn at -100 + 200 =
				// 100.
				translateX = detector.getFocusX() - (detector.getFocusX() - translateX) * newZoom / zoom;
				translateY = detector.getFocusY() - (detector.getFocusY() - translateY) * newZoom / zoom;
				zoom = newZoom;
				updateMatrix();
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Panning is skipped while a pinch is in progress, so two fingers do not also drag the
		// image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			translateX += event.getX() - lastX;
			translateY += event.getY() - lastY;
			updateMatrix();
		}
		// Recorded on every event, so the next move's delta is measured from the latest point.
		lastX = event.getX();
		lastY = event.getY();
		// Always consumes, so the detectors see the whole gesture.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable keeps the current zoom and is recentred.
		centre();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centre();
	}

	/**
	 * Not clamped to minZoom/maxZoom; the value is used as given.
	 */
	public void setZoom(float zoom) {
		this.zoom = zoom;
		centre();
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public float getCurrentZoom() {
		return zoom;
	}

	/**
	 * The part of the image that shows, as fractions of the image's width and height.
	 */
	public RectF getZoomedRect() {
		// E.g. a 500x500 view showing a 1000x1000 image at translate (-250, -250) gives left 0.25
		// and right min(750, 1000)/1000 = 0.75.
		float width = imageWidth(), height = imageHeight();
		// With no drawable or no layout yet, the whole image is reported.
		if (width == 0 || height == 0)
			return new RectF(0, 0, 1, 1);
		return new RectF(Math.max(0, -translateX) / width, Math.max(0, -translateY) / height,
				Math.min(getWidth() - translateX, width) / width, Math.min(getHeight() - translateY, height) / height);
	}

	private float baseScale() {
		Drawable d = getDrawable();
		// Returns 0 before layout or without a usable drawable, which makes the image size 0.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0)
			return 0;
		// Fit-inside scale: a 1000x500 view and a 2000x2000 image give min(0.5, 0.25) = 0.25.
		return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
	}

	private float imageWidth() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() * baseScale() * zoom;
	}

	private float imageHeight() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() * baseScale() * zoom;
	}

	private void centre() {
		translateX = (getWidth() - imageWidth()) / 2;
		translateY = (getHeight() - imageHeight()) / 2;
		updateMatrix();
	}

	/**
	 * Keeps the image over the view (centred along a side it does not fill) and shows it.
	 */
	private void updateMatrix() {
		// centre() can run before the constructor has assigned scaleDetector, for example from the
		// superclass constructor; nothing is applied then.
		if (scaleDetector == null)
			return;
		float width = imageWidth(), height = imageHeight();
		// Centres along a side the image does not fill, or else keeps the image covering the view:
		// a 500 px view and an 800 px image limit translateX to [-300, 0].
		translateX = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, translateX));
		translateY = height <= getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(0, translateY));
		Matrix matrix = new Matrix();
		// baseScale and zoom combine into one uniform scale applied before the shift.
		matrix.setScale(baseScale() * zoom, baseScale() * zoom);
		matrix.postTranslate(translateX, translateY);
		setImageMatrix(matrix);
	}
}
