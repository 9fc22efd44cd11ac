/*
 * Holds a colour with byte channels and packs it into an Android ARGB int.
 */
package com.zalravik.iEngine;

/** A colour with byte channels, given as red, green, blue, alpha. */
public class TColor32
{
	/**
	 * Java bytes are signed, so ToARGB masks each one with 255 to read -1 as 255.
	 */
	public byte r, g, b, a;

	public TColor32(byte r, byte g, byte b, byte a) { this.r = r; this.g = g; this.b = b; this.a = a; }

	/** The Android ARGB int of this colour. */
	public int ToARGB() { return android.graphics.Color.argb(a & 255, r & 255, g & 255, b & 255); }
}
