/*
 * SetPosition keeps the position within 0..maxPosition; OnPaint maps it to the thumb's x along the
 * free track, and touches map back through Drag, which clamps, stores and fires onClick only when
 * the value changes.
 */
package com.zalravik.SpinEngine;

import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;

/**
 * A horizontal slider from 0 to its maximum. Its image is the thumb alone, drawn as tall as the
 * bounds and placed along them by the position; pressing or dragging moves the thumb under the
 * finger and runs the click event when the position changes.
 */
public class CSESlider extends CSEWindow
{
	private CSETexture thumb;
	private int position, maxPosition = 100;
	private SECore.CSEEvent onClick;

	public CSESlider() {}

	public void SetSliderImage(CSETexture t) { thumb = t; }

	public void SetMaxPosition(int max) { maxPosition = Math.max(1, max); }

	public void SetPosition(int p) { position = Math.max(0, Math.min(maxPosition, p)); }

	public int GetPosition() { return position; }

	public void SetOnClick(SECore.CSEEvent e) { onClick = e; }

	/** Thumb width in design pixels: the texture's shape at the bounds' height. */
	private float ThumbWidth() { return thumb == null ? 0 : Math.min(width, thumb.GetWidth() * height / thumb.GetHeight()); }

	@Override
	protected void OnPaint(TRenderer r)
	{
		if (thumb == null) return;
		// Width 400 with a 40-pixel thumb leaves a 360-pixel track; position 50 of 100 puts the
		// thumb at x=180.
		float tw = ThumbWidth(), x = (width - tw) * position / maxPosition;
		r.DrawBitmap(thumb.GetBitmap(), null, new RectF(x, 0, x + tw, height), 1);
	}

	@Override
	protected boolean OnMouseDown(TPoint p) { return Drag(p); }

	@Override
	protected boolean OnMouseMove(TPoint p) { return Drag(p); }

	/** Centres the thumb on the finger. */
	private boolean Drag(TPoint p)
	{
		float tw = ThumbWidth(), track = width - tw;
		int old = position;
		// A finger at 200 on that track gives (200-20)/360*100, rounded to 50; a finger left of
		// the track clamps to 0, and a thumb as wide as the bounds pins the position at 0.
		SetPosition(track <= 0 ? 0 : Math.round((p.x - tw / 2) / track * maxPosition));
		if (position != old && onClick != null) onClick.Process();
		return true;
	}
}
