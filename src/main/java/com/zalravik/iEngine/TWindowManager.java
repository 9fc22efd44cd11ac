/*
 * Keeps the pressed window between a press and its release, so ReleaseMouse reaches it even when
 * the release lands outside it.
 */
package com.zalravik.iEngine;

/**
 * Owns the screen, the root of the window tree (800x600 design pixels), and routes touches to it:
 * to the top-most modal window shown, when there is one, else to the whole tree.
 */
public class TWindowManager
{
	private final TWindow screen = new TWindow();
	private TWindow pressed;

	/**
	 * The screen spans the default design size, matching the renderer's default frame buffer.
	 */
	public TWindowManager() { screen.SetBounds(0, 0, 800, 600); }

	public TWindow GetScreen() { return screen; }

	/** A touch at design point (x, y) of the given TWindow.MOUSE_* type. */
	public void Mouse(int type, float x, float y)
	{
		TWindow target = TopModal(screen);
		boolean handled;
		// Cleared so that handledBy below reflects this event only.
		TWindow.handledBy = null;
		if (target == null) handled = screen.DispatchMouse(type, x, y);
		else
		{
			TWindow p = target.GetParent();
			// The modal window's bounds are relative to its parent, so the screen point is shifted
			// by the parent's screen corner first.
			handled = target.DispatchMouse(type, x - p.GetScreenX(), y - p.GetScreenY());
		}
		// A press that nothing handled clears pressed, so no release callback follows; move events
		// leave pressed as it is.
		if (type == TWindow.MOUSE_DOWN) pressed = handled ? TWindow.handledBy : null;
		else if (type == TWindow.MOUSE_UP && pressed != null)
		{
			TWindow w = pressed;
			// Cleared before ReleaseMouse is called.
			pressed = null;
			w.ReleaseMouse();
		}
	}

	/** The top-most enabled modal window below w, or null. */
	private TWindow TopModal(TWindow w)
	{
		java.util.List<TWindow> cs = w.GetChildren();
		for (int i = cs.size() - 1; i >= 0; i--)
		{
			TWindow c = cs.get(i);
			if (!c.IsEnabled()) continue;
			// Descendants are checked before c itself, so a modal inside a modal wins; disabled
			// subtrees are skipped whole.
			TWindow m = TopModal(c);
			if (m != null) return m;
			if (c.IsModal()) return c;
		}
		return null;
	}
}
