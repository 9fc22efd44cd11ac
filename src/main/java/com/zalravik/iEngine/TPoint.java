/*
 * A plain mutable pair of integer coordinates with no behaviour.
 */
package com.zalravik.iEngine;

/** A point in integer design coordinates. */
public class TPoint
{
	public int x, y;

	public TPoint() {}

	public TPoint(int x, int y) { this.x = x; this.y = y; }
}
