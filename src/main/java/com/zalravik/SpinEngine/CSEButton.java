/*
 * Draws a button from frames of a CSEAnimation and turns touches into clicks. OnMouseDown marks
 * the button pressed, and OnMouseUp fires onClick only if that press is still marked.
 * OnMouseRelease or SetActive(false) clears the mark, so a press cancelled in between never
 * clicks.
 */
package com.zalravik.SpinEngine;

import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;

/**
 * A push button drawing one frame of its image set per state (normal, pressed, disabled) stretched
 * to its bounds; without a graphic it is an invisible hit area. A click is a press and a release
 * both inside the button while it is active. Touch screens have no hover, so the mouse-over frame
 * is kept but not shown.
 */
public class CSEButton extends CSEWindow
{
	private final CSEAnimation imageSet = new CSEAnimation();
	/**
	 * Default frames are 0 normal, 1 pressed and 2 disabled; mouseoverID is stored but never
	 * drawn.
	 */
	private int normalID, mouseoverID, mousedownID = 1, disabledID = 2;
	private boolean active = true, pressed;
	private SECore.CSEEvent onClick;
	private SECore.CSEMouseEvent onMouseDown, onMouseUp;

	public CSEButton() {}

	/** t may be null: an invisible hit area. */
	public CSEButton(CSETexture t) { SetGraphic(t); }

	public void SetGraphic(CSETexture t) { imageSet.SetImage(t); }

	public CSEAnimation GetImageSet() { return imageSet; }

	public void SetNormalID(int frame) { normalID = frame; }

	public void SetMouseoverID(int frame) { mouseoverID = frame; }

	public void SetMousedownID(int frame) { mousedownID = frame; }

	public void SetDisabledID(int frame) { disabledID = frame; }

	public void SetActive() { SetActive(true); }

	/** An inactive button shows its disabled frame and takes no clicks. */
	public void SetActive(boolean b)
	{
		active = b;
		if (!b) pressed = false;
	}

	public boolean IsActive() { return active; }

	public void SetonClick(SECore.CSEEvent e) { onClick = e; }

	/** Told each press on the active button, with the point in button coordinates. */
	public void SetonMouseDown(SECore.CSEMouseEvent e) { onMouseDown = e; }

	/** Told each release on the active button, with the point in button coordinates. */
	public void SetonMouseUp(SECore.CSEMouseEvent e) { onMouseUp = e; }

	@Override
	protected void OnPaint(TRenderer r)
	{
		// The disabled frame takes precedence over the pressed one.
		imageSet.DrawFrame(r, !active ? disabledID : pressed ? mousedownID : normalID, new RectF(0, 0, width, height), 1);
	}

	@Override
	protected boolean OnMouseDown(TPoint p)
	{
		// An inactive button still consumes the press, so nothing behind it reacts.
		if (!active) return true;
		pressed = true;
		if (onMouseDown != null) onMouseDown.Process(p, true);
		return true;
	}

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		// Read before pressed is cleared.
		boolean click = pressed && active;
		pressed = false;
		// onMouseUp runs before onClick.
		if (active && onMouseUp != null) onMouseUp.Process(p, true);
		if (click && onClick != null) onClick.Process();
		return true;
	}

	@Override
	protected void OnMouseRelease() { pressed = false; }
}
