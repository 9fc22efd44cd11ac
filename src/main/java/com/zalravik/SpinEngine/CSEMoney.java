/*
 * Keeps every falling item as five floats in one flat array (x, y, speed, frame, sway phase), with
 * count marking how many records are live. Reset only records rows; the next OnTick builds the
 * array from itemsCount. Each later tick moves, animates and recycles the items, and OnPaint draws
 * each one's frame at its x, plus a sine sway when fluttering. Single-shot items are removed by
 * moving the last live record into their slot.
 */
package com.zalravik.SpinEngine;

import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;

/**
 * A shower of falling items (coins, confetti) drawn from the frames of a texture, in its parent's
 * coordinates. Reset(rows) starts the items staggered over rows item heights above the upper
 * boundary; they fall, speeding up (or, fluttering, drifting down and swaying side to side),
 * and start over at the top once past the lower boundary, or, single-shot, fall once. The window
 * removes itself when every item has fallen.
 */
public class CSEMoney extends CSEWindow
{
	/**
	 * Offsets of the fields within one item's record; N is the record stride.
	 */
	private static final int X = 0, Y = 1, V = 2, FRAME = 3, PHASE = 4, N = 5;
	private final CSEAnimation anim = new CSEAnimation();
	/**
	 * NaN marks an unset boundary: the top then defaults to one item height above 0 and the bottom
	 * to the screen height.
	 */
	private float itemW, itemH, accel = 1, animSpeed, top = Float.NaN, bottom = Float.NaN;
	/**
	 * A rows value of -1 means no reset is pending.
	 */
	private int itemsCount = 20, amplitude = 30, rows = -1;
	private boolean singleShot, flutter;
	/** Items still falling: N floats each. */
	private float[] items = new float[0];
	private int count;

	public CSEMoney() {}

	/** The texture, cut into frames of frameW x frameH texture pixels; also the default item size. */
	public void SetImage(CSETexture t, int frameW, int frameH)
	{
		anim.SetImage(t);
		anim.SetPatternWidth(frameW);
		anim.SetPatternHeight(frameH);
		// Only applies when no item size has been set yet, so a SetItemSize made before SetImage
		// is kept.
		if (itemW == 0) SetItemSize(anim.FrameWidth(), anim.FrameHeight());
	}

	public void SetItemsCount(int n) { itemsCount = n; }

	/** Drawn size of an item in pixels. */
	public void SetItemSize(float w, float h)
	{
		itemW = w;
		itemH = h;
	}

	/** Falling speed scale: items start at about half of it in pixels a frame and gain 5% of it each frame. */
	public void SetItemAcceleration(float a) { accel = a; }

	/** Frames advanced per tick. */
	public void SetAnimationSpeed(float s) { animSpeed = s; }

	public void SetSingleShot(boolean b) { singleShot = b; }

	public void SetFlutter(boolean b) { flutter = b; }

	/** Sway of amplitude pixels either side while drifting down. */
	public void SetFlutter(boolean b, int amplitude)
	{
		flutter = b;
		this.amplitude = amplitude;
	}

	/** The y where items start (their top edge) and the y past which they have fallen. */
	public void SetBoundary(float top, float bottom)
	{
		this.top = top;
		this.bottom = bottom;
	}

	/** Starts the shower on the next frame (so settings made after this call apply), staggered over rows item heights. */
	public void Reset(int rows) { this.rows = Math.max(1, rows); }

	/**
	 * The default start places an item's top edge one item height above 0, fully hidden above it.
	 */
	private float Top() { return Float.isNaN(top) ? -itemH : top; }

	private void Start(int o, float spread)
	{
		// The random x spans the screen width minus the item width, so the item stays on screen;
		// the floor of 1 keeps the range positive.
		items[o + X] = SECore.RANDOM(Math.max(1, SECoreRendering.GetScreenWidth() - itemW));
		// Items start up to spread pixels above the top: rows item heights for a fresh shower, and
		// one item height when recycled.
		items[o + Y] = Top() - SECore.RANDOM(spread);
		// The starting speed is at least half of accel, plus a random part.
		items[o + V] = accel * (0.5f + SECore.RANDOM(0.5f));
		items[o + PHASE] = SECore.RANDOM((float)(2 * Math.PI));
	}

	@Override
	protected void OnTick()
	{
		// A pending reset rebuilds every item, reading itemsCount at this moment.
		if (rows > 0)
		{
			count = itemsCount;
			items = new float[count * N];
			for (int i = 0; i < count; i++)
			{
				Start(i * N, rows * itemH);
				// A random starting frame keeps items out of step; Start leaves FRAME alone, so
				// recycled items keep theirs.
				items[i * N + FRAME] = SECore.RANDOM(Math.max(1, anim.GetFrameCount()));
			}
			rows = -1;
		}
		else if (count == 0) return;
		float end = Float.isNaN(bottom) ? SECoreRendering.GetScreenHeight() : bottom;
		int frames = Math.max(1, anim.GetFrameCount());
		// Going backwards means the record moved in from the end during a removal has already been
		// updated this tick, so no item is skipped or moved twice.
		for (int i = count - 1; i >= 0; i--)
		{
			int o = i * N;
			// Fluttering items gain 2% of accel per tick up to accel itself; others gain 5% up to
			// 30 pixels per tick, so with accel 1 an item starting at 0.6 reaches the cap after
			// about 588 ticks.
			items[o + V] = flutter ? Math.min(items[o + V] + accel * 0.02f, accel) : Math.min(items[o + V] + accel * 0.05f, 30);
			items[o + Y] += items[o + V];
			items[o + PHASE] += 0.05f;
			items[o + FRAME] = (items[o + FRAME] + animSpeed) % frames;
			// Items not yet past the lower boundary simply keep falling.
			if (items[o + Y] <= end) continue;
			if (!singleShot) Start(o, itemH);
			else System.arraycopy(items, --count * N, items, o, N);
		}
		// A zero count after a reset, whether every item fell or itemsCount was 0, removes the
		// window.
		if (count == 0) SECore.DestroyGameWindow(this);
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		RectF dst = new RectF();
		for (int i = 0; i < count; i++)
		{
			int o = i * N;
			float x = items[o + X] + (flutter ? amplitude * (float)Math.sin(items[o + PHASE]) : 0);
			dst.set(x, items[o + Y], x + itemW, items[o + Y] + itemH);
			anim.DrawFrame(r, (int)items[o + FRAME], dst, 1);
		}
	}
}
