/*
 * A plain holder of four integers, with a containment test that reads them as corners.
 */
package com.zalravik.iEngine;

/** Four integers; each consumer reads them as corners or as x, y, width, height. */
public class TRect
{
	public int x1, y1, x2, y2;

	public TRect(int x1, int y1, int x2, int y2) { this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2; }

	/**
	 * The casts truncate toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
	 */
	public TRect(float x1, float y1, float x2, float y2) { this((int)x1, (int)y1, (int)x2, (int)y2); }

	/** Corner test: x1,y1 inclusive, x2,y2 exclusive. */
	public boolean Contains(TPoint p) { return p.x >= x1 && p.x < x2 && p.y >= y1 && p.y < y2; }
}
