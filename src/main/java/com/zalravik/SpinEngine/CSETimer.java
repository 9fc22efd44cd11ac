/*
 * Each tick adds FRAME_DELAY to elapsed and fires the event once elapsed reaches the interval,
 * then counts again from 0.
 */
package com.zalravik.SpinEngine;

/** An invisible window that runs its tick event every interval while it is enabled (Disable pauses it). */
public class CSETimer extends CSEWindow
{
	private SECore.CSEEvent onTick;
	private int interval, elapsed;

	public CSETimer() {}

	public void SetOnTickEvent(SECore.CSEEvent e) { onTick = e; }

	/** Milliseconds between two events, counted from now; 0 (the default) = every frame. */
	public void SetInterval(int ms)
	{
		interval = ms;
		elapsed = 0;
	}

	@Override
	protected void OnTick()
	{
		elapsed += SECore.FRAME_DELAY;
		// An interval of 100 fires on the 7th tick, at 112, because the leftover is dropped; an
		// interval of 0 fires every tick.
		if (elapsed < interval) return;
		elapsed = 0;
		if (onTick != null) onTick.Process();
	}
}
