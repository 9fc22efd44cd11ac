/*
 * Extends TWindow unchanged, giving the SpinEngine's widgets one common base type.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TWindow;

/** Base of the SpinEngine's windows and widgets. */
public class CSEWindow extends TWindow
{
	public CSEWindow() {}
}
