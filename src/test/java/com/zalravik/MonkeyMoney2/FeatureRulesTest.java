/*
 * Plays the feature rules on a running SlotsGame by setting its fields and calling the rule
 * methods directly, then asserting the flags, spin counts, winnings and cocopot the rules leave
 * behind. It uses the helpers and strip patterns from FeaturesTest for opening the game, laying
 * strips, waiting and building the free-games caption. The tests that change the shared ItemSize
 * odds tables put the old value back in finally, so later tests see the original odds. Each test
 * builds its own GameHarness, so no game state carries over between tests.
 */
package com.zalravik.MonkeyMoney2;

import static com.zalravik.MonkeyMoney2.FeaturesTest.FreeGames;
import static com.zalravik.MonkeyMoney2.FeaturesTest.NONE;
import static com.zalravik.MonkeyMoney2.FeaturesTest.ONE;
import static com.zalravik.MonkeyMoney2.FeaturesTest.Open;
import static com.zalravik.MonkeyMoney2.FeaturesTest.Strip;
import static com.zalravik.MonkeyMoney2.FeaturesTest.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the bonus features rest on: thresholds, extra spins, double or lose, pairs, shell prizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatureRulesTest
{
	@Test
	public void ScatterCountsStartFreeGamesOrTheScratchCard()
	{
		GameHarness h = new GameHarness();
		// Lets startup run without tapping Play; only the scatter callback and its fields are
		// needed here.
		h.Run(3000);
		SlotsGame g = h.Game();
		// reel mode (7 = 6x4), feature running, scatters -> a win, free games, scratch card
		int[][] cases = { { 5, 0, 2, 0, 0, 0 }, { 5, 0, 3, 1, 1, 0 }, { 5, 0, 4, 1, 0, 1 }, { 7, 0, 3, 1, 0, 0 },
				{ 7, 0, 4, 1, 1, 0 }, { 7, 0, 5, 1, 0, 1 }, { 5, 1, 3, 0, 0, 0 } };
		// Each row is reel mode, feature running, scatter count, then the expected win, free games
		// and scratch card. For example, { 7, 0, 4, 1, 1, 0 } is 6x4 mode with no feature running:
		// four scatters pay and start free games but not the scratch card.
		for (int[] c : cases)
		{
			g.reelCount[0] = c[0];
			g.FeatureActive = c[1] == 1;
			// Both flags and the spin count are cleared for every row, so a value set by the row
			// before cannot pass the next row's asserts.
			g.ActivateFeature = g.ActivateScratchFeature = false;
			g.RemainingSpins = 0;
			// The FloatPtr is an output argument whose value this test never checks.
			assertEquals(c[3] == 1, g.Symbol6FeatureCallback(c[2], new SECore.FloatPtr(0)));
			assertEquals(c[4] == 1, g.ActivateFeature);
			assertEquals(c[5] == 1, g.ActivateScratchFeature);
			// Fifteen spins are expected only with no feature running and at least 4 scatters in
			// mode 7 or 3 otherwise. The last row, { 5, 1, 3, ... }, expects 0 because a feature
			// is already running.
			assertEquals(c[1] == 0 && c[2] >= (c[0] == 7 ? 4 : 3) ? 15 : 0, g.RemainingSpins, 0);
		}
	}

	@Test
	public void CoinsInAFreeSpinAddSpinsByTheirCount()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = FeaturesTest.StartFreeGames(h);
		// The saved odds and the bonus row both belong to the current pay level. The odds are put
		// back in finally.
		float odds = ItemSize.monkeyAppearsOdds[ItemSize.PayLevel];
		int[] bonus = ItemSize.scatterBonus[ItemSize.PayLevel];
		// three coins on reel 2, then seven (past the table's last entry, for six coins)
		int[][][] spins = { { NONE, NONE, { 5 }, NONE, NONE }, { { 5, 5, 0 }, { 5, 5, 0 }, { 5, 5, 0 }, ONE, NONE } };
		try
		{
			// no monkey: its wild could cover a coin
			ItemSize.monkeyAppearsOdds[ItemSize.PayLevel] = 0;
			for (int k = 0; k < 2; k++)
			{
				// The strips are laid only once the reels turn, so they are what the spin stops
				// on.
				Until(h, () -> g.reelSet.Running(), 20000);
				for (int i = 0; i < 5; i++) Strip(g, i, spins[k][i]);
				// Three coins expect bonus[0]. In the second spin, reels 0 to 2 hold two coins
				// each and reel 3 holds one, seven in all, and the test expects bonus[3], the
				// entry for six.
				int left = (int)g.RemainingSpins, target = left + bonus[k == 0 ? 0 : 3];
				// A positive TargetSpins marks the start of the count-up; until it ends, the label
				// still shows the old count.
				Until(h, () -> g.TargetSpins > 0, 20000);
				assertEquals(target, g.TargetSpins);
				assertEquals(FreeGames(left), g.FreeGamesLabel.GetCaption());
				// A negative TargetSpins marks the end of the count-up, when RemainingSpins has
				// reached the target.
				Until(h, () -> g.TargetSpins < 0, 30000);
				assertEquals(target, (int)g.RemainingSpins);
				assertEquals(FreeGames(target), g.FreeGamesLabel.GetCaption());
			}
		}
		finally
		{
			ItemSize.monkeyAppearsOdds[ItemSize.PayLevel] = odds;
		}
	}

	@Test
	public void AToucanDoublesAsItsOddsSayOrLosesTheWin()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		int odds = ItemSize.toucanDoubleOdds[ItemSize.PayLevel];
		try
		{
			// A stake of 10 gives 20, then 40, then 0 over the three rolls.
			g.Winnings.value = 10;
			g.StartToucanDoubleFeature();
			Until(h, () -> g.keepWinBtn.IsActive(), 5000);
			// odds 100: every roll doubles; -1: every roll loses
			ItemSize.toucanDoubleOdds[ItemSize.PayLevel] = 100;
			for (int i = 0; i < 3; i++)
			{
				// The third roll runs with odds -1, so it loses the 40.
				if (i == 2) ItemSize.toucanDoubleOdds[ItemSize.PayLevel] = -1;
				// Taps 100 px inside toucan i's position.
				h.Tap(g.toucanPosX[i] + 100, g.toucanPosY[i] + 100);
				// Keep winnings is off while the roll plays out.
				assertFalse(g.keepWinBtn.IsActive());
				h.Run(2000);
				assertEquals(i < 2 ? 10 << (i + 1) : 0, g.Winnings.value, 0);
				// After a double, both Keep winnings and another toucan pick are open again. After
				// the loss neither is.
				assertEquals(i < 2, g.keepWinBtn.IsActive() && g.canSelectToucan);
			}
			// After the loss the dialog closes by itself.
			Until(h, () -> !SECore.IsChild(g.toucanDoubleDialog), 5000);
		}
		finally
		{
			ItemSize.toucanDoubleOdds[ItemSize.PayLevel] = odds;
		}
	}

	@Test
	public void ATurnedPairPaysFiftyOrAHundredBetsOrStartsItsFeature()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		g.InitScratchFeature();
		Until(h, () -> g.canScratch, 5000);
		float bet = g.BetAmount[0];
		// kinds of the three tiles turned; the last one was just turned
		int[][] cards = { { 0, 1, 4 }, { 0, 1, 0 }, { 4, 1, 1 }, { 4, 0, 4 }, { 5, 1, 5 }, { 2, 3, 3 } };
		for (int[] c : cards)
		{
			g.Winnings.value = 0;
			g.ActivateShellGame = g.ActivateMonkeno = false;
			// Tiles 0 to 2 count as turned and the other six as hidden.
			for (int i = 0; i < 9; i++) g.bonusAwarded[i] = i < 3;
			System.arraycopy(c, 0, g.scratchBonuses, 0, 3);
			// Only the last turned tile is checked against the earlier ones. So { 0, 1, 4 } is no
			// pair and scratching goes on.
			g.lastBonus = 2;
			g.CheckScratchBonusAwarded();
			// For example, { 4, 1, 1 } pairs kind 1 and pays 100 bets. { 4, 0, 4 } pairs kind 4
			// and starts the shell game. { 2, 3, 3 } pairs kind 3, which ends the card but pays
			// nothing and starts nothing.
			boolean pair = c[0] == c[2] || c[1] == c[2];
			assertEquals(!pair, g.canScratch);
			assertEquals(pair ? (c[2] == 0 ? 50 : c[2] == 1 ? 100 : 0) * bet : 0, g.Winnings.value, 0.001f);
			assertEquals(pair && c[2] == 4, g.ActivateShellGame);
			assertEquals(pair && c[2] == 5, g.ActivateMonkeno);
		}
		// Clears the flags the last card may have left set.
		g.ActivateShellGame = g.ActivateMonkeno = false;
	}

	/**
	 * Reads the caption of the dialog's second child, which the test compares with the round
	 * amount.
	 */
	static String Card(CSEDialog d) { return ((CSELabel)d.GetChildren().get(1)).GetCaption(); }

	static String Money(float v)
	{
		// Formats through a CSELabel with auto-format on, so the expected text matches how the
		// game formats money.
		CSELabel l = new CSELabel();
		l.SetCaptionAutoFormat(true);
		l.SetCaption(v);
		return l.GetCaption();
	}

	@Test
	public void ShellRoundsPayAQuarterOfTheCocopotDoubledEachRound()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		// A cocopot of 4000 gives a first round of 1000, a quarter.
		g.JungleJackpot = 4000;
		g.InitializeShellGame();
		h.Run(2000);
		// the incoming round card, and the outgoing one of the round before
		for (int r = 0; r < 4; r++)
		{
			g.ShowJackpotRoundDialog();
			assertEquals(r, g.currentRound);
			assertEquals(Money(1000 << r), Card(g.newRoundDialog));
			if (r > 0) assertEquals(Money(1000 << (r - 1)), Card(g.oldRoundDialog));
		}
		// quitting before round 2 takes the round's prize out of the cocopot
		g.currentRound = 1;
		// Round 1's prize of 2000 comes out of the 4000 cocopot, which leaves 2000.
		g.SelectQuitJackpot();
		assertEquals(2000, g.Winnings.value, 0.01f);
		assertEquals(2000, g.JungleJackpot, 0);
		// the won dialog pays the round's prize and refills the cocopot to 2000
		g.currentRound = 3;
		g.JungleJackpot = 3000;
		// The test expects round 3's 8000 to be paid even though the cocopot holds only 3000. It
		// is still refilled to 2000.
		g.AddCocopotWonText();
		assertEquals(8000, g.Winnings.value, 0.01f);
		assertEquals(2000, g.JungleJackpot, 0);
	}
}
