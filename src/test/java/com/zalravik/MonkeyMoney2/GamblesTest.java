/*
 * Plays the three gambles offered after a win by tapping, and repeats each up to 40 times until
 * both a win and a loss have been seen, because the outcomes are random. A win is made by putting
 * symbol 0 in every visible cell and running the payline check. Persistence is tested by writing a
 * gamble's saved results to bytes before and after a simulated restart and comparing the bytes.
 * Roulette's spoken results are caught through Robolectric's ShadowMediaPlayer.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.res.AssetFileDescriptor;

import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.iEngine.TPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The gambles played on taps after a win: double-up, roulette and blackjack each to a win and to a
 * loss, the winnings shown after leaving, and the double-up history and roulette numbers kept over
 * a restart of the program.
 */
@RunWith(RobolectricTestRunner.class)
public class GamblesTest
{
	/**
	 * Lets a method reference such as DoubleUp::SaveResultsToFile be passed to Saved.
	 */
	private interface Block { void Save(DataOutputStream out) throws IOException; }

	private static byte[] Saved(Block b) throws IOException
	{
		// Writes the results into memory, so the saved data can be compared as bytes without a
		// file.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		b.Save(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/** Starts the program and taps Play. */
	private static SlotsGame Open(GameHarness h)
	{
		h.Run(3000);
		h.Tap(600, 270);
		h.Run(3000);
		return h.Game();
	}

	/** A win as a spin ends: symbol 0 in every cell, then the payline check that turns the gamble buttons on. */
	private static float Win(GameHarness h, SlotsGame g)
	{
		for (int r = 0; r < g.reelSet.GetReelCount(); r++)
			for (int row = 0; row < g.reelSet.GetVisibleSymbols(); row++) g.reelSet.SetReelItem(r, row, 0);
		// The valid paylines are checked first so that PaylineCheck pays the all-zero screen.
		g.reelSet.CheckValidPaylines();
		g.PaylineCheck();
		h.Run(1000);
		assertTrue(g.Winnings.value > 0 && g.gambleButton.IsActive() && g.rouletteButton.IsActive() && g.blackjackButton.IsActive());
		return g.Winnings.value;
	}

	/** The gamble has closed and the game shows the winnings it left. */
	private static void Left(SlotsGame g)
	{
		assertFalse(g.DoubleUpDialog.IsEnabled() || g.RouletteDialog.IsEnabled() || g.BlackjackDialog.IsEnabled());
		assertTrue(g.GameTimer.IsEnabled());
		// The counter has finished counting up to the winnings.
		assertEquals(g.Winnings.value, g.WinningsCounter.GetCurrentValue(), 0.001f);
	}

	/** Sends the program to the background (where it saves) and closes it, then starts it again. */
	private static SlotsGame Restart(GameHarness h)
	{
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// Pause, stop and destroy run in the order Android uses when an app is closed; the save
		// happens on the way out.
		in.callActivityOnPause(h.activity);
		in.callActivityOnStop(h.activity);
		in.callActivityOnDestroy(h.activity);
		GameHarness again = new GameHarness();
		// The new harness starts the program fresh, so it must load what was saved.
		again.Run(3000);
		return again.Game();
	}

	/** The sound source an asset is played from. */
	private static DataSource Sound(String asset) throws IOException
	{
		// The descriptor is closed when the block ends. The DataSource is built from the file
		// descriptor, offset and length, so with the roulette test's transform it compares by
		// where the asset starts.
		try (AssetFileDescriptor fd = TPlatform.GetInstance().GetContext().getAssets().openFd(asset))
		{
			return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		}
	}

	@Test
	public void DoubleUpMultipliesOnARightGuessLosesOnAWrongOneAndKeepsItsHistory() throws IOException
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		boolean won = false, lost = false;
		for (int i = 0; i < 40 && !(won && lost); i++)
		{
			float stake = Win(h, g);
			// The counters are taken before the guess so the change can be checked.
			long wins = g.DoubleupsWon[0].value, losses = g.DoubleupsLost[0].value;
			h.Tap(170, 566); // Gamble
			h.Run(1500);
			// red, then hearts, by turns
			int guess = i % 2 == 0 ? CSEDouble.RED : CSEDouble.HEARTS;
			if (guess == CSEDouble.RED) h.Tap(122, 203); // the rects InitializeDoubleUp sets
			else h.Tap(104, 380);
			h.Run(500);
			// The drawn card is read from byte 8 of the saved results.
			int card = Saved(g.DoubleUp::SaveResultsToFile)[8];
			// A multiplier of 0 is a loss and leaves no winnings.
			int m = CSEDouble.GuessMultiplier(guess, card);
			assertEquals(stake * m, g.Winnings.value, 0.001f);
			assertEquals(wins + (m > 0 ? 1 : 0), g.DoubleupsWon[0].value);
			assertEquals(losses + (m > 0 ? 0 : 1), g.DoubleupsLost[0].value);
			if (m > 0)
			{
				// collect once the card has been shown
				h.Run(1200);
				assertTrue(g.DoubleUpDialog.IsEnabled());
				h.Tap(730, 565); // exit rect
				won = true;
			}
			// A loss closes the gamble by itself, so no exit tap is needed.
			lost |= m == 0;
			h.Run(3000);
			Left(g);
			assertEquals(stake * m, g.Winnings.value, 0.001f);
		}
		assertTrue(won && lost);
		byte[] history = Saved(g.DoubleUp::SaveResultsToFile);
		long wins = g.DoubleupsWon[0].value, losses = g.DoubleupsLost[0].value;
		// The history bytes and both counters must come through the restart unchanged.
		g = Restart(h);
		assertArrayEquals(history, Saved(g.DoubleUp::SaveResultsToFile));
		assertEquals(wins, g.DoubleupsWon[0].value);
		assertEquals(losses, g.DoubleupsLost[0].value);
	}

