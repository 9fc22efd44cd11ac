/*
 * Draws a texture frame, or a fixed sub-rectangle, into the window's bounds and runs several
 * animations that advance once per tick. OnTick updates, in order, the frame index, the trajectory
 * position, the bounds interpolation and the opacity fade, then counts a flash tick. OnPaint reads
 * that same state to fill the background, draw an optional black shadow copy and the tinted frame,
 * and cross-fade into the next frame when the animation blends. Hotspots are parallel lists of
 * rectangles and events. OnMouseDown remembers the topmost rectangle hit, and OnMouseUp fires its
 * event only if the release is still inside it.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;

import java.util.ArrayList;

/**
 * A window showing a texture, or one frame of its animation sheet stretched to the window's
 * bounds (a window given no bounds takes the frame's size). It animates frames, follows a
 * trajectory, scales between two rectangles, fades, flashes, and fires hotspot events on taps.
 */
public class CSEImage extends CSEWindow
{
	protected final CSEAnimation anim = new CSEAnimation();
	/**
	 * The frame index is fractional: its integer part is the frame drawn and its fraction is the
	 * cross-fade weight, so 2.3 with blending draws frame 2 and then frame 3 at 30% alpha.
	 */
	private float frame, animSpeed = 0.1f;
	private boolean animated, loop;
	private SECore.CSEEvent onAnimationEnd, onPaint, onTrajectoryStep, onTransformationEnd;
	private boolean flipX, flipY, flashing, opaque, shadow;
	private int flashTick;
	/**
	 * hotspots and hotspotEvents are kept the same length and order by every add, remove and
	 * clear, so index i of one always matches index i of the other.
	 */
	private final ArrayList<TRect> hotspots = new ArrayList<TRect>();
	private final ArrayList<SECore.CSEEvent> hotspotEvents = new ArrayList<SECore.CSEEvent>();
	/**
	 * The rectangle hit by the current press; it is cleared on release and on OnMouseRelease, so a
	 * stale press never fires later.
	 */
	private TRect pressed;
	private CSEShape trajectory;
	/**
	 * trajPos is a segment index plus the fraction travelled, so 2.25 means a quarter of the way
	 * along segment 2.
	 */
	private float trajPos, trajSpeed = 0.01f;
	private boolean trajRunning, oneShot;
	private int trajOffset;
	private TRect scaleFrom, scaleTo;
	private int scaleFrames, scaleTick;
	private Rect subRect;
	private TRect backgroundRect;
	private int backgroundColor;
	private float shadowAlpha = 0.5f;
	private int shadowX = 8, shadowY = 8;
	/** Tint as (alpha, red, green, blue) 0..1; the alpha is the image's own opacity, which fades animate. */
	protected final float[] color = { 1, 1, 1, 1 };
	/** A running fade moves color[0] towards fadeTarget by fadeSpeed each frame (0 = none). */
	protected float fadeTarget, fadeSpeed;

	public CSEImage() {}

	public CSEImage(CSETexture t) { this(t, 0, 0); }

	public CSEImage(CSETexture t, int patternW) { this(t, patternW, 0); }

	/** Frames of patternW x patternH texture pixels; 0 = the whole texture dimension. */
	public CSEImage(CSETexture t, int patternW, int patternH) { SetGraphic(t, patternW, patternH); }

	/** t may be null (an empty container); the flag's meaning is not given by the game and is not used. */
	public CSEImage(CSETexture t, int patternW, int patternH, boolean unused) { this(t, patternW, patternH); }

	// ---- graphic and frames ----

	/** Shows the whole texture as one frame. */
	public void SetGraphic(CSETexture t) { SetGraphic(t, 0, 0); }

	/** Swaps the frame sheet; starts at frame 0. */
	public void SetGraphic(CSETexture t, int patternW, int patternH)
	{
		anim.SetImage(t);
		anim.SetPatternWidth(patternW);
		anim.SetPatternHeight(patternH);
		frame = 0;
		// Only a window with no size yet adopts the frame size, so explicit bounds survive a later
		// graphic swap.
		if (t != null && width == 0 && height == 0) SetWindowSize(anim.FrameWidth(), anim.FrameHeight());
	}

	public CSETexture GetGraphic() { return anim.image; }

	public CSEAnimation GetAnimation() { return anim; }

	/** Draws only the texture area with corners (x1,y1)-(x2,y2) instead of a frame; the flag is not used. */
	public void SetSubRect(boolean unused, int x1, int y1, int x2, int y2) { subRect = new Rect(x1, y1, x2, y2); }

	// ---- frame animation ----

	public void SetAnimation(boolean on) { SetAnimation(on, true, true); }

	public void SetAnimation(boolean on, boolean loop) { SetAnimation(on, loop, true); }

