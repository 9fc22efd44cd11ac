/*
 * StepTransition advances the inherited transition and, while popping in, fires the bounced-back
 * event once per slice in index order. PaintContent renders the content to a bitmap and draws each
 * slice shifted along the movement axis by the progress Turn gives for that slice's key; when idle
 * it paints the children directly.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;

/**
 * A full-screen dialog (unless given other bounds) whose PopIn cuts the content into slices that
 * fly in one after another, overshoot and bounce back into place, and whose PopOut sends them
 * on out the same way. Slice i is the i-th to move. It removes itself after PopOut.
 */
public class CSESlicedDialog extends CSEDialog
{
	/** Columns moving down or up, or rows moving right or left, starting from the side named last. */
	public enum SliceDirection
	{
		Slice_TopToBottomFromLeft, Slice_TopToBottomFromRight, Slice_BottomToTopFromLeft, Slice_BottomToTopFromRight,
		Slice_LeftToRightFromTop, Slice_LeftToRightFromBottom, Slice_RightToLeftFromTop, Slice_RightToLeftFromBottom;

		/**
		 * Clamps out-of-range numbers, so -3 gives the first constant and 99 the last.
		 */
		public static SliceDirection forValue(int v) { return values()[Math.max(0, Math.min(values().length - 1, v))]; }
	}

	private SliceDirection direction = SliceDirection.Slice_TopToBottomFromLeft;
	private int slices = 5, landed;
	private SECore.CSEReelEvent onBouncedBack;

	public CSESlicedDialog()
	{
		SetBounds(0, 0, 800, 600);
		autoDelete = true;
	}

	public void SetSliceDirection(SliceDirection d) { direction = d; }

	public void SetNumberOfSlices(int n) { slices = Math.max(1, n); }

	/** Called with each slice's index as it lands and has bounced back (PopIn only). */
	public void SetOnSliceBouncedBack(SECore.CSEReelEvent e) { onBouncedBack = e; }

	@Override
	public void PopIn()
	{
		super.PopIn();
		landed = 0;
	}

	/**
	 * Spreads slice indices evenly over 0..1: five slices give 0, .25, .5, .75 and 1; a single
	 * slice gets 0, which avoids a division by zero.
	 */
	private float Key(int i) { return slices > 1 ? i / (slices - 1f) : 0; }

	@Override
	protected boolean StepTransition()
	{
		boolean done = StepPieces();
		// Fires in index order, each slice only after the one before it; once StepPieces reports
		// the transition done, every remaining slice fires in the same step.
		while (state == POPPING_IN && landed < slices && (done || Turn(Key(landed)) >= 1))
		{
			int i = landed++;
			if (onBouncedBack != null) onBouncedBack.Process(i);
		}
		return done;
	}

	@Override
	protected void PaintContent(TRenderer r)
	{
		if (state == IDLE)
		{
			PaintChildren(r);
			return;
		}
		Bitmap b = RenderContent();
		int d = direction.ordinal();
		// The ordinal encodes the direction: the first four constants are vertical, ordinals 0, 1,
		// 4 and 5 move down or right, and odd ones start at the far side;
		// Slice_BottomToTopFromRight (3) is vertical, moves up and starts at the right.
		boolean vertical = d < 4, forward = d % 4 < 2, fromFar = d % 2 == 1;
		float travel = (vertical ? height : width) * (forward ? 1 : -1);
		float size = (vertical ? width : height) / slices;
		Rect src = new Rect();
		RectF dst = new RectF();
		for (int i = 0; i < slices; i++)
		{
			float t = Turn(Key(i)), offset, a;
			if (state == POPPING_IN)
			{
				// from one travel back, past the place by 8%, then back to it
				offset = t < .7f ? -1 + 1.08f * t / .7f : .08f * (1 - (t - .7f) / .3f);
				// Traced through the offset above: t=0 gives -1, t=.7 gives .08 and t=1 gives 0;
				// opacity is full from t=.5 on.
				a = Math.min(1, 2 * t);
			}
			else
			{
				offset = t;
				a = 1 - t;
			}
			if (a <= 0) continue;
			// fromFar mirrors which strip slice i takes (with 5 slices, i=0 takes strip 4);
			// rounding each edge from the same product makes neighbouring strips meet without
			// gaps.
			int j = fromFar ? slices - 1 - i : i, lo = Math.round(j * size), hi = Math.round((j + 1) * size);
			if (vertical) src.set(lo, 0, hi, (int)height);
			else src.set(0, lo, (int)width, hi);
			dst.set(src);
			dst.offset(vertical ? 0 : offset * travel, vertical ? offset * travel : 0);
			r.DrawBitmap(b, src, dst, a);
		}
	}
}
