/*
 * Plays the base game under Robolectric with native graphics, so the reel set really draws into
 * the bitmaps that Brightness samples. Each test calls Start, which resets the pay level and waits
 * for the main menu, and then usually Play. The helpers tap design points through GameHarness and
 * advance game time with Run. The tests check captions, balances, reel and payline state, the
 * saved files in the app's files directory, and the activity finishing.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The base game as a new player meets it, from the main menu's Play, on taps: bets, spins and
 * wins, autoplay, the payline strips, the paytable, help and the exit dialog, and the saves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseGameTest
{
	// design points of the widgets (centres of their SetBounds)
	private static final float BUTTON_Y = 566, SPIN_X = 745, BET_UP_X = 655, BET_DOWN_X = 595, AUTO_X = 510, PAYS_X = 60, MENU_X = 15;

	/**
	 * Rebuilt by Start in each test.
	 */
	private GameHarness h;
	private SlotsGame g;

	/** Starts the program and waits for the main menu. */
	private void Start()
	{
		// The static pay level can survive from an earlier test, so each start resets it.
		ItemSize.PayLevel = 1;
		h = new GameHarness();
		h.Run(3000);
		g = h.Game();
	}

	/** Taps Play on the main menu. */
	private void Play()
	{
		h.Tap(598, 270);
		h.Run(3000);
		assertTrue(SECore.IsChild(g.spinButton));
	}

	/** Lets game time pass until every reel stands. */
	private void RunUntilLanded()
	{
		// Advances in 16 ms steps, at most 400 of them (6.4 s), so reels that never stop end the
		// loop instead of hanging it.
		for (int t = 0; t < 400 && g.reelSet.Running(); t++) h.Run(16);
	}

	@Test
	public void BetButtonsWalkTheLadderAndStopAtTheEnds()
	{
		Start();
		// MaxiCash off (an options setting): the message strip shows instead of the jackpots
		g.playMaxiCash[0] = false;
		Play();
		// From the starting bet of 2, the first tap gives 1 and the second changes nothing.
		h.Tap(BET_DOWN_X, BUTTON_Y);
		h.Tap(BET_DOWN_X, BUTTON_Y);
		assertEquals("1.00", g.BetLabel.GetCaption());
		assertFalse(g.betDownButton.IsActive());
		// The final 200 checks that an eighth tap stays at the top.
		for (float bet : new float[] { 2, 5, 10, 20, 50, 100, 200, 200 })
		{
			h.Tap(BET_UP_X, BUTTON_Y);
			assertEquals(bet, g.BetAmount[0], 0);
		}
		// past 200 the bets need 30 achievements
		assertFalse(g.betUpButton.IsActive());
		// 200 over 25 lines is 8 per line, the figure the strip reports below.
		assertEquals("200.00", g.BetLabel.GetCaption());
		// the message strip above the reels: full width, 50 high
		assertEquals("BET INCREASED TO $8.0 PER LINE, PLAYING 25 LINES", g.FreeGamesLabel.GetCaption());
		assertTrue(g.FreeGamesLabel.IsShown());
		assertEquals(50, g.FreeGamesLabel.GetHeight(), 0);
		assertEquals(ItemSize.ReelsetRect.y1 - 50, g.FreeGamesLabel.GetY(), 0);
		// Low payout in the options caps the bet at 50
		h.Tap(100, BUTTON_Y);
		h.Run(1500);
		h.Tap(269, 214);
		h.Tap(654, 517);
		h.Run(1500);
		// The bet of 200 falls to the new cap of 50.
		assertEquals(50, g.BetAmount[0], 0);
		assertFalse(g.betUpButton.IsActive());
		h.Tap(BET_DOWN_X, BUTTON_Y);
		// One step down from 50 is 20.
		assertEquals("20.00", g.BetLabel.GetCaption());
		ItemSize.PayLevel = 1;
	}

	@Test
	public void ASpinTakesTheBetPaysItsLinesAndIsSaved() throws Exception
	{
		Start();
		Play();
		final ArrayList<Integer> landed = new ArrayList<Integer>();
		// Wraps the game's own handler, so the landing order is recorded while the game still
		// reacts to each landing.
		g.reelSet.SetOnReelLand(new SECore.CSEReelEvent() { public void Process(int reel) { landed.add(reel); g.OnReelLand(reel); } });
		h.Tap(SPIN_X, BUTTON_Y);
		// Tapping Spin takes the bet of 2 from 2000 at once.
		assertEquals("1998.00", g.ScoreLabel.GetCaption());
		// symbol 0 on the first four reels (whatever lands), symbol 1 on the last
		for (int r = 0; r < 5; r++) for (int k = 0; k < g.reelSet.GetReelHeight(); k++) g.reelSet.SetReelItem(r, k, r < 4 ? 0 : 1);
		// Every strip position was overwritten, so whatever offset each reel stops at shows these
		// symbols.
		RunUntilLanded();
		assertEquals("[0, 1, 2, 3, 4]", landed.toString());
		// every one of the 25 lines: four of symbol 0, 3 x the line bet (2 / 25)
		assertEquals(25, g.validPaylines.size());
		// 25 lines x 3 x 0.08 = 6.
		assertEquals(6, g.Winnings.value, 1e-4);
		// a tap on the win display ends the count at once
		assertTrue(g.WinningsCounter.GetCurrentValue() < 6);
		h.Tap(317, 57);
		assertEquals("6.00", g.WinningsCounter.GetCaption());
		// the winning lines take turns
		int line = g.currentPayline;
		// 4.5 s later, another winning line is showing.
		h.Run(4500);
		assertNotEquals(line, g.currentPayline);
		// the next spin adds the win to the balance, saves, then takes the bet
		h.Tap(SPIN_X, BUTTON_Y);
		// 1998 + 6 = 2004 is saved, then the bet of 2 leaves 2002.
		assertEquals("2002.00", g.ScoreLabel.GetCaption());
		File dir = h.activity.getFilesDir();
		// The scores file holds the balance from before the bet was taken.
		assertTrue(new String(Files.readAllBytes(new File(dir, "mm2b-scores.xml").toPath())).contains("score=\"2004.0\""));
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "mm2b-gamedata.dat"), "r"))
		{
			// from the end: pin, jackpot, 10 bets, 10 largest feature wins, then the 10 largest wins
			f.seek(f.length() - 128);
			// 128 bytes back are 32 four-byte fields, which lands on the first of the 10 largest
			// wins: this spin's 6.
			assertEquals(6, f.readFloat(), 1e-4);
		}
	}

	@Test
	public void AutoplaySpinsUntilTappedOffBorrowsWhenBrokeAndClearsItsCoins()
	{
		Start();
		Play();
		// coins only on the first two reels, one a strip: never enough for a feature
		g.reelSet.SetSymbolMaxShowsOnReels(5, 5, 1, 1, 0, 0, 0);
		g.ultraFastMode[0] = true;
		// A balance of 1 is below the bet of 2, so the first autoplay spin borrows.
		g.Score[0].value = 1;
		h.Tap(AUTO_X, BUTTON_Y);
		// 1 - 2 is below 0: ten bets come from the bank
		assertEquals("19.00", g.ScoreLabel.GetCaption());
		// The caption is 1 + 20 borrowed - 2 bet = 19.
		assertEquals(-5020, g.BankBalance[0], 0);
		boolean coins = false;
		// Polls in 50 ms steps, for up to 30 s of game time, until a coin is in view while the
		// game timer is off.
		for (int t = 0; t < 600 && !coins; t++)
		{
			h.Run(50);
			coins = g.visibleCoins > 0 && !g.GameTimer.IsEnabled();
		}
		assertTrue("a coin landed in view", coins);
		h.Run(3000);
		// each coin's animation ended and removed it; play went on
		assertEquals(0, g.visibleCoins);
		assertTrue(g.GamesPlayed[0] >= 3);
		h.Tap(AUTO_X, BUTTON_Y);
		// Autoplay ends after the spin in progress; this waits until Spin is active again.
		for (int t = 0; t < 200 && !g.spinButton.IsActive(); t++) h.Run(50);
		long played = g.GamesPlayed[0];
		h.Run(3000);
		// No more games are played once autoplay is off.
		assertEquals(played, g.GamesPlayed[0]);
		assertTrue(g.spinButton.IsActive());
		// the strips hold each symbol within its caps
		for (int r = 0; r < 5; r++)
		{
			int coin = 0, wild = 0;
			for (int k = 0; k < g.reelSet.GetReelHeight(); k++)
			{
				int s = g.reelSet.GetSymbolID(r, k);
				coin += s == 5 ? 1 : 0;
				wild += s == 8 ? 1 : 0;
				assertTrue("symbol " + s, s < 12 || s == 15);
			}
			// At most one coin on each of the first two reels and none on the rest, matching the
			// caps set above.
			assertTrue(coin <= (r < 2 ? 1 : 0) && wild <= ItemSize.MaxWildcards[1]);
		}
	}

	/** Taps (x, y) and checks that the cells of the line (its row on each reel) stay lit while the others are dimmed. */
	private void AssertTapShowsLine(float x, float y, int... rows)
	{
		// Measured before the tap, as each cell's reference.
		float[][] lit = Brightness();
		h.Tap(x, y);
		float[][] now = Brightness();
		// A cell counts as lit when it keeps more than 70% of its reference brightness; only the
		// line's row on each reel may.
		for (int r = 0; r < rows.length; r++)
			for (int k = 0; k < now[r].length; k++)
				assertEquals("reel " + r + " row " + k, rows[r] == k, now[r][k] > 0.7f * lit[r][k]);
		// Restores full highlighting, so the next call's reference is fully lit again.
		g.reelSet.FullHighlight();
	}

	/** Mean brightness of the middle of each cell in view, as the reel set draws it. */
	private float[][] Brightness()
	{
		// A separate renderer with its own 800x600 buffer, apart from the one the screen uses.
		TRenderer rd = new TRenderer();
		rd.BeginDraw(true);
		// Paints the reel set on its own, outside the window tree's frame.
		g.reelSet.Paint(rd);
		Bitmap b = rd.GetFrameBuffer();
		float[][] out = new float[g.reelSet.GetReelCount()][g.reelSet.GetVisibleSymbols()];
		TVec2 c = new TVec2();
		for (int r = 0; r < out.length; r++)
			for (int k = 0; k < out[r].length; k++)
			{
				g.reelSet.GetSymbolCenter(r, k, c);
				// Samples a 10x10 grid, 4 pixels apart, over the 40x40 square around each centre,
				// summing red, green and blue as the brightness.
				for (int dx = -20; dx < 20; dx += 4)
					for (int dy = -20; dy < 20; dy += 4)
					{
						int p = b.getPixel((int)c.x + dx, (int)c.y + dy);
						out[r][k] += Color.red(p) + Color.green(p) + Color.blue(p);
					}
			}
		return out;
	}

	@Test
	public void PaylineStripsShowTheirLineIn25And50LinesOnEachReelLayout()
	{
		Start();
		Play();
		assertEquals(25, g.reelSet.GetPaylineCount());
		// the middles of "6" on the left strip and "17" on the right one
		AssertTapShowsLine(20, 187, 1, 2, 2, 2, 1);
		AssertTapShowsLine(780, 216, 1, 0, 1, 0, 1);
		// 6 reels, chosen in the options: "2", the middle row
		h.Tap(100, BUTTON_Y);
		h.Run(1500);
		h.Tap(466, 308);
		h.Tap(654, 517);
		h.Run(1500);
		assertEquals(6, g.reelSet.GetReelCount());
		AssertTapShowsLine(20, 155, 1, 1, 1, 1, 1, 1);
		// 6x4 with 50 lines (options file settings), through the menu
		h.Tap(MENU_X, BUTTON_Y);
		h.Run(1500);
		h.Tap(404, 282);
		h.Run(3000);
		g.reelCount[0] = 7;
		g.ActivePaylines[0] = 50;
		Play();
		assertEquals(50, g.reelSet.GetPaylineCount());
		assertEquals(4, g.reelSet.GetVisibleSymbols());
		AssertTapShowsLine(20, 161, 1, 1, 1, 1, 1, 1);
		// Rows 3 and 0: the line uses the fourth row on the outer reels and the top row between
		// them.
		AssertTapShowsLine(780, 501, 3, 0, 0, 0, 0, 3);
	}

	@Test
	public void PaytableHelpAndTheExitDialog()
	{
		Start();
		Play();
		SECore.FloatPtr pay = new SECore.FloatPtr(0);
		// the paytable: the coin callback gives line values only while it is shown
		h.Tap(PAYS_X, BUTTON_Y);
		h.Run(1500);
		assertEquals(0, g.PaytableDialog.GetY(), 0);
		// Three coins while the paytable is shown give 2 * 2 / 25 = 0.16.
		g.Symbol6Callback(3, pay);
		assertEquals(2 * 2 / 25f, pay.value, 1e-5);
		h.Tap(396, 567);
		h.Run(1500);
		assertFalse(g.PaytableDialog.IsEnabled());
		g.Symbol6Callback(3, pay);
		// Once the paytable is closed, the same call gives 2 * 2 = 4.
		assertEquals(2 * 2, pay.value, 1e-5);
		h.Tap(SPIN_X, BUTTON_Y);
		assertEquals("1998.00", g.ScoreLabel.GetCaption());
		RunUntilLanded();
		h.Run(1500);
		// help from the corner: pages 1 to 5
		h.Tap(778, 25);
		h.Run(1000);
		assertEquals(1, g.helpPageID);
		// Previous is inactive on page 1, and Next on page 5.
		assertFalse(g.prevHelpPage.IsActive());
		for (int page = 2; page <= 5; page++)
		{
			h.Tap(275, 568);
			h.Run(1000);
			assertEquals(page, g.helpPageID);
		}
		assertFalse(g.nextHelpPage.IsActive());
		// Previous from page 5 goes back to page 4.
		h.Tap(152, 568);
		h.Run(1000);
		assertEquals(4, g.helpPageID);
		h.Tap(395, 561);
		h.Run(1500);
		assertFalse(SECore.IsChild(g.RulesDialog));
		// the menu button: Continue
		h.Tap(MENU_X, BUTTON_Y);
		h.Run(1500);
		assertTrue(SECore.IsChild(g.ExitGameDialog));
		h.Tap(404, 199);
		h.Run(1500);
		assertFalse(SECore.IsChild(g.ExitGameDialog));
		// the back key: Quit to menu, where Help and Play work again
		h.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key opens the same exit dialog, so the same tap quits to the menu.
		h.Run(1500);
		h.Tap(404, 282);
		h.Run(3000);
		// The main menu timer is in the tree only on the main menu.
		assertTrue(SECore.IsChild(g.MainMenuTimer));
		h.Tap(600, 510);
		h.Run(1000);
		assertEquals(1, g.helpPageID);
		h.Tap(395, 561);
		h.Run(1500);
		Play();
		h.Tap(SPIN_X, BUTTON_Y);
		// Play and Spin work again after a return to the menu.
		assertTrue(g.reelSet.Running());
		// Quit game
		RunUntilLanded();
		h.Run(1500);
		h.Tap(MENU_X, BUTTON_Y);
		h.Run(1500);
		// Quit game finishes the activity at once, with no Run needed.
		h.Tap(404, 364);
		assertTrue(h.activity.isFinishing());
	}
}
