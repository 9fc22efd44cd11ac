/*
 * Builds the window tree. Each window holds its parent, its ordered children, bounds relative to
 * the parent, an enabled flag, an opacity and a modal flag. Tick, Paint and DispatchMouse recurse
 * down the tree. Paint pushes each window's offset and opacity onto the renderer, so OnPaint draws
 * in local coordinates; DispatchMouse converts the point into each child's frame. The static
 * handledBy records which window took the last event, so the window manager can send it
 * ReleaseMouse when the press ends.
 */
package com.zalravik.iEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * A window of the engine's window tree. Bounds are relative to the parent's origin, in the 800x600
 * design space. Children are kept in paint order: the last one is drawn on top and gets input first.
 * A disabled window is neither ticked, painted nor given input, and neither are its children.
 */
public class TWindow
{
	/**
	 * Event codes passed to DispatchMouse and TWindowManager.Mouse.
	 */
	public static final int MOUSE_DOWN = 0, MOUSE_UP = 1, MOUSE_MOVE = 2;

	/**
	 * Kept in step with the parent's children list by AdoptChild, RemoveChild and SetWindowDepth.
	 */
	protected TWindow parent;
	protected final ArrayList<TWindow> children = new ArrayList<TWindow>();
	protected float x, y, width, height;
	protected boolean enabled = true;
	protected float alpha = 1.0f;
	/**
	 * TWindowManager reads this flag and routes input only to the top-most enabled modal window.
	 */
	protected boolean modal;

	public TWindow() {}

	// ---- hierarchy ----

	public void AdoptChild(TWindow child) { AdoptChild(child, false); }

	/** Makes child the top-most child of this window, taking it from its old parent. */
	public void AdoptChild(TWindow child, boolean flag)
	{
		// Null and self-adoption are ignored.
		if (child == null || child == this) return;
		// The child leaves its old list first, so adopting a child this window already holds moves
		// it to the top instead of listing it twice.
		if (child.parent != null) child.parent.children.remove(child);
		child.parent = this;
		children.add(child);
	}

	public void RemoveChild(TWindow child)
	{
		// The parent link is cleared only when child was in this list.
		if (child != null && children.remove(child)) child.parent = null;
	}

	public TWindow GetParent() { return parent; }

	/** A copy of the children in paint order, safe to walk while windows are destroyed. */
	public List<TWindow> GetChildren() { return new ArrayList<TWindow>(children); }

	/** True when w stands anywhere below this window. */
	public boolean IsChild(TWindow w)
	{
		// Starts at w's parent, so a window is not its own child, and climbs to the root.
		for (TWindow p = w == null ? null : w.parent; p != null; p = p.parent)
			if (p == this) return true;
		return false;
	}

	public void ForEachChild(TWindowSpider spider) { ForEachChild(spider, false); }

	/** Hands each child (and, when recursive, each descendant) to the spider; walks a copy. */
	public void ForEachChild(TWindowSpider spider, boolean recursive)
	{
		for (TWindow c : GetChildren())
		{
			spider.Process(c);
			// Descends into c whatever Process returned; the result is not read.
			if (recursive) c.ForEachChild(spider, true);
		}
	}

	public boolean Equals(TWindow w) { return this == w; }

	/** Detaches this window from its parent and destroys its subtree. */
	public void Destroy()
	{
		// Detaches first, so the parent stops painting and dispatching to this window before its
		// subtree is torn down.
		if (parent != null) parent.RemoveChild(this);
		// Depth first: every child's OnDestroy runs before this window's own.
		for (TWindow c : GetChildren()) c.Destroy();
		OnDestroy();
	}

	/** Called once when the window is destroyed; releases what the window holds. */
	protected void OnDestroy() {}

	// ---- stacking ----

	public void BringToFront()
	{
		// The end of the list is painted last and tried first for input, so this puts the window
		// on top.
		if (parent != null) { parent.children.remove(this); parent.children.add(this); }
	}

	public void SendToBack()
	{
		// Index 0 is painted first and tried last for input.
		if (parent != null) { parent.children.remove(this); parent.children.add(0, this); }
	}

	/** Places this window directly above sibling, in sibling's parent. */
	public void SetWindowDepth(TWindow sibling)
	{
		if (sibling == null || sibling.parent == null || sibling == this) return;
		// The window leaves its old parent and joins sibling's parent; the index is looked up
		// after the removal, so moving within one list still lands right after sibling.
		if (parent != null) parent.children.remove(this);
		parent = sibling.parent;
		// Example: children [a, s, b] become [a, s, this, b].
		parent.children.add(parent.children.indexOf(sibling) + 1, this);
	}

	// ---- geometry ----

	public void SetBounds(int x, int y, int w, int h) { SetBounds((float)x, (float)y, (float)w, (float)h); }

	public void SetBounds(float x, float y, float w, float h)
	{
		this.x = x; this.y = y; width = w; height = h;
		// Runs on every call, even when the values are unchanged.
		OnResize();
	}

	/** Bounds given by their corners: left, top, right, bottom. */
	public void SetBoundsRect(int x1, int y1, int x2, int y2) { SetBounds(x1, y1, x2 - x1, y2 - y1); }

	/** Called after the bounds change. */
	protected void OnResize() {}

