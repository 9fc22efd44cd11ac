/*
 * Plays the bonus features end to end on a GameHarness by tapping screen coordinates and letting
 * game time pass, then checks labels, winnings and the balance. The shared helpers open the game,
 * lay symbol patterns on the strips during a spin and wait on a condition; FeatureRulesTest reuses
 * them. Most tests end by tapping Spin once more and checking that the balance rose by the
 * winnings less the bet, which shows the win was paid on the next spin. The MaxiCash test sets
 * static JackpotWeb fields through reflection and puts the trigger odds back in finally.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * The bonus features played through the running game on taps, from the spin that lands the
 * scatters (placed on the strips while the reels turn) to the pay in the balance: free games,
 * the toucan double, the scratch card, the shell game and MaxiCash.
 */
@RunWith(RobolectricTestRunner.class)
// Native drawing: the legacy canvas keeps a text of every draw, which slows a long game down.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturesTest
{
	/** Strip patterns: any three cells in a row of one hold exactly one scatter (symbol 5), or none. */
	static final int[] ONE = { 5, 0, 1 }, NONE = { 0, 1, 2 };

	/** Starts the program and taps Play; MaxiCash is switched off (an option) so no jackpot breaks in. */
	static SlotsGame Open(GameHarness h)
	{
		h.Run(3000);
		// Taps Play on the start screen.
		h.Tap(600, 270);
		h.Run(3000);
		h.Game().playMaxiCash[0] = false;
		return h.Game();
	}

	/** Fills every cell of the reel's strip with the pattern, repeated. */
	static void Strip(SlotsGame g, int reel, int... pattern)
	{
		// The pattern repeats down the strip. ONE on a six-cell strip gives 5, 0, 1, 5, 0, 1, so
		// any three rows in a row hold exactly one scatter.
		for (int r = 0; r < g.reelSet.GetReelHeight(); r++) g.reelSet.SetReelItem(reel, r, pattern[r % pattern.length]);
	}

	/** Taps Spin, then lays the strips while the reels turn. */
	static void Spin(GameHarness h, SlotsGame g, int[]... strips)
	{
		// Spin is tapped first so the strips are laid while the reels are already turning.
		h.Tap(745, 566);
		for (int i = 0; i < strips.length; i++) Strip(g, i, strips[i]);
	}

	/** Lets game time pass until the condition holds (at most ms). */
	static void Until(GameHarness h, BooleanSupplier c, int ms)
	{
		// The condition is checked before each 100 ms step, so ms 5000 allows at most 50 steps.
		// The final assert fails the test if the condition never came true.
		for (int t = 0; t < ms && !c.getAsBoolean(); t += 100) h.Run(100);
		assertTrue(c.getAsBoolean());
	}

	/**
	 * Builds the expected caption from the count and the localized "freeGames" string.
	 */
	static String FreeGames(int n) { return n + " " + SECore.GET_STRING("freeGames"); }

	/** Free games up to their start: three scatters, the intro, the multiplier and 15 spins. */
	static SlotsGame StartFreeGames(GameHarness h)
	{
		SlotsGame g = Open(h);
		// Reels 2 to 4 each show one scatter, three in all, with none on reels 0 and 1.
		Spin(h, g, NONE, NONE, ONE, ONE, ONE);
		Until(h, () -> g.FeatureActive, 15000);
		assertTrue(SECore.IsChild(g.featureAwardedDialog));
		assertEquals(3, g.WinMultiplier, 0);
		assertEquals(FreeGames(15), g.FreeGamesLabel.GetCaption());
		return g;
	}

	@Test
	public void FreeGamesSpinByThemselvesWithJumpingMonkeysAndPayOnTheNextSpin()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = StartFreeGames(h);
		// The score and bet are taken before the free games pay anything, for the final balance
		// check.
		float score = g.Score[0].value, bet = g.BetAmount[0];
		// the player's ultra fast option keeps the run short
		g.ultraFastMode[0] = true;
		TreeSet<Integer> shown = new TreeSet<Integer>();
		int added = 0, target = -1;
		boolean wild = false;
		// Runs at most 1200 steps of 100 ms and stops when the toucan dialog appears, which
		// follows the last free spin.
		for (int t = 0; t < 1200 && g.toucanDoubleDialog == null; t++)
		{
			h.Run(100);
			// coins during free spins add spins: counted once as the count-up starts
			if (g.TargetSpins > 0 && target < 0) added += g.TargetSpins - (int)g.RemainingSpins;
			// Remembering the last TargetSpins means a count-up is added only on its first step.
			target = g.TargetSpins;
			shown.add((int)g.RemainingSpins);
			assertEquals(FreeGames((int)g.RemainingSpins), g.FreeGamesLabel.GetCaption());
			// Sets wild when a cell of the reel a jumped monkey landed on holds symbol 8.
			for (int x = 0; x < 4; x++)
				if (g.jumpingMonkey[x] != null && g.monkeyJumped[x])
					for (int row = 0; row < 3; row++) wild |= g.reelSet.GetSymbolID(g.monkeyJumpReel[x], row) == 8;
		}
		assertTrue(wild);
		// Every count from 14 down to 0 was shown, so the spins counted down one at a time.
		assertTrue(shown.containsAll(java.util.Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)));
		// The feature ran its 15 spins plus those the coins added.
		assertEquals(15 + added, g.CurrentFeatureSpins);
		// the toucan double follows; Keep winnings leaves it with the win
		Until(h, () -> g.keepWinBtn.IsActive(), 5000);
		float won = g.Winnings.value;
		// Taps Keep winnings.
		h.Tap(714, 99);
		Until(h, () -> !g.FeatureActive, 5000);
		// Leaving free games brings back regular games, a multiplier of 1, no autoplay and the
		// completed caption.
		assertEquals(SlotsGame.TGameType.kRegularGames, g.GameType);
		assertEquals(1, g.WinMultiplier, 0);
		assertFalse(g.AutoPlay);
		assertEquals(SECore.GET_STRING("freeGamesComplete"), g.FreeGamesLabel.GetCaption());
		assertEquals(won, g.Winnings.value, 0.001f);
		h.Run(1000);
		h.Tap(745, 566);
		assertEquals(score + won - bet, g.Score[0].value, 0.01f);
	}

	@Test
	public void ToucanDoubleDoublesOrLosesAndKeepWinningsLeavesWithTheAmount()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = StartFreeGames(h);
		float score = g.Score[0].value, bet = g.BetAmount[0];
		// the last free spin
		g.RemainingSpins = 1;
		// keepWinBtn is checked for null because the dialog may not exist until the last spin
		// ends.
		Until(h, () -> g.keepWinBtn != null && g.keepWinBtn.IsActive(), 20000);
		float stake = g.Winnings.value;
		// The toucan counter starts at the stake.
		assertEquals(stake, g.toucanWins.GetCurrentValue(), 0.001f);
		// The odds are left as they are, so either a double or a loss may follow; both branches
		// are checked.
		h.Tap(g.toucanPosX[1] + 100, g.toucanPosY[1] + 100);
		Until(h, () -> g.Winnings.value != stake, 5000);
		if (g.Winnings.value == 0)
			assertFalse(g.keepWinBtn.IsActive());
		else
		{
			assertEquals(2 * stake, g.Winnings.value, 0.001f);
			assertEquals(2 * stake, g.toucanWins.GetCurrentValue(), 0.001f);
			assertTrue(g.canSelectToucan && g.keepWinBtn.IsActive());
			// After a double, Keep winnings leaves with twice the stake.
			h.Tap(714, 99);
		}
		float kept = g.Winnings.value;
		Until(h, () -> !g.FeatureActive && !SECore.IsChild(g.toucanDoubleDialog), 5000);
		h.Run(1000);
		h.Tap(745, 566);
		assertEquals(score + kept - bet, g.Score[0].value, 0.01f);
	}

	@Test
	public void ScratchCardPaysOrStartsTheFeatureOfThePairAndCloses()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		// Reels 1 to 4 show four scatters, which start the scratch card instead of free games.
		Spin(h, g, NONE, ONE, ONE, ONE, ONE);
		Until(h, () -> g.canScratch, 20000);
		assertFalse(g.FeatureActive);
		float before = g.Winnings.value, bet = g.BetAmount[0];
		int won = -1;
		// Turns tiles in reading order until one matches an earlier tile.
		for (int i = 0; i < 9 && won < 0; i++)
		{
			// Tile i lies at column i % 3 and row i / 3, 130 px apart. Tile 4, for example, is
			// tapped at (539, 299).
			h.Tap(i % 3 * 130 + 409, i / 3 * 130 + 169);
			assertTrue(g.bonusAwarded[i]);
			// Waits for any result of the turn: scratching open again, the dialog off, a pay or a
			// feature flag.
			Until(h, () -> g.canScratch || !g.scratchFeatureDialog.IsEnabled() || g.Winnings.value != before || g.ActivateShellGame || g.ActivateMonkeno, 3000);
			// A match with any earlier tile sets the pair kind, which ends scratching.
			for (int j = 0; j < i; j++) if (g.scratchBonuses[j] == g.scratchBonuses[i]) won = g.scratchBonuses[i];
			assertEquals(won < 0, g.canScratch);
		}
		// Pairs of kind 0 or 1 pay 50 or 100 bets; other kinds pay nothing.
		assertEquals(before + (won == 0 ? 50 : won == 1 ? 100 : 0) * bet, g.Winnings.value, 0.01f);
		Until(h, () -> !SECore.IsChild(g.scratchFeatureDialog), 8000);
		h.Run(500);
		if (won == 4) assertTrue(SECore.IsChild(g.ShellGameDialog));
		if (won == 5) assertTrue(SECore.IsChild(g.monkenoFeatureDialog));
		// A pair of kind 4 or 5 hands over to its feature, so the spin check is skipped.
		if (won >= 4) return;
		float score = g.Score[0].value, pay = g.Winnings.value;
		h.Run(1000);
		h.Tap(745, 566);
		assertEquals(score + pay - bet, g.Score[0].value, 0.01f);
	}

	/** The colour drawn at the top of shell i. */
	static int ShellTop(SlotsGame g, int i)
	{
		// Samples one pixel near the top of the shell's image in the frame buffer.
		return TRenderer.GetInstance().GetFrameBuffer().getPixel((int)g.Shells[i].GetScreenX() + 57, (int)g.Shells[i].GetScreenY() + 10);
	}

	/**
	 * Waits for the shells to be pickable, checks that the closed shells look alike (the golden
	 * coconut is not given away), then taps the one over the golden coconut.
	 */
	static void PickGolden(GameHarness h, SlotsGame g)
	{
		// A shell gets hotspots only once the shells can be picked.
		Until(h, () -> g.Shells[0].GetHotspotCount() > 0, 60000);
		for (int i = 1; i < 4; i++) assertEquals(ShellTop(g, 0), ShellTop(g, i));
		h.Tap(g.Shells[g.goldenShell].GetScreenX() + 45, g.Shells[g.goldenShell].GetScreenY() + 55);
		// Waits until the replay dialog has slid fully in.
		Until(h, () -> g.jackpotReplay != null && g.jackpotReplay.GetY() == 0, 8000);
		h.Run(500);
	}

	@Test
	public void ShellGameShufflesRevealsReplaysAndPaysTheCocopotOnQuit()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		float before = g.Winnings.value;
		// as a scratch pair or three jackpot symbols set it
		g.ActivateShellGame = true;
		h.Run(3000);
		h.Tap(61, 577); // Return to game
		Until(h, () -> !SECore.IsChild(g.ShellGameDialog) && g.GameTimer.IsEnabled(), 5000);
		// Leaving before starting pays nothing.
		assertEquals(before, g.Winnings.value, 0);
		g.ActivateShellGame = true;
		h.Run(3000);
		// all shells lifted: the golden coconut shows
		assertNotEquals(ShellTop(g, g.goldenShell), ShellTop(g, (g.goldenShell + 1) % 4));
		float jackpot = g.JungleJackpot;
		h.Tap(399, 563); // Start
		// Rounds 0 to 2 each pick the golden coconut. Replay is tapped after rounds 0 and 1, and
		// Quit after round 2.
		for (int round = 0; round < 3; round++)
		{
			PickGolden(h, g);
			assertEquals(round, g.currentRound);
			if (round < 2) h.Tap(404, 385); // Replay
		}
		h.Tap(525, 385); // Quit: the won dialog pays the round's prize, 100 % in round 2
		Until(h, () -> g.Winnings.value != before, 8000);
		// Round 2 pays the whole cocopot taken before the start, and the cocopot is then refilled
		// to 2000.
		assertEquals(before + jackpot, g.Winnings.value, 0.01f);
		assertEquals(2000, g.JungleJackpot, 0);
		Until(h, () -> !SECore.IsChild(g.ShellGameDialog) && g.GameTimer.IsEnabled(), 10000);
		float score = g.Score[0].value, won = g.Winnings.value;
		h.Run(1000);
		h.Tap(745, 566);
		assertEquals(score + won - g.BetAmount[0], g.Score[0].value, 0.01f);
	}

	static void SetJackpotWeb(String name, Object value) throws ReflectiveOperationException
	{
		Field f = JackpotWeb.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void MaxiCashPollsAfterTheMenuStopsItsReelsOneByOneAndPaysTheJackpot() throws ReflectiveOperationException
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		// MaxiCash is switched back on, then the game is left to the menu and entered again.
		g.playMaxiCash[0] = true;
		h.Tap(15, 566); // menu, then Quit to menu, then Play again
		h.Run(2000);
		h.Tap(404, 282);
		h.Run(3000);
		h.Tap(600, 270);
		h.Run(3000);
		// The spin button shows that the game screen is back.
		assertTrue(SECore.IsChild(g.spinButton));
		try
		{
			// a roll that always awards the top jackpot; the spin count starts over
			SetJackpotWeb("JACKPOT_TRIGGER_ODDS", 1f);
			SetJackpotWeb("oldSpins", 0);
			float jackpot = 0;
			// At most three spins. The loop stops once a spin opens the MaxiCash dialog.
			for (int i = 0; i < 3 && g.maxiCashDialog == null; i++)
			{
				h.Tap(745, 566);
				h.Run(4000);
				jackpot = JackpotWeb.Jackpot4Amount();
				// The game's counters aim at the amounts JackpotWeb reports.
				assertEquals(JackpotWeb.Jackpot1Amount(), g.j1Counter.GetTargetValue(), 0.01f);
				assertEquals(jackpot, g.j4Counter.GetTargetValue(), 0.01f);
			}
			assertNotNull(g.maxiCashDialog);
			float before = g.Winnings.value;
			// Waits until the last stop button is active before tapping any.
			Until(h, () -> g.maxiCashButtons[5].IsActive(), 8000);
			for (int i = 0; i < 6; i++)
			{
				// Taps stop button i; the buttons are 114.17 px apart.
				h.Tap(122 + i * 114.17f, 518);
				assertTrue(g.reelStopped[i] && !g.maxiCashButtons[i].IsActive());
				// Each tap stops only its own reel, not the next one.
				assertFalse(i < 5 && g.reelStopped[i + 1]);
				h.Run(700);
			}
			Until(h, () -> g.Winnings.value != before, 8000);
			int won = 0;
			// Counts the reels whose middle row shows symbol 3. The test expects exactly three.
			for (int i = 0; i < 6; i++) if (g.maxiCashReelset.GetSymbolID(i, 1) == 3) won++;
			assertEquals(3, won);
			assertEquals(before + jackpot, g.Winnings.value, 0.01f);
			// After the pay, JackpotWeb reports -1 for the awarded jackpot.
			assertEquals(-1, JackpotWeb.JackpotAwarded());
			Until(h, () -> g.GameTimer.IsEnabled(), 12000);
			// the won jackpot starts over, on the game screen too (a poll may have added a little since)
			assertEquals(100000, JackpotWeb.Jackpot4Amount(), 0.5f);
			assertEquals(100000, g.j4Counter.GetCurrentValue(), 0.5f);
			// The trigger odds are put back before the next spin.
			SetJackpotWeb("JACKPOT_TRIGGER_ODDS", 110000f);
			float score = g.Score[0].value, won2 = g.Winnings.value;
			h.Run(1000);
			h.Tap(745, 566);
			assertEquals(score + won2 - g.BetAmount[0], g.Score[0].value, 0.01f);
		}
		finally
		{
			SetJackpotWeb("JACKPOT_TRIGGER_ODDS", 110000f);
		}
	}
}