	@Test
	public void RouletteSettlesEachSpinSpeaksTheNumberAndKeepsTheNumbers() throws IOException
	{
		GameHarness h = new GameHarness();
		// Sounds are told apart by where their asset starts.
		DataSource.setFileDescriptorTransform((fd, offset) -> "" + offset);
		List<DataSource> played = new ArrayList<DataSource>();
		// Records every source the player opens and gives each sound a length of 500 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> { played.add(source); return new ShadowMediaPlayer.MediaInfo(500, 0); });
		SlotsGame g = Open(h);
		float winnings = Win(h, g);
		h.Tap(400, 566); // Roulette
		h.Run(1500);
		boolean won = false, lost = false;
		for (int i = 0; i < 40 && !(won && lost); i++)
		{
			long wins = g.DoubleupsWon[0].value, losses = g.DoubleupsLost[0].value;
			// two chips on RED, then SPIN (the roulette's own table and buttons)
			h.Tap(320, 525);
			h.Tap(320, 525);
			// The two chips together cost 1 from the winnings.
			assertEquals(winnings - 1, g.Winnings.value, 0.001f);
			// Clears the list so that only this spin's sounds are checked.
			played.clear();
			h.Tap(440, 571);
			h.Run(4000);
			int n = g.Roulette.GetLastNumber();
			float back = CSERealRoulette.IsRed(n) ? 2 : 0;
			// Red returns 2 for the 1 staked, a net +1; any other number loses the 1. So winnings
			// of 10 become 11 or 9.
			assertEquals(winnings += back - 1, g.Winnings.value, 0.001f);
			// The colour code is 2 for zero, 0 for red and 1 for black.
			assertEquals(n == 0 ? 2 : CSERealRoulette.IsRed(n) ? 0 : 1, g.Roulette.GetLastColor());
			assertEquals(wins + (back > 1 ? 1 : 0), g.DoubleupsWon[0].value);
			assertEquals(losses + (back < 1 ? 1 : 0), g.DoubleupsLost[0].value);
			won |= back > 1;
			lost |= back < 1;
			// the number is spoken, then its colour and odd or even
			h.Run(2100);
			assertTrue(played.contains(Sound("sounds/voice/" + n + ".ogg")));
			// Zero has no colour or parity spoken, so only its number is checked.
			if (n > 0) assertTrue(played.contains(Sound(back > 0 ? "sounds/voice/red.ogg" : "sounds/voice/black.ogg"))
				&& played.contains(Sound(n % 2 == 0 ? "sounds/voice/even.ogg" : "sounds/voice/odd.ogg")));
		}
		assertTrue(won && lost);
		h.Tap(710, 571); // LEAVE
		h.Run(3000);
		Left(g);
		assertEquals(winnings, g.Winnings.value, 0.001f);
		// The saved roulette numbers must come through a restart unchanged.
		byte[] numbers = Saved(g.Roulette::SaveResultsToFile);
		g = Restart(h);
		assertArrayEquals(numbers, Saved(g.Roulette::SaveResultsToFile));
	}

	@Test
	public void BlackjackPaysAWinEndsOnALossAndLeaves()
	{
		GameHarness h = new GameHarness();
		SlotsGame g = Open(h);
		boolean won = false, lost = false;
		for (int i = 0; i < 40 && !(won && lost); i++)
		{
			// The score is taken before DEAL so the doubled stake can be checked against it.
			float stake = Win(h, g), score = g.Score[0].value;
			h.Tap(290, 566); // Blackjack
			h.Run(1500);
			h.Tap(90, 565); // DEAL, then DOUBLE, HIT, STAND
			// a natural settles at once and takes no taps; else every other hand doubles, the
			// others hit below 12 and stand
			if (i % 2 == 1) h.Tap(570, 565);
			// Hits at most five times while the total is below 12.
			for (int t = 0; t < 5 && g.Blackjack.GetPlayerTotal() < 12; t++) h.Tap(250, 565);
			h.Tap(410, 565);
			h.Run(4000);
			// Only a hand with exactly three cards counts as doubled, since a natural takes no
			// DOUBLE tap.
			boolean doubled = i % 2 == 1 && g.Blackjack.GetPlayerCards() == 3;
			// Rounds the return to the nearest half. Winnings of 25 on a stake of 10 give 2.5.
			float ret = Math.round(g.Winnings.value / stake * 2) / 2f;
			assertEquals(stake * ret, g.Winnings.value, 0.001f);
			// A return of 2.5 is allowed only with two cards, as a natural.
			assertTrue(ret == 0 || ret == 1 || ret == 2 || ret == 2.5f && g.Blackjack.GetPlayerCards() == 2);
			// A total above 21 must lose everything.
			if (g.Blackjack.GetPlayerTotal() > 21) assertEquals(0, ret, 0);
			// the doubled part was staked from the balance and is settled back into it
			assertEquals(score + (doubled ? stake * (ret - 1) : 0), g.Score[0].value, 0.001f);
			// a win or a push is left by LEAVE; a loss ends the game by itself
			if (ret > 0) h.Tap(720, 565);
			won |= ret > 1;
			lost |= ret == 0;
			h.Run(3000);
			Left(g);
			assertEquals(stake * ret, g.Winnings.value, 0.001f);
		}
		assertTrue(won && lost);
	}
}
