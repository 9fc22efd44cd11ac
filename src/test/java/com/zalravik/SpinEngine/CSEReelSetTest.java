/*
 * Tests CSEReelSet's static evaluators on hand-built grids, then a full spin driven by Tick. Grids
 * are indexed by reel and then row. Pay callbacks record their name and the count they were asked
 * with in calls, so each test can check which symbols were asked. The spin test writes symbols
 * into the cells that will land on the payline, then checks the order of the land, end and pay
 * callbacks, which all end up in the same log.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEReelSet.PaylineInfo;
import com.zalravik.SpinEngine.CSEReelSet.Symbol;

import org.junit.Test;

import java.util.ArrayList;

/** Line and scatter evaluation, and a spin: landing order, the index model, evaluation before the spin end. */
public class CSEReelSetTest
{
	/**
	 * Shared log of the pay and reel callbacks, in call order; the first three tests read it and
	 * then clear it.
	 */
	private final ArrayList<String> calls = new ArrayList<String>();

	/** A pay callback logging its calls: name count; pays count * unit from 3 of a kind on. */
	private SECore.CSESymbolEvent Pays(final String name, final float unit)
	{
		return new SECore.CSESymbolEvent()
		{
			public boolean Process(int n, SECore.FloatPtr w)
			{
				assertTrue("asked with " + n, n >= 1 && n <= CSEReelSet.MAX_COUNT);
				calls.add(name + n);
				// Pays count times unit only from three of a kind up, and returns false when it
				// pays nothing.
				w.value = n >= 3 ? n * unit : 0;
				return w.value > 0;
			}
		};
	}

	// ids: 0 A, 1 B, 2 wild, 3 scatter
	private Symbol[] Symbols()
	{
		// The last flag marks the wild, which pays 5 per symbol; the third flag marks the scatter,
		// whose second callback F pays nothing.
		return new Symbol[] { new Symbol(Pays("A", 1), null, false, false), new Symbol(Pays("B", 2), null, false, false),
				new Symbol(Pays("W", 5), null, false, true), new Symbol(Pays("S", 3), Pays("F", 0), true, false) };
	}

	private static final int[] MIDDLE = { 1, 1, 1, 1, 1 };

	private static int[][] Grid(int... middle)
	{
		int[][] g = new int[middle.length][];
		// Every reel has B above and below its chosen middle symbol, so MIDDLE, row 1 on all five
		// reels, reads only the chosen symbols.
		for (int i = 0; i < middle.length; i++) g[i] = new int[] { 1, middle[i], 1 };
		return g;
	}

	@Test
	public void WildsSubstituteAndAWildRunPaysOnItsOwn()
	{
		PaylineInfo i = CSEReelSet.EvaluateLine(Grid(2, 0, 2, 0, 1), MIDDLE, Symbols());
		// Counting the wilds as A, the line W A W A B gives a run of 4, which pays 4 × 1.
		assertEquals(4.0f, i.PayAmount, 0);
		assertEquals(2, i.Wildcards);
		assertEquals(4, i.Run);
		// three wilds then B: the wild run (3 x 5) beats B's run of 4 (4 x 2)
		i = CSEReelSet.EvaluateLine(Grid(2, 2, 2, 1, 0), MIDDLE, Symbols());
		// The line W W W B A: B with the three wilds makes a run of 4 worth 8, while the three
		// wilds alone pay 15 and win.
		assertEquals(15.0f, i.PayAmount, 0);
		assertEquals(3, i.Run);
		assertTrue(calls.contains("B4") && calls.contains("W3"));
	}

	@Test
	public void RunsStartAtReelZeroAndScattersBreakThem()
	{
		// A four times from reel 1: only B on reel 0 counts, for 1
		PaylineInfo i = CSEReelSet.EvaluateLine(Grid(1, 0, 0, 0, 0), MIDDLE, Symbols());
		assertEquals(0.0f, i.PayAmount, 0);
		assertEquals(0, i.Wildcards);
		// Reel 0 holds B and reel 1 holds A, so the run is one B, which pays 0; the A run that
		// starts on reel 1 is never asked.
		assertEquals("[B1]", calls.toString());
		calls.clear();
		// a scatter ends the run; a line starting with one pays nothing and asks no one
		assertEquals(0.0f, CSEReelSet.EvaluateLine(Grid(0, 0, 3, 0, 0), MIDDLE, Symbols()).PayAmount, 0);
		assertEquals(0.0f, CSEReelSet.EvaluateLine(Grid(3, 0, 0, 0, 0), MIDDLE, Symbols()).PayAmount, 0);
		// The line A A S asks A with 2; a line that starts with the scatter asks nobody.
		assertEquals("[A2]", calls.toString());
	}

