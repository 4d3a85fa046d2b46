/*
 * Draws a bitmap scaled to fit and centred, dims everything outside a crop rectangle, and lets the
 * finger move or resize that rectangle. The rectangle is held in image pixels. fitImage recomputes
 * the view scale and the image placement on every draw and touch, and touch points are mapped back
 * into image pixels before anything changes. setImage must come before setRatio, because setRatio
 * reads the bitmap's size. A touch-down chooses between moving and resizing, and for resizing it
 * also fixes a corner, for the moves that follow.
 */
package com.soltador.UberIrisFree.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fit-centred with a crop rectangle over it, kept in image pixels and inside the
 * image. A finger near a corner resizes the rectangle from the opposite corner (keeping the ratio
 * when one is set); a finger inside it moves it.
 */
public class CropView extends View {
	private Bitmap bitmap;
	/**
	 * Held in image pixels, not view pixels; getCrop rounds it.
	 */
	private final RectF crop = new RectF();
	private final RectF shown = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	// Width over height; 0 leaves the rectangle free.
	private float ratio;
	private boolean moving, resizing;
	// While resizing: the fixed corner and the direction of the moving one.
	private float anchorX, anchorY, directionX, directionY;
	private float lastX, lastY;
	private float scale;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Constrains the rectangle to ratioX:ratioY and puts the largest such rectangle in the middle of
	 * the image. 0:0 leaves it free and -1:-1 takes the image's own ratio.
	 */
	public void setRatio(int ratioX, int ratioY) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		if (ratioX == 0)
			ratio = 0;
		else if (ratioX < 0)
			ratio = (float) width / height;
		else
			ratio = (float) ratioX / ratioY;
		float cropWidth = width, cropHeight = height;
		// Example: a 400x300 image at 1:1 gives 400 > 300, so the width is cut to 300 and the
		// rectangle runs from 50,0 to 350,300.
		if (ratio > 0 && width / ratio <= height)
			cropHeight = width / ratio;
		else if (ratio > 0)
			cropWidth = height * ratio;
		crop.set((width - cropWidth) / 2, (height - cropHeight) / 2, (width + cropWidth) / 2,
				(height + cropHeight) / 2);
		invalidate();
	}

	/**
	 * The rectangle in image pixels.
	 */
	public Rect getCrop() {
		Rect rect = new Rect();
		crop.round(rect);
		return rect;
	}

	/**
	 * Fits the image in the middle of the view.
	 */
	private void fitImage() {
		// Example: a 1000x500 view and a 400x400 image give scale 1.25, so the image is 500x500
		// with left 250 and top 0.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float left = (getWidth() - bitmap.getWidth() * scale) / 2;
		float top = (getHeight() - bitmap.getHeight() * scale) / 2;
		shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		fitImage();
		canvas.drawBitmap(bitmap, null, shown, paint);
		float left = shown.left + crop.left * scale, top = shown.top + crop.top * scale;
		float right = shown.left + crop.right * scale, bottom = shown.top + crop.bottom * scale;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xA0000000);
		// Four bands dim the image above, below, left and right of the rectangle.
		canvas.drawRect(shown.left, shown.top, shown.right, top, paint);
		canvas.drawRect(shown.left, bottom, shown.right, shown.bottom, paint);
		canvas.drawRect(shown.left, top, left, bottom, paint);
		canvas.drawRect(right, top, shown.right, bottom, paint);
		paint.setColor(0xFFFFFFFF);
		float handle = 6 * getResources().getDisplayMetrics().density;
		canvas.drawCircle(left, top, handle, paint);
		canvas.drawCircle(right, top, handle, paint);
		canvas.drawCircle(left, bottom, handle, paint);
		canvas.drawCircle(right, bottom, handle, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(handle / 3);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		fitImage();
		// The touch position in image pixels, the inverse of the mapping onDraw uses for the
		// corners.
		float x = (event.getX() - shown.left) / scale, y = (event.getY() - shown.top) / scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearest corner within a finger's reach is taken, else the inside of the rectangle.
			float reach = 24 * getResources().getDisplayMetrics().density / scale;
			resizing = false;
			for (float cornerX : new float[] { crop.left, crop.right })
				for (float cornerY : new float[] { crop.top, crop.bottom })
					if (Math.hypot(x - cornerX, y - cornerY) < reach) {
						reach = (float) Math.hypot(x - cornerX, y - cornerY);
						resizing = true;
						// The opposite corner: left + right - cornerX gives right when the grabbed
						// corner is at the left and left when it is at the right.
						anchorX = crop.left + crop.right - cornerX;
						anchorY = crop.top + crop.bottom - cornerY;
						// Example: grabbing the top-left corner gives direction -1,-1, so dragging
						// up and left gives resize positive sizes that grow.
						directionX = Math.signum(cornerX - anchorX);
						directionY = Math.signum(cornerY - anchorY);
					}
			moving = !resizing && crop.contains(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// The shift is measured from the last event and clamped so the rectangle never leaves
			// the image.
			if (moving)
				crop.offset(Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right)),
						Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom)));
			else if (resizing)
				resize(directionX * (x - anchorX), directionY * (y - anchorY));
			invalidate();
			break;
		}
		// Stored for every action, so the first move measures from the down position.
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * Sets the rectangle's size from the fixed corner towards the moving one, at least 1 pixel and
	 * no more than the image leaves; with a ratio the finger is followed along the diagonal.
	 */
	private void resize(float width, float height) {
		// The room from the fixed corner to the image edge in the direction the moving corner
		// goes.
		float roomX = directionX > 0 ? bitmap.getWidth() - anchorX : anchorX;
		float roomY = directionY > 0 ? bitmap.getHeight() - anchorY : anchorY;
		if (ratio > 0) {
			// With a ratio, the finger offset is projected onto the diagonal (ratio, 1) to get the
			// height, which is then capped so both sides fit. Example: ratio 2 and offset 10,10
			// give (20 + 10) / 5 = 6, so the rectangle is 12x6.
			height = Math.max(1, Math.min((width * ratio + height) / (ratio * ratio + 1), Math.min(roomY, roomX / ratio)));
			width = height * ratio;
		} else {
			width = Math.max(1, Math.min(width, roomX));
			height = Math.max(1, Math.min(height, roomY));
		}
		// The moving corner is placed from the anchor, and min and max put the two corners in
		// order.
		float cornerX = anchorX + directionX * width, cornerY = anchorY + directionY * height;
		crop.set(Math.min(anchorX, cornerX), Math.min(anchorY, cornerY), Math.max(anchorX, cornerX),
				Math.max(anchorY, cornerY));
	}
}