	/** Starts (on) or stops the animation; a restart begins at the first frame (the last when playing backwards). */
	public void SetAnimation(boolean on, boolean loop, boolean restart)
	{
		animated = on;
		this.loop = loop;
		// Playing backwards restarts at the last frame; the max keeps frame at 0 rather than -1
		// when there are no frames.
		if (on && restart) frame = animSpeed < 0 ? Math.max(0, anim.GetFrameCount() - 1) : 0;
	}

	/** Frames advanced per tick; negative plays backwards. */
	public void SetAnimationSpeed(float s) { animSpeed = s; }

	public float GetAnimationSpeed() { return animSpeed; }

	public boolean IsAnimated() { return animated; }

	public void SetCurrentFrame(float f) { frame = f; }

	public float GetCurrentFrame() { return frame; }

	/** Fires once when a non-looping play passes its last frame (its first when backwards). */
	public void SetOnAnimationEnd(SECore.CSEEvent e) { onAnimationEnd = e; }

	/** Fires each time the image is painted. */
	public void SetOnPaint(SECore.CSEEvent e) { onPaint = e; }

	public void Flip_X() { flipX = !flipX; }

	public void Flip_Y() { flipY = !flipY; }

	public boolean IsXFlipped() { return flipX; }

	// ---- hotspots ----

	/** A tap (press and release) inside rect, corners in window coordinates, fires e. */
	public void AddHotspot(TRect rect, SECore.CSEEvent e)
	{
		hotspots.add(rect);
		hotspotEvents.add(e);
	}

	public void RemoveHotspot(int index)
	{
		// An out-of-range index is ignored, leaving both lists untouched.
		if (index < 0 || index >= hotspots.size()) return;
		hotspots.remove(index);
		hotspotEvents.remove(index);
	}

	public void ClearHotspots()
	{
		hotspots.clear();
		hotspotEvents.clear();
	}

	public int GetHotspotCount() { return hotspots.size(); }

	// ---- trajectory ----

	public void SetTrajectory(CSEShape s) { SetTrajectory(s, false); }

	/**
	 * Moves the window's bottom centre along the shape's segments from the first one (the game
	 * places shells and parachuting monkeys that way); the flag's meaning is not given by the game
	 * and is not used.
	 */
	public void SetTrajectory(CSEShape s, boolean unused)
	{
		trajectory = s;
		trajPos = 0;
		// A null or empty shape leaves the trajectory stopped, so PlaceOnTrajectory never asks for
		// a segment that does not exist.
		trajRunning = s != null && s.GetSegmentCount() > 0;
		if (trajRunning) PlaceOnTrajectory();
	}

	public CSEShape GetTrajectory() { return trajectory; }

	/** Segments travelled per tick. */
	public void SetTrajectorySpeed(float s) { trajSpeed = s; }

	/** true: stop at the path's end; false: start over from the first segment. */
	public void SetOneShotTrajectory(boolean b) { oneShot = b; }

	/** Vertical offset, in pixels, of the window from its path. */
	public void SetTrajectoryOffset(int offset) { trajOffset = offset; }

	/** Index of the segment being travelled; 0 once a one-shot path has ended or with no path. */
	public int GetCurrentTrajectoryStep() { return trajRunning ? (int)trajPos : 0; }

	/** Fires on each tick that enters a new segment, including the wrap to 0 and a one-shot's end. */
	public void SetOnTrajectoryStep(SECore.CSEEvent e) { onTrajectoryStep = e; }

	private void PlaceOnTrajectory()
	{
		// Clamping i lets trajPos equal the segment count at a one-shot's end: with 3 segments and
		// trajPos 3, i is 2 and t is 1, which places the window at the end of the last segment.
		int i = Math.min((int)trajPos, trajectory.GetSegmentCount() - 1);
		float t = Math.min(1, trajPos - i);
		SECore.fSegment s = trajectory.GetSegment(i);
		// Subtracting half the width and the full height puts the window's bottom centre on the
		// interpolated point; trajOffset is then added to y.
		SetPosition(s.Start.x + (s.End.x - s.Start.x) * t - width / 2, s.Start.y + (s.End.y - s.Start.y) * t - height + trajOffset);
	}

	// ---- scaling, fades, look ----

	/** Animates the bounds from one x,y,w,h rectangle to the other over frames ticks. */
	public void SetScaling(TRect from, TRect to, float frames)
	{
		scaleFrom = from;
		scaleTo = to;
		// Rounding with a floor of 1 means a frames value of 0 still finishes on the next tick
		// instead of dividing by zero in OnTick.
		scaleFrames = Math.max(1, Math.round(frames));
		scaleTick = 0;
		// The window jumps to the start rectangle at once, before the first tick moves it.
		SetBounds(from.x1, from.y1, from.x2, from.y2);
	}

	/** Fires once when a SetScaling animation ends. */
	public void SetOnTransformationEnd(SECore.CSEEvent e) { onTransformationEnd = e; }

