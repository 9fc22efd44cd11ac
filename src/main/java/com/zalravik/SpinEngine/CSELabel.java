/*
 * Draws a caption into the window's bounds through CSEFont.DrawText: first an optional black
 * shadow copy shifted by shadowOffset, then the text in argb. The numeric SetCaption overloads
 * format at call time, so SetCaptionAutoFormat and SetDigitCount only affect numbers set after
 * them.
 */
package com.zalravik.SpinEngine;

import android.graphics.Color;
import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;

/**
 * A window showing a caption in a font, colour and alignment, with an optional drop shadow.
 * With auto-format on, numeric captions read as money: the value with two decimals (SetDigitCount).
 */
public class CSELabel extends CSEWindow
{
	/**
	 * A single fallback font shared by every label that has none, created on the first paint that
	 * needs it.
	 */
	private static CSEFont defaultFont;

	private String caption = "";
	protected CSEFont font;
	protected int fontSize = 20;
	private int alignment = CSEFont.Text_AlignLeft;
	private int argb = Color.WHITE;
	private boolean shadow;
	private float shadowOffset = 1, shadowAlpha = 0.5f;
	protected boolean autoFormat;
	private int digits = 2;

	public CSELabel() {}

	public CSELabel(String caption) { SetCaption(caption); }

	public void SetFont(CSEFont f, int size)
	{
		font = f;
		fontSize = size;
	}

	/**
	 * Null becomes the empty string, so OnPaint's isEmpty check never meets null, and an empty
	 * caption draws nothing.
	 */
	public void SetCaption(String s) { caption = s == null ? "" : s; }

	/** The text shown. */
	public String GetCaption() { return caption; }

	public void SetCaption(float v)
	{
		// Without auto-format, whole values drop the fraction: 5f gives "5" and 2.5f gives "2.5".
		caption = autoFormat ? SECore.FormatString(v, digits) : v == (long)v ? Long.toString((long)v) : Float.toString(v);
	}

	public void SetCaption(long v) { caption = autoFormat ? SECore.FormatString(v, digits) : Long.toString(v); }

	public void SetCaptionAutoFormat() { SetCaptionAutoFormat(true); }

	public void SetCaptionAutoFormat(boolean on) { autoFormat = on; }

	/** Decimals shown by auto-formatted numbers. */
	public void SetDigitCount(int n) { digits = n; }

	/** CSEFont.TextAlignment flags (or a Text_Align* constant). */
	public void SetAlignment(int flags) { alignment = flags; }

	/** Text colour: (alpha, red, green, blue) 0..1. */
	public void SetColor(float a, float r, float g, float b)
	{
		argb = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	/** Drop shadow: black text offset by offset pixels at opacity alpha. */
	public void SetShadow(boolean on, float offset, float alpha)
	{
		shadow = on;
		shadowOffset = offset;
		shadowAlpha = alpha;
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		if (caption.isEmpty()) return;
		CSEFont f = font;
		if (f == null)
		{
			if (defaultFont == null) defaultFont = new CSEFont();
			f = defaultFont;
		}
		// The shadow's alpha is the text's alpha times shadowAlpha, so 255 at 0.5 gives 128.
		if (shadow)
			f.DrawText(r, caption, new RectF(shadowOffset, shadowOffset, width + shadowOffset, height + shadowOffset), fontSize, alignment,
					Color.argb(Math.round(Color.alpha(argb) * shadowAlpha), 0, 0, 0));
		f.DrawText(r, caption, new RectF(0, 0, width, height), fontSize, alignment, argb);
	}
}
