/*
 * Gives the process one access point to the Android context, the window manager, the string table
 * and the uptime clock. Constructing a platform makes it the instance GetInstance returns. It also
 * drops the renderer, so the next TRenderer.GetInstance builds a fresh frame buffer.
 */
package com.zalravik.iEngine;

import android.content.Context;
import android.os.SystemClock;

/** The host platform: the window manager with its screen, the string table and the clock. */
public class TPlatform
{
	private static TPlatform instance;

	private final Context context;
	private final TWindowManager windowManager = new TWindowManager();
	private TStringTable stringTable;

	public TPlatform(Context context)
	{
		this.context = context;
		instance = this;
		TRenderer.Reset();
	}

	public static TPlatform GetInstance() { return instance; }

	public Context GetContext() { return context; }

	public TWindowManager GetWindowManager() { return windowManager; }

	public TStringTable GetStringTable()
	{
		// Built on the first call and kept for every later call.
		if (stringTable == null) stringTable = new TStringTable(context);
		return stringTable;
	}

	/** Milliseconds since the device started. */
	public long Timer() { return SystemClock.uptimeMillis(); }
}
