/*
 * A mutable float pair; assign copies another vector's components into this one.
 */
package com.zalravik.iEngine;

/** A 2D vector of floats. */
public class TVec2
{
	public float x, y;

	public TVec2() {}

	public TVec2(float x, float y) { this.x = x; this.y = y; }

	public void assign(TVec2 v) { x = v.x; y = v.y; }
}
