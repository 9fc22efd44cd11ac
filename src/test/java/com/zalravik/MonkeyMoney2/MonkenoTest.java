/*
 * Plays Monkeno inside a running game through GameHarness. Open passes the menu, enters the game
 * and opens the feature with the same calls the cheat screen makes. TapNumber turns a number into
 * a design point on the two grids. The tests then read the game's bets, drawn balls and prize
 * counters directly. Each test builds its own harness with the default seed of 1, so the engine's
 * random numbers start alike in every test.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Vector;

/** Monkeno played through the running game: picking bets, a whole round, and the prize for the hits. */
@RunWith(RobolectricTestRunner.class)
// Native drawing: the legacy canvas keeps a text of every draw, which slows a long game down.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonkenoTest
{
	/** Starts the game, goes to the game screen and opens Monkeno the way the cheat screen does. */
	private static SlotsGame Open(GameHarness h)
	{
		// Three seconds reach the main menu, and (600, 270) is the Play point that StartTest also
		// taps to leave it.
		h.Run(3000);
		h.Tap(600, 270);
		h.Run(3000);
		SlotsGame g = h.Game();
		// The two calls open the feature directly; the 2000 ms that follow let its dialog appear
		// before any number is tapped.
		g.CheatScreenClick();
		g.SelectMonkenoFeature();
		h.Run(2000);
		return g;
	}

	/** Taps number n (1..80) on the grids. */
	private static void TapNumber(GameHarness h, int n)
	{
		// Numbers 1..40 lie on the upper grid and 41..80 on the lower, ten to a row; n 12 gives i
		// 11, so x 51 + 51.4 = 102.4 and y 113 + 51 * 1 = 164, while n 45 gives i 44, so x 256.6
		// and y 337 on the lower grid's first row.
		int i = n - 1;
		h.Tap(51 + 51.4f * (i % 10), (i < 40 ? 113 : 337) + 51 * (i % 40 / 10));
	}

	private static int Hits(SlotsGame g)
	{
		// Bets and drawn balls both hold numbers less one (tapping 5 stores 4), so contains
		// compares like with like.
		int hits = 0;
		for (int p : g.monkenoPicks) if (g.currentBets.contains(p)) hits++;
		return hits;
	}

	@Test
	public void BetsArePickedUpToTenAndUnpicked()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		// A single bet leaves Play inactive.
		TapNumber(h, 5);
		assertFalse(g.monkenoPlay.IsActive());
		for (int n : new int[] { 12, 23, 34, 41, 52, 63, 74, 80, 1, 77 }) TapNumber(h, n);
		// The eleventh tap finds ten bets already placed.
		assertEquals(Arrays.asList(4, 11, 22, 33, 40, 51, 62, 73, 79, 0), g.currentBets);
		// Ten bets make Play active, and Rebet is still inactive.
		assertTrue(g.monkenoPlay.IsActive());
		assertFalse(g.monkenoRebet.IsActive());
		// Tapping a placed number removes it: 41 is stored as 40, the others keep their order, and
		// the tenth selection slot becomes empty.
		TapNumber(h, 41);
		assertEquals(Arrays.asList(4, 11, 22, 33, 51, 62, 73, 79, 0), g.currentBets);
		assertNull(g.monkenoSelection[9]);
		assertFalse(g.monkenoPlay.IsActive());
		// Random fills ten bets, and the distinct count shows that none repeats.
		g.MonkenoRandomClick();
		assertEquals(10, g.currentBets.size());
		assertEquals(10, g.currentBets.stream().distinct().count());
		g.MonkenoClearClick();
		assertTrue(g.currentBets.isEmpty());
		assertNull(g.monkenoSelection[0]);
		assertFalse(g.monkenoPlay.IsActive());
		// The help page slides over the grid and out again on a tap.
		h.Tap(82, 576);
		h.Run(1000);
		// An x of 0 means the help page has fully slid in.
		assertEquals(0, g.monkenoHelpDialog.GetX(), 0);
		// While the help page covers the grid, a tap only closes it and places no bet; the next
		// tap on 7 places 6.
		TapNumber(h, 7);
		h.Run(1000);
		assertTrue(g.currentBets.isEmpty());
		TapNumber(h, 7);
		assertEquals(Arrays.asList(6), g.currentBets);
	}

	@Test
	public void ARoundDrawsTwentyBallsAndPaysTheHitsOnQuit()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		// Bets 1..10 are stored as 0..9.
		for (int n = 1; n <= 10; n++) TapNumber(h, n);
		float before = g.Winnings.value;
		// Play is tapped, then the loop waits up to 120 seconds of game time for all the balls to
		// be drawn.
		h.Tap(454, 576);
		for (int t = 0; t < 120 && g.monkenoPicks.size() < SlotsGame.MONKENO_PICKS; t++) h.Run(1000);
		h.Run(3000);
		assertEquals(SlotsGame.MONKENO_PICKS, g.monkenoPicks.size());
		int hits = Hits(g);
		// Each drawn ball stays on its cell, and a hit carries a tick besides its number.
		for (int i = 0; i < SlotsGame.MONKENO_PICKS; i++)
			assertEquals(g.currentBets.contains(g.monkenoPicks.get(i)) ? 2 : 1, g.monkenoPickImages[i].GetChildren().size());
		h.Run(7000);
		float prize = 0;
		// Only zero hits or more than three pay: zero uses column 0 and four or more use hits - 3,
		// so five hits read column 2; one to three hits leave prize at 0 and no dialog is tapped.
		if (hits == 0 || hits > 3)
		{
			prize = ItemSize.monkenoPrizes[ItemSize.PayLevel][hits == 0 ? 0 : hits - 3];
			assertEquals(prize, g.monkenoWon.GetCurrentValue(), 0.01f);
			// Quit on the round's dialog.
			h.Tap(474, 403);
			h.Run(2000);
		}
		h.Run(3000);
		// After the feature closes, Winnings has grown by exactly the prize and the game timer
		// runs again.
		assertEquals(before + prize, g.Winnings.value, 0.01f);
		assertFalse(SECore.IsChild(g.monkenoFeatureDialog));
		assertTrue(g.GameTimer.IsEnabled());
	}

	@Test
	public void HitCountGivesThePrize()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		g.MonkenoRandomClick();
		Vector<Integer> bets = g.currentBets;
		// Six of the bets among the twenty balls pays prize 3 and two lose the whole win; in the
		// second round six pay the doubled prize that its label shows.
		for (int[] round : new int[][] { { 0, 6 }, { 0, 2 }, { 1, 6 } })
		{
			int hits = round[1];
			// The round is set directly, and UpdateMonkenoWins refreshes the prize labels for that
			// round before the draw is forged.
			g.monkenoRound = (byte)round[0];
			g.UpdateMonkenoWins();
			g.monkenoPicks.clear();
			// The first `hits` bets are drawn, then the lowest numbers not bet fill up to twenty,
			// so exactly `hits` balls hit.
			g.monkenoPicks.addAll(bets.subList(0, hits));
			for (int n = 0; g.monkenoPicks.size() < SlotsGame.MONKENO_PICKS; n++)
				if (!bets.contains(n)) g.monkenoPicks.add(n);
			g.AnimateHolder();
			// AnimateHolder settles the forged draw, and the prize can be read from monkenoWon at
			// once.
			float won = g.monkenoWon.GetCurrentValue();
			// Round 1 doubles: six hits there pay column 3 times 2, while two hits in round 0 pay
			// nothing.
			assertEquals(hits == 6 ? ItemSize.monkenoPrizes[ItemSize.PayLevel][3] * (1 << round[0]) : 0, won, 0.01f);
			if (hits == 6) assertEquals(g.monkenoWins[3].GetCaption(), FeatureRulesTest.Money(won));
		}
	}
}
