/*
 * Keeps a list of symbol placements and repaints the whole page from it. Each paint draws the
 * background, then for each placement the reel set's symbol picture and a column of "count   pay"
 * lines. Those lines come from calling the symbol's pay callback for every count from the reel
 * count, capped at CSEReelSet.MAX_COUNT, down to 1. Counts the callback declines are left out, and
 * the lines are centred vertically on the symbol box. The page claims every touch and fires the
 * click event when a release lands in the hotspot.
 */
package com.zalravik.SpinEngine;

import android.graphics.Paint;
import android.graphics.RectF;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;

import java.util.ArrayList;

/**
 * The pay table page: a background with, for each symbol placed on it, the symbol's picture and
 * what 1..N of a kind pay, asked from the reel set's callbacks while the page is being drawn (the
 * callbacks give paytable values only while the page's dialog is shown). A tap in the hotspot
 * fires the click event.
 */
public class CSEPaytable extends CSEWindow
{
	/**
	 * Width of the text column to the right of the symbol box: right-aligned text is anchored at
	 * its right edge and centred text at its middle.
	 */
	private static final float TEXT_WIDTH = 105;

	private static final class Entry
	{
		int symbol, x, y, align;
		boolean special;
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();
	private CSEReelSet reelSet;
	private CSETexture background;
	private CSEFont font;
	private float fontSize = 20;
	private int colour = 0xffffffff, symbolW = 127, symbolH = 119;
	private RectF hotspot;
	private SECore.CSEEvent onClick;

	public CSEPaytable() { SetBounds(0, 0, 800, 600); }

	public void SetReelSet(CSEReelSet r) { reelSet = r; }

	public void SetBackgroundImage(CSETexture t) { background = t; }

	public void SetFont(CSEFont f, float size, TColor32 c)
	{
		font = f;
		fontSize = size;
		colour = c.ToARGB();
	}

	/** Size of the box a symbol's picture is drawn in; its pays stand right of it. */
	public void SetSymbolSize(int w, int h) { symbolW = w; symbolH = h; }

	/** Corners of the area that fires the click event. */
	public void SetHotspot(float x1, float y1, float x2, float y2) { hotspot = new RectF(x1, y1, x2, y2); }

	/** Places a symbol's box at (x, y); a special one gets no picture (the game lays its own there). */
	public void SetSymbol(int symbol, int x, int y, boolean special, int align)
	{
		Entry e = new Entry();
		e.symbol = symbol; e.x = x; e.y = y; e.special = special; e.align = align;
		entries.add(e);
	}

	public void SetOnClickEvent(SECore.CSEEvent e) { onClick = e; }

	@Override
	protected boolean OnMouseDown(TPoint p) { return true; }

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		if (hotspot != null && hotspot.contains(p.x, p.y) && onClick != null) onClick.Process();
		return true;
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		if (background != null) r.DrawBitmap(background.GetBitmap(), null, new RectF(0, 0, width, height), 1);
		// the callbacks answer with paytable values only while the dialog holding this page is shown
		if (reelSet == null || !IsShown()) return;
		Paint p = r.MakePaint(1);
		p.setColor(colour);
		// setColor replaces the alpha, so it is set again as the colour's own alpha times the
		// renderer's alpha: 255 at 0.5 gives 128.
		p.setAlpha(Math.round(((colour >>> 24) & 255) * r.GetAlpha()));
		p.setTextSize(fontSize);
		if (font != null && font.GetTypeface() != null) p.setTypeface(font.GetTypeface());
		for (Entry e : entries)
		{
			if (!e.special) reelSet.DrawSymbol(r, e.symbol, 0, new RectF(e.x, e.y, e.x + symbolW, e.y + symbolH), 1);
			SECore.CSESymbolEvent cb = reelSet.GetPayCallback(e.symbol);
			if (cb == null) continue;
			ArrayList<String> texts = new ArrayList<String>();
			// Counts run from highest to lowest, so the top line shows the most of a kind.
			for (int n = Math.min(reelSet.GetReelCount(), CSEReelSet.MAX_COUNT); n >= 1; n--)
			{
				SECore.FloatPtr pay = new SECore.FloatPtr(0);
				// The callback writes the pay into the FloatPtr; only counts it answers true to
				// get a line.
				if (cb.Process(n, pay)) texts.add(n + "   " + SECore.FormatString(pay.value, 2));
			}
			boolean right = e.align == CSEFont.Text_AlignRight, centre = e.align == CSEFont.Text_AlignCenter;
			p.setTextAlign(right ? Paint.Align.RIGHT : centre ? Paint.Align.CENTER : Paint.Align.LEFT);
			float x = e.x + symbolW + (right ? TEXT_WIDTH : centre ? TEXT_WIDTH / 2 : 0);
			// Lines are 1.2 font sizes apart, and adding fontSize moves the first baseline down
			// into the centred block: with a 119-pixel box, three lines at size 20 start at e.y +
			// (119 - 72) / 2 + 20 = e.y + 43.5.
			float line = fontSize * 1.2f, y = e.y + (symbolH - texts.size() * line) / 2 + fontSize;
			for (String t : texts) { r.GetCanvas().drawText(t, x, y, p); y += line; }
		}
	}
}