	@Test
	public void ScattersCountAnywhereInViewCappedAtTheTableSize()
	{
		Symbol[] s = Symbols();
		int[][] g = { { 3, 0, 0 }, { 0, 0, 3 }, { 0, 0, 0 }, { 3, 0, 0 }, { 0, 0, 0 } };
		boolean[][] won = new boolean[5][3];
		// Three scatters in view pay 3 × 3 and mark only their own cells, and F is then asked with
		// the same count.
		assertEquals(9.0f, CSEReelSet.EvaluateScatter(g, 3, s[3], won), 0);
		assertTrue(won[0][0] && won[1][2] && won[3][0] && !won[0][1]);
		assertEquals("[S3, F3]", calls.toString());
		calls.clear();
		int[][] full = { { 3, 3, 3, 3 }, { 3, 3, 3, 3 } };
		// Eight scatters on the 2 by 4 grid are asked as 6, paying 18; the grid without a scatter
		// asks nobody.
		assertEquals(18.0f, CSEReelSet.EvaluateScatter(full, 3, s[3], new boolean[2][4]), 0);
		assertEquals(0.0f, CSEReelSet.EvaluateScatter(Grid(0, 0, 0), 3, s[3], won), 0);
		assertEquals("[S6, F6]", calls.toString());
	}

	@Test
	public void ReelsLandInOrderOnTheCellsTheGameReckonsAndAreEvaluatedBeforeTheSpinEnd()
	{
		final CSEReelSet set = new CSEReelSet();
		set.AddSymbol(null, 0, 0, 10, Pays("A", 1));
		set.AddSymbol(null, 0, 0, 10, Pays("B", 2));
		set.SetPaylineUpdater(new SECore.CSEEvent() { public void Process() {
			calls.add("lines");
			set.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 8, 9, 10); } });
		set.SetReelHeight(20);
		set.SetBounds(0, 0, 500, 300);
		set.SetBouncebackSpeed(3);
		set.RandomizeReels();
		set.SetOnReelLand(new SECore.CSEReelEvent() { public void Process(int reel) { calls.add("land" + reel); } });
		set.SetOnReelSpinEnd(new SECore.CSEReelEvent() { public void Process(int reel) { calls.add("end" + reel); } });
		set.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() {
			calls.add("spin end " + set.GetPaylineInfo(0).PayAmount); } });
		// The payline updater has already run during setup, so one payline exists before any spin.
		assertEquals(1, set.GetPaylineCount());
		for (int i = 0; i < 5; i++) set.Spin(i, 3 + 4 * i);
		for (int t = 0; t < 3; t++) set.Tick();
		// mid-cell with n whole symbols left, the cells at rows n+1.. land; write A to the middle one
		int n = (int)(set.GetRemainingSpin(4) / set.GetSymbolHeight());
		// Writes A (0) on every reel into the cell two rows past the remaining whole symbols, the
		// middle of the cells that will land.
		for (int i = 0; i < 5; i++) set.SetReelItem(i, (int)(set.GetRemainingSpin(i) / set.GetSymbolHeight()) + 2, 0);
		assertTrue(n > 0 && set.Running());
		for (int t = 0; t < 100 && set.Running(); t++) set.Tick();
		assertFalse(set.Running());
		// The updater ran once and first, each reel lands and then ends in reel order, and the
		// line is evaluated as five A, paying 5, before spin end reads PayAmount.
		assertEquals("[lines, land0, end0, land1, end1, land2, end2, land3, end3, land4, end4, A5, spin end 5.0]", calls.toString());
		assertEquals(0, set.GetStartSymbol(4));
		// Only the winning cell on the payline row of reel 4 is animated.
		assertTrue(set.IsReelItemAnimated(4, 1) && !set.IsReelItemAnimated(4, 0));
		// Terminate lands the rest at once, still in order and with the events
		calls.clear();
		set.Spin(0, 2);
		set.Spin(1, 1);
		set.Terminate();
		assertFalse(set.Running());
		assertEquals("land0", calls.get(0));
		// Terminate still raises each land followed by its end, so land1 sits at index 2.
		assertEquals("land1", calls.get(2));
		assertTrue(calls.get(calls.size() - 1).startsWith("spin end"));
	}
}
