/*
 * Keeps one off-screen ARGB bitmap and its Canvas, which the window tree paints into each frame,
 * and a stack of opacities beside the canvas's save stack. A frame runs BeginDraw, then the
 * painting, then EndDraw. BeginDraw resets both stacks. Push and Pop must be paired so the canvas
 * translation and the opacity unwind together. EndDraw(true) runs the present callback, which
 * AppView uses to redraw itself from the buffer.
 */
package com.zalravik.iEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayDeque;

/**
 * Draws frames into a frame buffer of the design size (800x600 unless set otherwise); the view
 * scales that buffer onto the screen. Windows paint through Push/Pop, which move the origin and
 * multiply the opacity.
 */
public class TRenderer
{
	private static TRenderer instance;

	private Bitmap frame;
	private Canvas canvas;
	/**
	 * Opacities saved by Push and restored by Pop; alpha is the product of every Push factor in
	 * force.
	 */
	private final ArrayDeque<Float> alphas = new ArrayDeque<Float>();
	private float alpha = 1.0f;
	private Runnable onPresent;

	public static TRenderer GetInstance()
	{
		if (instance == null) instance = new TRenderer();
		return instance;
	}

	/** Drops the renderer with its frame buffer: a new platform starts with a new one. */
	static void Reset() { instance = null; }

	/** Sets the frame buffer's size in design pixels. */
	public void SetFrameSize(int w, int h)
	{
		// An unchanged size keeps the buffer and its content; any other size replaces both the
		// bitmap and its canvas.
		if (frame != null && frame.getWidth() == w && frame.getHeight() == h) return;
		frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
	}

	public Bitmap GetFrameBuffer()
	{
		// Creates an 800x600 buffer on first use, so canvas is set from then on.
		if (frame == null) SetFrameSize(800, 600);
		return frame;
	}

	/** Run after each EndDraw(true): the view shows the new frame. */
	public void SetOnPresent(Runnable r) { onPresent = r; }

	/** Starts a frame; clear paints the buffer black first. */
	public void BeginDraw(boolean clear)
	{
		// Makes sure the canvas exists before it is reset and drawn on.
		GetFrameBuffer();
		alphas.clear();
		alpha = 1.0f;
		// Drops any saves left open by Push calls without a Pop, so every frame starts at the
		// untranslated origin.
		canvas.restoreToCount(1);
		if (clear) canvas.drawColor(Color.BLACK);
	}

	public void Begin2d() {}

	public void End2d() {}

	/** Ends a frame; present hands it to the view. */
	public void EndDraw(boolean present)
	{
		canvas.restoreToCount(1);
		if (present && onPresent != null) onPresent.run();
	}

	/** Draws the whole window tree below screen as one frame. */
	public void RenderFrame(TWindow screen)
	{
		BeginDraw(true);
		screen.Paint(this);
		EndDraw(true);
	}

	public Canvas GetCanvas()
	{
		GetFrameBuffer();
		return canvas;
	}

	/** Moves the origin by (dx, dy) and multiplies the opacity by a, until Pop. */
	public void Push(float dx, float dy, float a)
	{
		GetCanvas().save();
		canvas.translate(dx, dy);
		alphas.push(alpha);
		// Nested opacities multiply: a window at 0.5 inside one at 0.5 paints at 0.25.
		alpha *= a;
	}

	public void Pop()
	{
		canvas.restore();
		// With no saved opacity left, the opacity returns to 1.
		alpha = alphas.isEmpty() ? 1.0f : alphas.pop();
	}

	/** The opacity in force, 0..1. */
	public float GetAlpha() { return alpha; }

	/** A new paint, filtered, carrying the opacity in force times a. */
	public Paint MakePaint(float a)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The product is clamped to 0..1 before it is scaled: an opacity of 0.5 with a of 0.5
		// gives round(63.75) = 64.
		p.setAlpha(Math.round(255 * Math.max(0, Math.min(1, alpha * a))));
		return p;
	}

	/** Draws the src part of bmp (all of it when src is null) into dst. */
	public void DrawBitmap(Bitmap bmp, Rect src, RectF dst, float a)
	{
		if (bmp != null) GetCanvas().drawBitmap(bmp, src, dst, MakePaint(a));
	}

	/** Fills the rectangle with an ARGB colour, whose alpha is multiplied by the opacity in force. */
	public void FillRect(float x1, float y1, float x2, float y2, int argb)
	{
		Paint p = new Paint();
		p.setColor(argb);
		// Only the colour's own alpha is scaled: 128 at opacity 0.5 becomes 64.
		p.setAlpha(Math.round(Color.alpha(argb) * alpha));
		GetCanvas().drawRect(x1, y1, x2, y2, p);
	}
}
