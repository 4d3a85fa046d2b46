/*
 * Draws an editable text box as an overlay image. Every update method re-renders the caller's
 * TextView into a bitmap via render, which replaces the drawable and keeps the box centred where
 * it was. onLayout does the first placement of a new box and frame computes the hit and frame
 * area, both through the same matrix. Touches within slop count as taps and go to the
 * EditListener; larger drags and pinches change the matrix only while editable. The owner must set
 * index, listeners and imageScale before the box is shown or touched.
 */
package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A movable, scalable text box over the photo. Its image is a TextView drawn into a bitmap (the
 * hint while the text is empty, shown only while editable) at imageScale times its size, and shown
 * through a matrix that starts at 1/imageScale, so the text appears at its own size and stays sharp
 * when enlarged. While editable it draws a frame round the text, moves with one finger and scales
 * with two. A tap on the text asks its EditListener to edit it, by index, and calls its click
 * listener; touches beside the text pass on to the views below.
 */
public class TextViewTouch extends ImageView {
	/** Set on a new box: it is centred over the photo when first laid out. */
	public boolean isNew;
	/**
	 * Holds scale 1/imageScale plus the user's moves and pinches; it is shared by render,
	 * onLayout, frame and touch handling.
	 */
	private final Matrix matrix = new Matrix();
	private final Paint framePaint = new Paint();
	private final RectF frame = new RectF();
	/**
	 * Minimum finger travel, in pixels, before a touch counts as a drag rather than a tap.
	 */
	private final int touchSlop;
	private boolean editable;
	/** True while the box shows typed text, false while it shows its hint. */
	private boolean hasText;
	/**
	 * Passed back to the EditListener so the owner knows which box to edit.
	 */
	private int index;
	private int framePadding;
	/**
	 * Bitmap oversampling factor; it takes effect at the next render, so set it before the first
	 * update.
	 */
	private float imageScale = 1f;
	private HideListener hideListener;
	private EditListener listener;
	/**
	 * downX/downY hold the touch start for the slop test; lastX/lastY hold the previous point for
	 * move deltas.
	 */
	private float downX, downY, lastX, lastY, lastSpan;
	/**
	 * True once the gesture is a drag or pinch; a tap is reported only while it stays false.
	 */
	private boolean moved;

	public TextViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setFramePadding(int padding) {
		framePadding = padding;
	}

	public void setFrameWidth(int width) {
		framePaint.setStrokeWidth(width);
	}

	public void setImageScale(float scale) {
		imageScale = scale;
	}

	public void setHasText(boolean hasText) {
		this.hasText = hasText;
	}

	public void setOnHideListener(HideListener listener) {
		hideListener = listener;
	}

	public void setListener(EditListener listener) {
		this.listener = listener;
	}

	/**
	 * Records whether real text or the hint is shown, then redraws from the TextView.
	 */
	public void updateText(TextView textView, int width, String text, boolean hint) {
		this.hasText = !hint;
		render(textView);
	}

	public void updateTextSize(int size, TextView textView, int length, int index) {
		render(textView);
	}

	public void updateTypeface(Typeface typeface, TextView textView, int length) {
		render(textView);
	}

	/**
	 * Both colours are set so a hint-only box looks the same as typed text.
	 */
	public void updateTextColor(int color, TextView textView) {
		textView.setTextColor(color);
		textView.setHintTextColor(color);
		render(textView);
	}

	/**
	 * Draws the TextView, at most as wide as this view, into the box's image, keeping the box's
	 * centre where it was.
	 */
	private void render(TextView textView) {
		// Before the first layout the view's width is 0, so the screen width is used as the wrap
		// limit.
		int maxWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// The TextView has fixed layout params, so a new text requests no layout: measure afresh.
		textView.forceLayout();
		// Wraps at maxWidth and lets the height grow with the lines.
		textView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// At least 1 px each way, because a bitmap cannot have a zero size.
		int width = Math.max(1, textView.getMeasuredWidth()), height = Math.max(1, textView.getMeasuredHeight());
		textView.layout(0, 0, width, height);
		// E.g. text measuring 200x50 with imageScale 2 gives a 400x100 bitmap, which the 0.5
		// matrix shows at 200x50.
		Bitmap bitmap = Bitmap.createBitmap(Math.round(width * imageScale), Math.round(height * imageScale),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(imageScale, imageScale);
		textView.draw(canvas);
		// On the first render the matrix only gets its base scale; onLayout positions a new box
		// later.
		if (getDrawable() == null) {
			matrix.setScale(1 / imageScale, 1 / imageScale);
			setImageBitmap(bitmap);
		} else {
			// Maps the old image's centre to view coordinates, then the new image's centre through
			// the same matrix; the difference shifts the box so it grows around its centre. E.g.
			// at scale 0.5, a width going from 400 to 600 puts the new centre 50 px right, so the
			// shift is -50.
			float[] centre = { getDrawable().getIntrinsicWidth() / 2f, getDrawable().getIntrinsicHeight() / 2f };
			matrix.mapPoints(centre);
			setImageBitmap(bitmap);
			float[] now = { getDrawable().getIntrinsicWidth() / 2f, getDrawable().getIntrinsicHeight() / 2f };
			matrix.mapPoints(now);
			matrix.postTranslate(centre[0] - now[0], centre[1] - now[1]);
		}
		setImageMatrix(matrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once, and only after render has produced an image; it discards any earlier moves.
		if (isNew && getDrawable() != null) {
			isNew = false;
			matrix.setScale(1 / imageScale, 1 / imageScale);
			// E.g. a 1000 px wide view with a 400 px bitmap at imageScale 2 gives a 200 px box and
			// an x shift of 400.
			matrix.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() / imageScale) / 2,
					(getHeight() - getDrawable().getIntrinsicHeight() / imageScale) / 2);
			setImageMatrix(matrix);
		}
	}

	/** The text's area on the view, widened by the frame padding. */
	private RectF frame() {
		// Reuses one RectF, so each call overwrites the result of the previous one.
		frame.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(frame);
		// A negative inset grows the rectangle, so touches just outside the text still count.
		frame.inset(-framePadding, -framePadding);
		return frame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A box that only shows its hint draws nothing once editing ends, so Apply bakes no hint.
		if (!editable && !hasText)
			return;
		super.onDraw(canvas);
		// The frame needs an image to measure; before the first render there is none.
		if (editable && getDrawable() != null)
			canvas.drawRect(frame(), framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getDrawable() == null || !frame().contains(event.getX(), event.getY())) {
				// A touch beside the box being edited while it is still empty puts the text
				// controls away. Being the edited box, it is the one the cleared input would
				// empty, and it has no text to lose.
				if (editable && !hasText)
					hideListener.onHide();
				// False lets the touch pass to the views below.
				return false;
			}
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = StickerView.span(event);
			// A second finger makes the gesture a pinch, so it will never count as a tap.
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Carry on moving with a finger that stays down.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past slop the gesture stays a drag, even if the finger returns.
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
				moved = true;
			// When not editable, movement is only tracked so a drag still suppresses the tap.
			if (editable && moved) {
				if (event.getPointerCount() > 1) {
					float span = StickerView.span(event);
					// lastSpan was taken when the second finger landed, so each step scales by the
					// change since the last step.
					float scale = span / lastSpan;
					matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					lastSpan = span;
				} else
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// Updated on every move, so a drag starts from the slop point without jumping by the
			// slop distance.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// A tap asks for editing even when not editable; the EditListener must be set.
				listener.onEditRequested(index);
				performClick();
			}
			break;
		}
		return true;
	}
}
