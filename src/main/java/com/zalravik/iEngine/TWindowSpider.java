/*
 * Override Process to act on each window; the base version does nothing and returns false.
 */
package com.zalravik.iEngine;

/** Visitor handed each child window by TWindow.ForEachChild. */
public class TWindowSpider
{
	public TWindowSpider() {}

	/** Called for each child; returns true when the child was processed. */
	public boolean Process(TWindow child) { return false; }
}
