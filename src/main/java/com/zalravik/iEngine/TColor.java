/*
 * Holds a colour with float channels and packs it into an Android ARGB int by scaling each channel
 * by 255.
 */
package com.zalravik.iEngine;

/** A colour with float channels 0..1, given as red, green, blue, alpha. */
public class TColor
{
	public float r, g, b, a;

	public TColor(float r, float g, float b, float a) { this.r = r; this.g = g; this.b = b; this.a = a; }

	/** The Android ARGB int of this colour. */
	public int ToARGB()
	{
		// Each product is truncated, so 0.5 becomes 127, not 128.
		return android.graphics.Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
	}
}
