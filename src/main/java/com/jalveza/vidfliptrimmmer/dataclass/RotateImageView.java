/*
 * Draws its drawable rotated about the centre of the padded content area, and animates each change
 * of target angle at 360 degrees per second the shorter way round. setDegree records the target,
 * the start angle and the time window. Each onDraw then derives the angle for the current time and
 * calls invalidate until the window ends, when it snaps to the target. setBitmap swaps in a new
 * image, cross-fading from the previous one when there is one.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView
{


	/**
	 * Angle drawn on the latest frame; degree is the target it moves towards.
	 */
	private int currentRotation = 0;
	private int startRotation = 0;
	private int degree = 0;
	private boolean clockwise = false;
	private boolean animateTransition = true;
	private long animationStartTime = 0;
	private long animationEndTime = 0;
	private Bitmap bitmap;
	private Drawable[] drawables;
	private TransitionDrawable transitionDrawable;
	private Rect srcRect = new Rect();
	private RectF dstRect = new RectF();
	private Rect maxRect = new Rect();

	public RotateImageView(Context context)
	{
		this(context, null);
	}

	public RotateImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getDegree()
	{
		return degree;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		final Drawable drawable = getDrawable();
		if (drawable != null)
		{
			final Rect bounds = drawable.getBounds();
			final int w = bounds.right - bounds.left;
			final int h = bounds.bottom - bounds.top;

			if (w == 0 || h == 0)
			{
				return; // nothing to draw
			}

			if (currentRotation != degree)
			{
				final long time = AnimationUtils.currentAnimationTimeMillis();
				if (time < animationEndTime)
				{
					final int deltaTime = (int) (time - animationStartTime);
					// This local shadows the field and moves one degree per 1000/360 ms from
					// startRotation. Example: turning from 0 towards 270 goes anticlockwise, so
					// after 100 ms it gives 0 - 100*360/1000 = -36, which the next line turns into
					// 324.
					int degree = startRotation + (clockwise ? deltaTime : -deltaTime) * 360 / 1000;
					degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
					currentRotation = degree;
					// Schedules another frame, so the animation keeps going without outside calls.
					invalidate();
				}
				else
				{
					// Once the window has passed, this snaps to the target so integer rounding
					// cannot leave the view short of it.
					currentRotation = degree;
				}
			}

			final int dwidth = w;
			final int dheight = h;
			final int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
			final int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

			final int saveCount = canvas.save();

			// Shrinks only for FIT_CENTER when the drawable is larger than the content area on
			// some side, using the smaller ratio so both sides fit; for example, a 200x100
			// drawable in a 100x100 area scales by 0.5.
			if (getScaleType() == ImageView.ScaleType.FIT_CENTER && (vwidth < w || vheight < h))
			{
				Log.d("Canvasinfo", " scale::");
				final float scale = Math.min((float) vwidth / (float) dwidth,
						(float) vheight / (float) dheight);
				canvas.scale(scale, scale, vwidth / 2.0f, vheight / 2.0f);
			}

			Log.d("Canvasinfo", "::" + canvas.getHeight() + " width::" + canvas.getWidth());
			// Moves the origin to the content centre and rotates there, then shifts back by half
			// the drawable size so the drawable's centre sits on the pivot.
			canvas.translate(getPaddingLeft() + vwidth / 2, getPaddingTop() + vheight / 2);
			canvas.rotate(currentRotation);
			canvas.translate(-w / 2, -h / 2);

			drawable.draw(canvas);

			// Undoes the scale, translations and rotation so later drawing on this canvas is
			// unaffected.
			canvas.restoreToCount(saveCount);
		}
	}

	public void setBitmap(Bitmap bmp)
	{
		// A null bitmap clears the image and the stored drawables and hides the view, so the next
		// non-null call starts without a cross-fade.
		if (bmp == null)
		{
			bitmap = null;
			drawables = null;
			setImageDrawable(null);
			setVisibility(GONE);
			return;
		}
		bitmap = bmp;
		Log.d("RoaterView", " layoutparm" + getLayoutParams() + "  height::" + bmp.getHeight() + "  width::" + bmp.getWidth());
		try {
			bitmap = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth(), bmp.getHeight());

			// From the second image on, the old image moves to slot 0 and the new one to slot 1,
			// and the TransitionDrawable fades between them over 500 ms.
			if (drawables != null && animateTransition) {
				drawables[0] = drawables[1];
				drawables[1] = new BitmapDrawable(getContext().getResources(), bitmap);
				transitionDrawable = new TransitionDrawable(drawables);
				setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(500);
			} else {
				drawables = new Drawable[2];
				drawables[1] = new BitmapDrawable(getContext().getResources(), bitmap);
				setImageDrawable(drawables[1]);
			}

			setVisibility(VISIBLE);
		}
		catch (Exception e)
		{
			// Failures are only logged; invalidate still runs below.
			Log.d("RoaterView"," exception::"+e.getMessage());
		}
		invalidate();
	}

	public void setDegree(int value)
	{
		// Folds the angle into the 0..359 range for ordinary inputs; for example, -90 becomes -90
		// + 360 = 270.
		value = value >= 0 ? value % 360 : value % 360 + 360;
		if (value != degree)
		{
			degree = value;
			startRotation = currentRotation;
			final long time = animationStartTime = AnimationUtils.currentAnimationTimeMillis();
			// Folds the difference into -179..180 to pick the shorter way. Going from 0 to 270
			// gives 270, then 270 - 360 = -90, so the turn is anticlockwise and lasts 90*1000/360
			// = 250 ms.
			value = degree - currentRotation;
			if (value < 0)
			{
				value = 360 + value;
			}
			if (value > 180)
			{
				value = value - 360;
			}
			clockwise = (value >= 0);
			animationEndTime = time + Math.abs(value) * 1000 / 360;
			invalidate();
		}
	}

	public void setOrientation(int orientation)
	{
		setDegree(orientation);
	}
}
