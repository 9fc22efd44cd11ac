/*
 * Counts dark down from 1 by a thirtieth each tick and paints black at that share of opacity,
 * times the renderer's alpha; after about 30 ticks dark reaches 0 and the window destroys itself.
 */
package com.zalravik.SpinEngine;

import android.graphics.Color;

import com.zalravik.iEngine.TRenderer;

/** A full-screen fade from black over half a second; the window then removes itself. */
public class CSEScreenFade extends CSEWindow
{
	private float dark = 1;

	public CSEScreenFade() {}

	@Override
	protected void OnTick()
	{
		dark -= 1 / 30f;
		if (dark <= 0) SECore.DestroyGameWindow(this);
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		if (dark > 0) r.GetCanvas().drawColor(Color.argb(Math.round(255 * dark * r.GetAlpha()), 0, 0, 0));
	}
}