	public void FadeIn() { FadeIn(0.05f); }

	/** Fades the image's opacity (the tint's alpha) from 0 up to 1 by speed per tick. */
	public void FadeIn(float speed)
	{
		color[0] = 0;
		fadeTarget = 1;
		fadeSpeed = speed;
	}

	/** Tint: (alpha, red, green, blue) 0..1. */
	public void SetColor(float a, float r, float g, float b)
	{
		color[0] = a; color[1] = r; color[2] = g; color[3] = b;
	}

	/** Blinks the image while on. */
	public void SetFlashing(boolean b)
	{
		flashing = b;
		flashTick = 0;
	}

	/** An opaque image takes every touch inside it. */
	public void SetOpaque(boolean b) { opaque = b; }

	/** The area (corners, screen coordinates) filled with the background colour; default the whole screen. */
	public void SetBackgroundRect(TRect r) { backgroundRect = r; }

	public void SetBackgroundColor(float a) { SetBackgroundColor(a, 0, 0, 0); }

	public void SetBackgroundColor(float a, float r, float g, float b)
	{
		// Each 0..1 channel is scaled to 0..255; a result of 0 (transparent black) makes OnPaint
		// skip the background fill.
		backgroundColor = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	public void SetShadow() { SetShadow(true); }

	public void SetShadow(boolean on) { shadow = on; }

	/** Drop shadow: a black copy at opacity alpha, offset by (dx, dy). */
	public void SetShadow(boolean on, float alpha, int dx, int dy)
	{
		shadow = on;
		shadowAlpha = alpha;
		shadowX = dx;
		shadowY = dy;
	}

	/** Draws the screen as it stands now and copies it into this image's texture. */
	public void CaptureScreen()
	{
		TRenderer r = TRenderer.GetInstance();
		// Paints the whole screen into the renderer's frame buffer so the copy below sees the
		// current picture.
		r.BeginDraw(true);
		TPlatform.GetInstance().GetWindowManager().GetScreen().Paint(r);
		r.EndDraw(false);
		CSETexture t = anim.image;
		// An immutable bitmap cannot be written, so a missing or immutable texture is replaced by
		// a fresh buffer through SetGraphic, which also resets the frame to 0.
		if (t == null || !t.GetBitmap().isMutable()) SetGraphic(t = CSETexture.CreateBuffer());
		t.CopyFrom(r.GetFrameBuffer());
	}

	// ---- frame ----

	@Override
	protected void OnTick()
	{
		if (animated)
		{
			// The floor of 1 keeps the modulo below from dividing by zero when the sheet has no
			// frames.
			int n = Math.max(1, anim.GetFrameCount());
			frame += animSpeed;
			if (frame >= n || frame < 0)
			{
				// Wraps in both directions: with 4 frames, 4.1 becomes 0.1 and -0.2 becomes (-0.2
				// + 4) % 4 = 3.8.
				if (loop) frame = (frame % n + n) % n;
				else
				{
					// A non-looping play clamps to the first or last frame and stops; because
					// animated is now false, the end event fires only once.
					frame = frame < 0 ? 0 : n - 1;
					animated = false;
					if (onAnimationEnd != null) onAnimationEnd.Process();
				}
			}
		}
		if (trajRunning)
		{
			int n = trajectory.GetSegmentCount(), old = (int)trajPos;
			trajPos += trajSpeed;
			// Comparing integer parts before and after the step fires the step event once per
			// segment entered; with 3 segments, 2.995 + 0.01 counts as a step and then wraps to
			// 0.005.
			boolean stepped = (int)trajPos != old;
			if (trajPos >= n)
			{
				// A one-shot path parks at the segment count; PlaceOnTrajectory then shows the
				// path's end, and GetCurrentTrajectoryStep reports 0.
				if (oneShot) { trajPos = n; trajRunning = false; }
				else trajPos %= n;
			}
			PlaceOnTrajectory();
			if (stepped && onTrajectoryStep != null) onTrajectoryStep.Process();
		}
		if (scaleFrom != null)
		{
			// The pre-increment moves the bounds already on the first tick: with scaleFrames 4, t
			// runs 0.25, 0.5, 0.75, 1.
			float t = Math.min(1, ++scaleTick / (float)scaleFrames);
			SetBounds(scaleFrom.x1 + (scaleTo.x1 - scaleFrom.x1) * t, scaleFrom.y1 + (scaleTo.y1 - scaleFrom.y1) * t,
					scaleFrom.x2 + (scaleTo.x2 - scaleFrom.x2) * t, scaleFrom.y2 + (scaleTo.y2 - scaleFrom.y2) * t);
			if (t >= 1)
			{
				// Clearing scaleFrom ends the scaling, so the end event fires exactly once.
				scaleFrom = null;
				if (onTransformationEnd != null) onTransformationEnd.Process();
			}
		}
		if (fadeSpeed > 0)
		{
			float d = fadeTarget - color[0];
			// Snapping once within one step avoids overshoot, so 0.98 at speed 0.05 becomes
			// exactly 1; setting fadeSpeed to 0 ends the fade.
			if (Math.abs(d) <= fadeSpeed) { color[0] = fadeTarget; fadeSpeed = 0; }
			else color[0] += Math.signum(d) * fadeSpeed;
		}
		// Counted on every tick; OnPaint hides the image for 10 ticks out of every 20 while
		// flashing.
		flashTick++;
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		// Fires before anything is drawn, even when the image is missing or flashed out.
		if (onPaint != null) onPaint.Process();
		if (backgroundColor != 0)
		{
			Bitmap fb = r.GetFrameBuffer();
			// The background rectangle is in screen coordinates, so it is shifted by the window's
			// screen position because drawing starts at the window's origin.
			TRect b = backgroundRect != null ? backgroundRect : new TRect(0, 0, fb.getWidth(), fb.getHeight());
			float sx = GetScreenX(), sy = GetScreenY();
			// The background's alpha follows the image's opacity, so fades include it; alpha 128
			// at opacity 0.5 gives 64.
			int a = Math.round(Color.alpha(backgroundColor) * color[0]);
			r.FillRect(b.x1 - sx, b.y1 - sy, b.x2 - sx, b.y2 - sy, (backgroundColor & 0xffffff) | a << 24);
		}
		// While flashing, the image is hidden on ticks 10 to 19, 30 to 39 and so on; the
		// background above is still drawn.
		if (anim.image == null || flashing && flashTick / 10 % 2 == 1) return;
		Canvas c = r.GetCanvas();
		// save and restore keep the flip transform from leaking into whatever is drawn after this
		// window.
		c.save();
		// Mirrors around the window's centre so a flipped image stays inside its own bounds.
		if (flipX || flipY) c.scale(flipX ? -1 : 1, flipY ? -1 : 1, width / 2, height / 2);
		if (shadow)
		{
			Paint p = r.MakePaint(shadowAlpha * color[0]);
			// SRC_IN with black keeps the image's alpha shape but paints every pixel black, which
			// makes the shadow.
			p.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
			DrawImage(r, new RectF(shadowX, shadowY, width + shadowX, height + shadowY), p);
		}
		Paint p = r.MakePaint(color[0]);
		// A LightingColorFilter multiplies each colour channel; it is skipped for a pure white
		// tint, which would change nothing.
		if (color[1] < 1 || color[2] < 1 || color[3] < 1)
			p.setColorFilter(new LightingColorFilter(Color.rgb(Math.round(color[1] * 255), Math.round(color[2] * 255), Math.round(color[3] * 255)), 0));
		DrawImage(r, new RectF(0, 0, width, height), p);
		c.restore();
	}

	/** The sub-rectangle, or the current frame (cross-faded into the next one when blending). */
	private void DrawImage(TRenderer r, RectF dst, Paint p)
	{
		if (subRect != null)
		{
			r.GetCanvas().drawBitmap(anim.image.GetBitmap(), subRect, dst, p);
			return;
		}
		// The blend partner is the following frame; past the last frame it wraps to 0 when
		// looping, and -1 when not looping disables the blend.
		int f = (int)frame, n = anim.GetFrameCount(), next = f + 1 < n ? f + 1 : loop ? 0 : -1;
		anim.DrawFrame(r, f, dst, p);
		float t = frame - f;
		if (anim.blending && t > 0 && next >= 0)
		{
			// The same paint is reused, so lowering its alpha by the fraction t affects only this
			// second draw: frame 2.3 overlays frame 3 at 30% of the base alpha.
			p.setAlpha(Math.round(p.getAlpha() * t));
			anim.DrawFrame(r, next, dst, p);
		}
	}

	// ---- input ----

	@Override
	protected boolean OnMouseDown(TPoint p)
	{
		pressed = null;
		// Searching from the last added hotspot lets later hotspots win where they overlap earlier
		// ones.
		for (int i = hotspots.size() - 1; i >= 0; i--)
			if (hotspots.get(i).Contains(p))
			{
				pressed = hotspots.get(i);
				return true;
			}
		// With no hotspot hit, the touch is claimed only by an opaque image.
		return opaque;
	}

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		TRect h = pressed;
		pressed = null;
		// Looking the pressed rectangle up again means a hotspot removed between press and release
		// fires nothing.
		int i = hotspots.indexOf(h);
		if (h == null || i < 0 || !h.Contains(p)) return opaque;
		if (hotspotEvents.get(i) != null) hotspotEvents.get(i).Process();
		return true;
	}

	@Override
	protected void OnMouseRelease() { pressed = null; }
}