	/**
	 * Moves the window without calling OnResize.
	 */
	public void SetPosition(float x, float y) { this.x = x; this.y = y; }

	/**
	 * Keeps the position and runs OnResize through SetBounds.
	 */
	public void SetWindowSize(int w, int h) { SetBounds(x, y, w, h); }

	/**
	 * Truncates, so 10.7 becomes 10.
	 */
	public TPoint GetWindowPos() { return new TPoint((int)x, (int)y); }

	public int GetWindowWidth() { return (int)width; }

	public int GetWindowHeight() { return (int)height; }

	public float GetX() { return x; }

	public float GetY() { return y; }

	public float GetWidth() { return width; }

	public float GetHeight() { return height; }

	/** Left edge in screen (design) coordinates. */
	public float GetScreenX() { return parent == null ? x : parent.GetScreenX() + x; }

	/** Top edge in screen (design) coordinates. */
	public float GetScreenY() { return parent == null ? y : parent.GetScreenY() + y; }

	// ---- state ----

	public void Enable() { enabled = true; }

	public void Disable() { enabled = false; }

	public boolean IsEnabled() { return enabled; }

	/** True when this window and all its ancestors are enabled. */
	public boolean IsShown()
	{
		// Walks up to the root; one disabled ancestor hides the window.
		for (TWindow w = this; w != null; w = w.parent)
			if (!w.enabled) return false;
		return true;
	}

	/**
	 * Clamps to 0..1, so 1.5 is stored as 1 and -0.2 as 0.
	 */
	public void SetAlpha(float a) { alpha = Math.max(0.0f, Math.min(1.0f, a)); }

	public float GetAlpha() { return alpha; }

	public void SetModal(boolean m) { modal = m; }

	public boolean IsModal() { return modal; }

	// ---- frame ----

	/** Advances this window and its children by one frame. */
	public void Tick()
	{
		// A disabled window stops its whole subtree from ticking.
		if (!enabled) return;
		OnTick();
		// Walks a copy and skips any child that an earlier tick moved to another parent or
		// removed.
		for (TWindow c : GetChildren())
			if (c.parent == this) c.Tick();
	}

	/** One frame of this window's own animation. */
	protected void OnTick() {}

	// ---- painting ----

	/** Paints this window and its children, offset by the window's position. */
	public void Paint(TRenderer r)
	{
		if (!enabled) return;
		// Moves the origin to this window's corner and multiplies in its alpha; the matching Pop
		// follows the children.
		r.Push(x, y, alpha);
		OnPaint(r);
		for (TWindow c : GetChildren())
			if (c.parent == this) c.Paint(r);
		r.Pop();
	}

	/** Draws this window's own content in local coordinates (0,0)-(width,height). */
	protected void OnPaint(TRenderer r) {}

	/** Paints this window straight into the frame being drawn, at its place on the screen. */
	public void Draw()
	{
		TRenderer r = TRenderer.GetInstance();
		// Reapplies the ancestors' offset, since Paint adds only this window's own position; the
		// ancestors' opacities are not applied.
		r.Push(parent == null ? 0 : parent.GetScreenX(), parent == null ? 0 : parent.GetScreenY(), 1.0f);
		Paint(r);
		r.Pop();
	}

	// ---- input ----

	/**
	 * Offers a mouse event at (px, py), given in the parent's coordinates, to the children (top-most
	 * first) and then to this window. Returns true when a window handled it.
	 */
	public boolean DispatchMouse(int type, float px, float py)
	{
		// Disabled windows and their subtrees never receive input.
		if (!enabled) return false;
		// Converts to this window's local frame, which is the parent frame its children expect.
		float lx = px - x, ly = py - y;
		for (int i = children.size() - 1; i >= 0; i--)
		{
			// A handler may remove children during dispatch; indexes past the shortened list are
			// skipped.
			if (i >= children.size()) continue;
			// Children are tried even when the point lies outside this window, so a child reaching
			// past its parent's bounds still gets touches there.
			if (children.get(i).DispatchMouse(type, lx, ly)) return true;
		}
		// Half-open bounds: on a window 100 wide, x 99.9 hits and x 100 misses.
		if (lx < 0 || ly < 0 || lx >= width || ly >= height) return false;
		TPoint p = new TPoint((int)lx, (int)ly);
		boolean handled = type == MOUSE_DOWN ? OnMouseDown(p) : type == MOUSE_UP ? OnMouseUp(p) : OnMouseMove(p);
		// Set only by the window whose own handler returned true, so the innermost handler is
		// recorded.
		if (handled) handledBy = this;
		return handled;
	}

	/** The window that handled the last mouse event dispatched. */
	static TWindow handledBy;

	/** A press inside this window, in local coordinates; true when handled. */
	protected boolean OnMouseDown(TPoint p) { return false; }

	/** A release inside this window, in local coordinates; true when handled. */
	protected boolean OnMouseUp(TPoint p) { return false; }

	/** A drag inside this window, in local coordinates; true when handled. */
	protected boolean OnMouseMove(TPoint p) { return false; }

	/** Told to the window that handled the last press once the press ends, wherever it ends. */
	protected void OnMouseRelease() {}

	/** Lets the window manager tell the pressed window that the press ended. */
	public void ReleaseMouse() { OnMouseRelease(); }
}
