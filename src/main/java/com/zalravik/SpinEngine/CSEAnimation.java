/*
 * Maps frame numbers to rectangles of a texture laid out as a grid, and draws one of them
 * stretched into a destination. Area, FrameW, FrameH and Cols recompute the grid from the current
 * texture and pattern on every call, so a change to either takes effect on the next draw.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;

/**
 * A frame sheet over a texture. Frames are pattern width x height texture pixels (0 = the whole
 * used area's dimension), read left to right, then top to bottom, inside the used area.
 */
public class CSEAnimation
{
	CSETexture image;
	private float patternW, patternH;
	private Rect used;
	/** Draws fractional frames as a cross-fade of two neighbouring frames. */
	boolean blending;

	public CSEAnimation() {}

	public void SetImage(CSETexture t) { image = t; }

	public void SetPatternWidth(float w) { patternW = w; }

	public void SetPatternHeight(float h) { patternH = h; }

	/** Restricts the frames to the area x, y, width, height of the texture. */
	public void SetUsedArea(int x, int y, int w, int h) { used = new Rect(x, y, x + w, y + h); }

	public void SetFrameBlending() { blending = true; }

	public void SetFrameBlending(boolean b) { blending = b; }

	/** The second flag's meaning is not given by the game; it is not used. */
	public void SetFrameBlending(boolean b, boolean unused) { blending = b; }

	private Rect Area()
	{
		Bitmap b = image.GetBitmap();
		return used != null ? used : new Rect(0, 0, b.getWidth(), b.getHeight());
	}

	private float FrameW(Rect a) { return patternW > 0 ? patternW : a.width(); }

	private float FrameH(Rect a) { return patternH > 0 ? patternH : a.height(); }

	/**
	 * At least one column, even when the frame is wider than the area.
	 */
	private int Cols(Rect a) { return Math.max(1, (int)(a.width() / FrameW(a))); }

	/** Number of frames in the sheet; 0 without a texture. */
	public int GetFrameCount()
	{
		if (image == null) return 0;
		Rect a = Area();
		// Example: a 256x128 area with 64x64 frames gives 4 columns and 2 rows, so 8 frames.
		return Cols(a) * Math.max(1, (int)(a.height() / FrameH(a)));
	}

	/** Frame size in texture pixels (width, height); 0 without a texture. */
	int FrameWidth() { return image == null ? 0 : Math.round(FrameW(Area())); }

	int FrameHeight() { return image == null ? 0 : Math.round(FrameH(Area())); }

	/** The texture rectangle of frame (clamped to the frames there are), inside the bitmap. */
	Rect FrameRect(int frame)
	{
		Rect a = Area();
		int n = GetFrameCount(), cols = Cols(a);
		// Out-of-range frames clamp to the first or the last frame.
		frame = Math.max(0, Math.min(n - 1, frame));
		float fw = FrameW(a), fh = FrameH(a);
		// In that grid, frame 5 lands at column 1, row 1: x = left + 64, y = top + 64.
		int x = Math.round(a.left + frame % cols * fw), y = Math.round(a.top + frame / cols * fh);
		Bitmap b = image.GetBitmap();
		// The right and bottom edges are cut at the bitmap, so a pattern that overhangs it never
		// reaches outside.
		return new Rect(x, y, Math.min(b.getWidth(), Math.round(x + fw)), Math.min(b.getHeight(), Math.round(y + fh)));
	}

	/** Draws frame stretched into dst (renderer coordinates) at opacity alpha. */
	public void DrawFrame(TRenderer r, int frame, RectF dst, float alpha) { DrawFrame(r, frame, dst, r.MakePaint(alpha)); }

	void DrawFrame(TRenderer r, int frame, RectF dst, Paint p)
	{
		// Checked here because FrameRect reads the bitmap without a check.
		if (image == null) return;
		Rect s = FrameRect(frame);
		// An empty source, such as a frame cut to nothing at the bitmap edge, is not drawn.
		if (!s.isEmpty()) r.GetCanvas().drawBitmap(image.GetBitmap(), s, dst, p);
	}
}
