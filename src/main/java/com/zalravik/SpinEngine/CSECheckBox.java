/*
 * A two-frame toggle: a press marks it, and the matching release flips checked and then runs
 * onClick, so the handler reads the new state.
 */
package com.zalravik.SpinEngine;

import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;

/**
 * A check box: its image holds two frames, unchecked (0) above checked (1), drawn stretched to the
 * bounds. A click (press and release inside) toggles it, then runs the click event.
 */
public class CSECheckBox extends CSEWindow
{
	private final CSEAnimation image = new CSEAnimation();
	private boolean checked, pressed;
	private SECore.CSEEvent onClick;

	public CSECheckBox() {}

	/** Frame size in texture pixels; 0 = the full width and half the height. */
	public void SetCheckBoxImage(CSETexture t, int patternW, int patternH)
	{
		image.SetImage(t);
		image.SetPatternWidth(patternW);
		// Example: a 64x128 texture with patternH 0 gives 64-pixel-high frames, with frame 1
		// starting at y 64. patternW 0 leaves the full width to CSEAnimation.
		image.SetPatternHeight(patternH > 0 || t == null ? patternH : t.GetHeight() / 2f);
	}

	public void SetOnClick(SECore.CSEEvent e) { onClick = e; }

	public boolean GetChecked() { return checked; }

	/** Sets the state without running the click event. */
	public void SetChecked(boolean b) { checked = b; }

	@Override
	protected void OnPaint(TRenderer r) { image.DrawFrame(r, checked ? 1 : 0, new RectF(0, 0, width, height), 1); }

	@Override
	protected boolean OnMouseDown(TPoint p)
	{
		// Every press is consumed.
		pressed = true;
		return true;
	}

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		// A release without a press, such as one after OnMouseRelease, does not toggle.
		if (!pressed) return true;
		pressed = false;
		checked = !checked;
		if (onClick != null) onClick.Process();
		return true;
	}

	@Override
	protected void OnMouseRelease() { pressed = false; }
}
