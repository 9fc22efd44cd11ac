/*
 * Wraps an Android Typeface with a default size and alignment, measures text at that size and
 * draws multi-line text aligned inside a box. If loading fails, the default typeface is kept.
 */
package com.zalravik.SpinEngine;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

/** A typeface loaded from the assets (fonts/*.fnt are TrueType files) with a size in design pixels. */
public class CSEFont
{
	/** Alignment bit flags: one horizontal OR one vertical; no vertical flag means top. */
	public enum TextAlignment
	{
		/**
		 * The values are single bits, so one horizontal flag and one vertical flag combine with
		 * OR.
		 */
		kHAlignLeft(1), kHAlignCenter(2), kHAlignRight(4), kVAlignTop(8), kVAlignCenter(16), kVAlignBottom(32);

		private final int value;

		TextAlignment(int v) { value = v; }

		public int getValue() { return value; }
	}

	/**
	 * Each preset is one horizontal flag OR'd with the top flag.
	 */
	public static final int Text_AlignLeft = 1 | 8, Text_AlignCenter = 2 | 8, Text_AlignRight = 4 | 8;

	private Typeface typeface = Typeface.DEFAULT;
	private int size = 20;
	private int alignment = Text_AlignLeft;

	public CSEFont() {}

	/** Loads the typeface at assetPath; the default typeface stays when that fails. */
	public void Create(String assetPath)
	{
		try
		{
			// The asset is read through the platform's Android context.
			typeface = Typeface.createFromAsset(TPlatform.GetInstance().GetContext().getAssets(), assetPath);
		}
		catch (Exception e)
		{
			Log.w("CSEFont", "cannot load " + assetPath + ": " + e);
		}
	}

	public void SetFontSize(int s) { size = s; }

	public int GetFontSize() { return size; }

	public void SetAlignment(int flags) { alignment = flags; }

	public Typeface GetTypeface() { return typeface; }

	/** Width of text at the font's size, in design pixels. */
	public int GetTextWidth(String text) { return Math.round(MakePaint(size).measureText(text)); }

	private Paint MakePaint(int textSize)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(typeface);
		p.setTextSize(textSize);
		return p;
	}

	/**
	 * Draws text (lines split at '\n') inside box with the given size, alignment flags and ARGB
	 * colour, whose alpha is multiplied by the renderer's opacity.
	 */
	public void DrawText(TRenderer r, String text, RectF box, int textSize, int align, int argb)
	{
		Paint p = MakePaint(textSize);
		p.setColor(argb);
		p.setAlpha(Math.round(Color.alpha(argb) * r.GetAlpha()));
		Paint.FontMetrics fm = p.getFontMetrics();
		// The -1 limit keeps trailing empty lines, so "a\n" counts as two lines.
		String[] lines = text.split("\n", -1);
		// Line height is descent minus ascent; y starts at the top of the first line.
		float lh = fm.descent - fm.ascent, y = box.top;
		// In a 100 high box, two 30 high lines start at y = top + 20.
		if ((align & TextAlignment.kVAlignCenter.value) != 0) y += (box.height() - lh * lines.length) / 2;
		else if ((align & TextAlignment.kVAlignBottom.value) != 0) y = box.bottom - lh * lines.length;
		for (String line : lines)
		{
			float w = p.measureText(line), x = box.left;
			if ((align & TextAlignment.kHAlignCenter.value) != 0) x += (box.width() - w) / 2;
			else if ((align & TextAlignment.kHAlignRight.value) != 0) x = box.right - w;
			// Subtracting the negative ascent turns the line's top into its baseline.
			r.GetCanvas().drawText(line, x, y - fm.ascent, p);
			y += lh;
		}
	}
}
