/*
 * Tests CSECounter by hand: each Tick moves the current value toward the target, and counters are
 * built with handlers that count arrivals and target changes. SetCurrentValue moves the target
 * with the value, so nothing is left to count afterwards.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A counter steps to its target at its speed and reports arrival once; SetCurrentValue jumps. */
public class CSECounterTest
{
	private int reached, changed;

	private CSECounter Counter(boolean adaptive)
	{
		CSECounter c = new CSECounter(adaptive);
		c.SetOnTargetReached(new SECore.CSEEvent() { public void Process() { reached++; } });
		c.SetOnTargetChanged(new SECore.CSEEvent() { public void Process() { changed++; } });
		return c;
	}

	@Test
	public void CountsToTargetAndFiresOnce()
	{
		CSECounter c = Counter(false);
		c.SetTargetValue(10, 2.5f);
		// Setting the same target again is not counted as a change.
		c.SetTargetValue(10, 2.5f);
		assertEquals(1, changed);
		// At 2.5 per tick, four ticks reach 10; the extra ticks fire no second arrival.
		c.Tick();
		assertEquals(2.5f, c.GetCurrentValue(), 0);
		for (int i = 0; i < 10; i++) c.Tick();
		assertEquals(10f, c.GetCurrentValue(), 0);
		assertEquals(1, reached);

		// A jump moves the target with it: nothing left to count, nothing reached.
		c.SetCurrentValue(3);
		c.Tick();
		assertEquals(3f, c.GetTargetValue(), 0);
		assertEquals(3f, c.GetCurrentValue(), 0);
		assertEquals(1, reached);
		// The jump counts as a second target change.
		assertEquals(2, changed);
	}

	@Test
	public void AdaptiveCoversLargeGapsQuickly()
	{
		CSECounter c = Counter(true);
		// At 0.3 per tick the plain counter covers only 200 * 0.3 = 60 in 200 ticks, while the
		// adaptive one covers the whole 1000.
		c.SetTargetValue(1000, 0.3f);
		for (int i = 0; i < 200; i++) c.Tick();
		assertEquals(1000f, c.GetCurrentValue(), 0);
		c = Counter(false);
		c.SetTargetValue(1000, 0.3f);
		for (int i = 0; i < 200; i++) c.Tick();
		assertEquals(60f, c.GetCurrentValue(), 0.01f);
	}
}
