/*
 * A panel that can slide in and out, fade, dim the screen behind it, and then remove itself.
 * OnTick advances four things each frame in a fixed order: the opacity fade, the background veil,
 * the running transition through StepTransition, and the expiry countdown. When a PopOut ends, the
 * dialog disables and hides itself. If auto-delete or expiry is set, Release then removes it from
 * the window tree and fires onRelease once. Subclasses can replace StepTransition and PaintContent
 * with piece effects built on StepPieces, Turn and RenderContent.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TWindow;

/**
 * A dialog: a window whose children are its content. It slides from its bounds to a target
 * coordinate (PopIn) and off the screen in its moving direction (PopOut), fades its opacity, dims
 * what lies behind it with a full-screen black veil, and can expire by itself. An expired or
 * auto-delete dialog leaves the window tree once it has popped out, then fires OnRelease.
 */
public class CSEDialog extends CSEWindow
{
	public enum DialogDirection { Dialog_TopToBottom, Dialog_BottomToTop, Dialog_LeftToRight, Dialog_RightToLeft }

	/**
	 * The transition state; IDLE while no slide or piece effect runs.
	 */
	protected static final int IDLE = 0, POPPING_IN = 1, POPPING_OUT = 2;
	/** Share of a piece transition over which the pieces' starts are spread; frames it lasts. */
	private static final float SPREAD = 0.6f, PIECE_FRAMES = 36;

	protected int state = IDLE;
	/** Progress 0..1 of a transition made of pieces (tiles, slices). */
	protected float progress;
	protected boolean autoDelete;
	/** Popped out and not released: nothing is shown and no touch is taken until the next PopIn. */
	private boolean hidden, expired, released;
	private final boolean opaque;
	private DialogDirection direction = DialogDirection.Dialog_LeftToRight;
	private float target, popupSpeed = 20;
	private int borderX, borderY;
	private int expireMs = -1, expireElapsed;
	private float fadeTarget = -1, fadeSpeed = 0.025f;
	/**
	 * veil is the brightness left behind the dialog, where 1 means nothing is dimmed.
	 */
	private float veil = 1, veilTarget = 1, veilSpeed = 0.025f;
	private SECore.CSEEvent onTransitionEnd, onTimerExpire, onRelease, onFadeEnd;
	/**
	 * A buffer reused by RenderContent and dropped when a transition ends.
	 */
	private TRenderer offscreen;

	public CSEDialog() { this(true); }

	/**
	 * opaque: the dialog takes the touches on its area that its content leaves, so nothing behind
	 * it reacts (false lets them through, as the high-score overlay needs for the spin button).
	 * A dialog without content or at most 0.01 opacity (the game's "hidden" value) takes none.
	 */
	public CSEDialog(boolean opaque) { this.opaque = opaque; }

	// ---- sliding ----

	public void SetMovingDirection(DialogDirection d) { direction = d; }

	/** The x (horizontal direction) or y (vertical) a PopIn ends at; default 0. */
	public void SetTargetCoordinate(int c) { target = c; }

	public void SetTargetCoordinate(float c) { target = c; }

	/** Pixels moved per frame. */
	public void SetPopupSpeed(int s) { popupSpeed = Math.max(1, s); }

	/** Margin drawn around the bounds (e.g. a shadow) that PopOut also takes off the screen. */
	public void SetBorder(int x, int y)
	{
		borderX = x;
		borderY = y;
	}

	/** Shows the dialog (enabling it: the paytable is kept disabled until popped in) and starts the slide. */
	public void PopIn()
	{
		// The slide starts from the current position, so a PopIn during a PopOut turns back from
		// wherever the dialog is.
		Enable();
		hidden = false;
		state = POPPING_IN;
		progress = 0;
	}

	/** Leaves in the moving direction; a PopOut already running goes on. */
	public void PopOut()
	{
		// A released dialog is out of the tree, so it never starts another slide.
		if (state == POPPING_OUT || released) return;
		state = POPPING_OUT;
		progress = 0;
	}

	public void SetOnTransitionEnd(SECore.CSEEvent e) { onTransitionEnd = e; }

	// ---- lifetime ----

	/** After ms: OnTimerExpire fires, the dialog pops out and is then released. */
	public void SetAutoExpireInterval(int ms)
	{
		expireMs = ms;
		expireElapsed = 0;
	}

	public void SetOnTimerExpire(SECore.CSEEvent e) { onTimerExpire = e; }

	/** Fires once the dialog has been removed after popping out. */
	public void SetOnRelease(SECore.CSEEvent e) { onRelease = e; }

