/*
 * Each window the spider visits goes to OnProcess together with Caller; with no OnProcess set,
 * nothing is called and Process returns false.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

/** A spider that hands each window, with Caller, to the OnProcess event. */
public class CSEWindowSpider extends TWindowSpider
{
	public Object Caller;
	public SECore.CSEWindowEvent OnProcess;

	public CSEWindowSpider() {}

	@Override
	public boolean Process(TWindow child)
	{
		if (OnProcess == null) return false;
		OnProcess.Process(child, Caller);
		return true;
	}
}