	public void SetAutoDelete() { SetAutoDelete(true); }

	/** true: the dialog removes itself from the window tree when a PopOut ends. */
	public void SetAutoDelete(boolean b) { autoDelete = b; }

	// ---- fades ----

	public void FadeBackground() { FadeBackground(1, 0.5f); }

	public void FadeBackground(float from, float to) { FadeBackground(from, to, 0.025f); }

	/** Dims what lies behind: the brightness left to it goes from..to (1 none, 0 black) by speed a frame. */
	public void FadeBackground(float from, float to, float speed)
	{
		veil = from;
		veilTarget = to;
		veilSpeed = speed;
	}

	public void FadeIn() { FadeIn(1); }

	/** Fades the opacity up to target, from where it stands, or from 0 when it is already there. */
	public void FadeIn(float target)
	{
		// Example: at alpha 1, FadeIn(1) restarts from 0 so the fade is seen again.
		if (GetAlpha() >= target) SetAlpha(0);
		fadeTarget = target;
	}

	public void FadeOut() { FadeOut(0); }

	/** Fades the opacity down to target; GetAlpha() then returns target exactly. */
	public void FadeOut(float target) { fadeTarget = target; }

	/** Opacity change per frame. */
	public void SetFadeSpeed(float s) { fadeSpeed = s; }

	/** Fires each time a FadeIn or FadeOut reaches its target (it stays set until changed). */
	public void SetOnFadeEnd(SECore.CSEEvent e) { onFadeEnd = e; }

	// ---- frame ----

	private static float Step(float v, float to, float speed)
	{
		// Moves v toward to by at most speed, and returns to itself once within reach, so callers
		// can compare with ==.
		return Math.abs(to - v) <= speed ? to : v + Math.signum(to - v) * speed;
	}

	@Override
	protected void OnTick()
	{
		if (fadeTarget >= 0)
		{
			SetAlpha(Step(GetAlpha(), fadeTarget, fadeSpeed));
			// The exact comparison works because Step returns the target itself.
			if (GetAlpha() == fadeTarget)
			{
				fadeTarget = -1;
				if (onFadeEnd != null) onFadeEnd.Process();
			}
		}
		// The veil moves every frame, even when no transition runs.
		veil = Step(veil, veilTarget, veilSpeed);
		if (state != IDLE && StepTransition())
		{
			boolean out = state == POPPING_OUT;
			state = IDLE;
			// hidden stops painting and touches until the next PopIn.
			hidden = out;
			// popped out: disabled until the next PopIn (the game reads IsEnabled as "shown")
			if (out) Disable();
			// The offscreen buffer is only needed while a piece transition runs.
			offscreen = null;
			if (onTransitionEnd != null) onTransitionEnd.Process();
			// Release comes after onTransitionEnd, so that handler still sees the dialog in the
			// tree.
			if (out && (autoDelete || expired)) Release();
		}
		// Counts frame time, not wall time: expiry comes after expireMs / FRAME_DELAY ticks,
		// rounded up.
		if (expireMs >= 0 && (expireElapsed += SECore.FRAME_DELAY) >= expireMs)
		{
			// Setting expireMs to -1 stops the countdown, so it fires once.
			expireMs = -1;
			expired = true;
			if (onTimerExpire != null) onTimerExpire.Process();
			// The handler may have destroyed the dialog already.
			if (GetParent() != null) PopOut();
		}
	}

	/** One frame of the running transition (a slide here); true once it has ended. */
	protected boolean StepTransition()
	{
		boolean vertical = direction == DialogDirection.Dialog_TopToBottom || direction == DialogDirection.Dialog_BottomToTop;
		float pos = vertical ? y : x;
		if (state == POPPING_IN)
		{
			// Example: sliding from x 800 to target 0 at speed 20 ends after 40 frames.
			pos = Step(pos, target, popupSpeed);
			SetPosition(vertical ? x : pos, vertical ? pos : y);
			return pos == target;
		}
		boolean forward = direction == DialogDirection.Dialog_TopToBottom || direction == DialogDirection.Dialog_LeftToRight;
		// Moves forward (down or right) or back by popupSpeed each frame; a PopOut has no target
		// to stop at.
		pos += forward ? popupSpeed : -popupSpeed;
		SetPosition(vertical ? x : pos, vertical ? pos : y);
		TWindow p = GetParent();
		// The position is converted to screen coordinates through the parent, so a nested dialog
		// ends when it leaves the screen rather than its parent.
		float screen = pos + (p == null ? 0 : vertical ? p.GetScreenY() : p.GetScreenX());
		float border = vertical ? borderY : borderX;
		// Example: moving right with borderX 10 on an 800-wide screen and a parent at 0, the slide
		// ends once x reaches 810. Moving left, it ends once x + width + 10 is 0 or less.
		if (forward) return screen >= border + (vertical ? SECoreRendering.GetScreenHeight() : SECoreRendering.GetScreenWidth());
		return screen + (vertical ? height : width) + border <= 0;
	}

	/** Advances a piece transition by a frame; true once it has ended. */
	protected boolean StepPieces()
	{
		// With PIECE_FRAMES 36, a piece transition ends after 36 ticks.
		progress = Math.min(1, progress + 1 / PIECE_FRAMES);
		return progress >= 1;
	}

	/** How far the piece whose turn is key (0 first .. 1 last) has come in its own move: 0..1. */
	protected float Turn(float key)
	{
		// With SPREAD 0.6, the first piece moves while progress goes from 0 to 0.4 and the last
		// from 0.6 to 1. Key 0.5 at progress 0.5 gives (0.5 - 0.3) / 0.4 = 0.5.
		return Math.max(0, Math.min(1, (progress - SPREAD * key) / (1 - SPREAD)));
	}

	private void Release()
	{
		if (released) return;
		released = true;
		// The parent check covers a dialog that is already out of the tree, for example one an
		// onTimerExpire handler destroyed.
		if (GetParent() != null) SECore.DestroyGameWindow(this);
		if (onRelease != null) onRelease.Process();
	}

	// ---- painting ----

	@Override
	public void Paint(TRenderer r)
	{
		// A disabled or popped-out dialog draws nothing, not even its veil.
		if (!IsEnabled() || hidden) return;
		r.Push(x, y, alpha);
		// The veil fills the whole frame under the content: everything behind the dialog is dimmed.
		if (veil < 1) r.GetCanvas().drawColor(Color.argb(Math.round(255 * (1 - veil) * r.GetAlpha()), 0, 0, 0));
		PaintContent(r);
		r.Pop();
	}

	/** Paints the content; transitions that cut it in pieces override this. */
	protected void PaintContent(TRenderer r) { PaintChildren(r); }

	protected final void PaintChildren(TRenderer r)
	{
		OnPaint(r);
		// Children whose parent is no longer this dialog are skipped.
		for (TWindow c : GetChildren())
			if (c.GetParent() == this) c.Paint(r);
	}

	/** The content drawn into a bitmap of the dialog's size, for transitions that cut it in pieces. */
	protected Bitmap RenderContent()
	{
		if (offscreen == null) offscreen = new TRenderer();
		// At least 1 pixel each way, so a dialog without size still gets a buffer.
		offscreen.SetFrameSize(Math.max(1, GetWindowWidth()), Math.max(1, GetWindowHeight()));
		offscreen.BeginDraw(false);
		// Cleared to transparent, so the previous frame's content does not show through the
		// pieces.
		offscreen.GetCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
		PaintChildren(offscreen);
		offscreen.EndDraw(false);
		return offscreen.GetFrameBuffer();
	}

	// ---- input ----

	/** A popped-out dialog left in the tree no longer holds the input, even when set modal. */
	@Override
	public boolean IsModal() { return super.IsModal() && !hidden; }

	/**
	 * Combines the conditions for taking touches: opaque, above 0.01 opacity, and with content.
	 */
	private boolean TakesTouches() { return opaque && alpha > 0.01f && !children.isEmpty(); }

	/** A leaving dialog's content takes no more touches: its buttons have already been used. */
	@Override
	public boolean DispatchMouse(int type, float px, float py)
	{
		if (hidden) return false;
		// Outside a PopOut, touches go to the content as usual.
		if (state != POPPING_OUT) return super.DispatchMouse(type, px, py);
		// During a PopOut the content is skipped, and the dialog swallows touches inside its
		// current bounds only when TakesTouches allows.
		return IsEnabled() && TakesTouches() && px >= x && py >= y && px < x + width && py < y + height;
	}

	/**
	 * Touches that reach the dialog itself rather than its content are consumed only when
	 * TakesTouches allows; otherwise they pass to what lies behind.
	 */
	@Override
	protected boolean OnMouseDown(TPoint p) { return TakesTouches(); }

	@Override
	protected boolean OnMouseUp(TPoint p) { return TakesTouches(); }

	@Override
	protected boolean OnMouseMove(TPoint p) { return TakesTouches(); }
}
