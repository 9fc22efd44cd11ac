/*
 * Runs the whole game under Robolectric through GameHarness, tapping design points and letting
 * game time pass with Run. It checks the achievements state, the banners, the captions of the
 * achievements screen and the unlock dialogs. Helpers read the screen's labels, look for a banner
 * among the screen's children, set the count won directly and find the unlock dialog's picture.
 * The first test starts the program again with a new harness to check that the won state persists.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Achievements in play: one won by a spin shows its banner, is listed as won on the menu's
 * achievements screen and is still won after a restart; the unlock dialogs and what they unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest
{
	/**
	 * Options taps change ItemSize.PayLevel, which is static; putting it back makes later tests
	 * start from level 1.
	 */
	@After
	public void RestorePayLevel() { ItemSize.PayLevel = 1; }

	/** The captions of the achievements screen: the count, then name, description, state per row. */
	private static ArrayList<String> Screen(SlotsGame g) throws Exception
	{
		ArrayList<String> s = new ArrayList<String>();
		// The count label comes first; the rows follow in the container's child order, three
		// entries each, so indexes 1 and 3 hold row one's name and state and 4 and 6 row two's.
		s.add(g.achWonLabel.GetCaption());
		for (TWindow w : g.achievedContainer.GetChildren()) s.add(((CSELabel)w).GetCaption());
		return s;
	}

	private static boolean BannerShown()
	{
		// A banner is any direct child of the screen whose class is nested inside CSEAchievements.
		for (TWindow w : TPlatform.GetInstance().GetWindowManager().GetScreen().GetChildren())
			if (w.getClass().getEnclosingClass() == CSEAchievements.class) return true;
		return false;
	}

	/** Sets the count won to n (the ids from first on). */
	private static void Won(int first, int n) { CSEAchievements.SetAchievementsState(((1L << n) - 1) << first, false); }

	/** The picture of the unlock dialog on the screen, or null. */
	private static CSETexture Unlocked(SlotsGame g)
	{
		// A dialog that is not on the screen counts as none, whatever it contains.
		if (!SECore.IsChild(g.unlockedDialog)) return null;
		// The first CSEImage child supplies the texture.
		for (TWindow w : g.unlockedDialog.GetChildren()) if (w instanceof CSEImage) return ((CSEImage)w).GetGraphic();
		return null;
	}

	@Test
	public void SpinWinIsShownListedAndKeptAfterRestart() throws Exception
	{
		GameHarness h = new GameHarness();
		// Three seconds of game time to reach the main menu.
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Tap(600, 270); // Play
		h.Run(4000);
		h.Tap(745, 566); // Spin
		// Each reel lands its remaining travel further on its strip: five of item 0 on the middle
		// row there (achievement 0), and rows that earn nothing else above and below it.
		int[][] view = { { 1, 2, 3, 4, 6 }, { 0, 0, 0, 0, 0 }, { 7, 9, 10, 11, 15 } };
		CSEReelSet r = g.reelSet;
		// The remaining travel divided by the symbol height, rounded, is the strip offset where
		// the top visible row stops; adding row gives the middle and bottom rows.
		for (int i = 0; i < 5; i++)
			for (int row = 0; row < 3; row++)
				r.SetReelItem(i, Math.round(r.GetRemainingSpin(i) / r.GetSymbolHeight()) + row, view[row][i]);
		h.Run(2500);
		// Only bit 0 is set, so achievement 0 is the only one won.
		assertEquals(1L, CSEAchievements.GetAchievementsState());
		assertTrue(BannerShown());
		h.Run(4000);
		// After four more seconds the banner has gone.
		assertFalse(BannerShown());

		h.Tap(19, 565); // Menu: exit dialog
		h.Run(1000);
		h.Tap(404, 282); // Quit to menu
		h.Run(4000);
		h.Tap(600, 450); // the menu's 4th button
		h.Run(1500);
		ArrayList<String> s = Screen(g);
		// One won out of 45.
		assertEquals("1 / 45 won", s.get(0));
		assertEquals("[Five in a Row 1, Won, Five in a Row 2, Not won]", "[" + s.get(1) + ", " + s.get(3) + ", " + s.get(4) + ", " + s.get(6) + "]");
		h.Tap(615, 528); // Next page
		h.Run(200);
		// After Next, the first row is achievement 9.
		assertEquals(CSEAchievements.GetAchievementName(9), Screen(g).get(1));
		h.Tap(471, 528); // Close
		h.Run(1500);
		assertFalse(SECore.IsChild(g.achievementsDialog));

		// The first program ends before the second harness starts, and the second one reads the
		// saved state.
		h.Quit();
		GameHarness h2 = new GameHarness();
		h2.Run(3000);
		SlotsGame g2 = h2.Game();
		h2.Tap(600, 450);
		h2.Run(1500);
		s = Screen(g2);
		assertEquals("1 / 45 won", s.get(0));
		assertEquals("Won", s.get(3));
		h2.Tap(327, 528); // Clear
		h2.Run(200);
		// Clear resets both the count and the first row's state.
		assertEquals("[0 / 45 won, Not won]", "[" + Screen(g2).get(0) + ", " + Screen(g2).get(3) + "]");
	}

	@Test
	public void UnlockDialogsAndWhatTheyUnlockFollowTheCountWon() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Tap(600, 270);
		h.Run(4000);
		// Four won, as if loaded so. Dream payout opens at 5, 6x4 at 10 (the clicks check the count).
		Won(26, 4);
		// Won(26, 4) above set bits 26 to 29, since ((1 << 4) - 1) << 26 is 0xF << 26; oldUnlocked
		// is set to the same count.
		g.oldUnlocked = 4;
		h.Tap(102, 565); // Opts
		h.Run(1500);
		h.Tap(609, 214); // Dream payout
		// With four won, the Dream payout tap leaves the pay level at 1.
		assertEquals(1, ItemSize.PayLevel);
		Won(26, 5);
		h.Tap(609, 214);
		// With five won, the same tap raises it to 2.
		assertEquals(2, ItemSize.PayLevel);
		Won(26, 9);
		h.Tap(607, 308); // 6x4
		// Nine won: 6x4 stays locked and the reel count stays at 5.
		assertEquals(5, g.reelCount[0]);
		h.Tap(663, 517); // Close
		h.Run(1500);

		// The fifth (a two-card 21's): its banner, then the 5 dialog; with 10 won by the time that
		// one goes, the 10 dialog follows.
		Won(26, 4);
		// Queued with four won, so showing it makes five.
		CSEAchievements.QueueAchievement(43);
		h.Run(6000);
		// Compared by identity with the texture CSETexture.Get returns for the path.
		assertSame(CSETexture.Get("graphics/achievements-5.png"), Unlocked(g));
		Won(26, 10);
		h.Run(4500);
		assertSame(CSETexture.Get("graphics/achievements-10.png"), Unlocked(g));
		h.Run(3500);
		h.Tap(102, 565);
		h.Run(1500);
		h.Tap(607, 308);
		// With ten won, 6x4 opens and the reel count becomes 7.
		assertEquals(7, g.reelCount[0]);
		h.Tap(663, 517);
		h.Run(1500);

		// Bets pass 200 from 30 won; the 30th (the roulette's) shows the 20 and 30 dialogs.
		Won(0, 29);
		// Won(0, 29) above set bits 0 to 28, so 29 are won. From 2 the ladder reaches 200 in six
		// taps (5, 10, 20, 50, 100, 200), and the seventh stays at 200.
		for (int i = 0; i < 7; i++) h.Tap(658, 566); // Bet+ up the ladder from 2
		assertEquals(200, g.BetAmount[0], 0);
		CSEAchievements.QueueAchievement(30);
		h.Run(6000);
		assertSame(CSETexture.Get("graphics/achievements-20.png"), Unlocked(g));
		h.Run(4500);
		assertSame(CSETexture.Get("graphics/achievements-30.png"), Unlocked(g));
		h.Run(3500);
		h.Tap(590, 566); // Bet- to 100, then Bet+ to 200 and past it
		h.Tap(658, 566);
		h.Tap(658, 566);
		// With 30 won, the taps go 100 to 200 to 300, past the earlier cap.
		assertEquals(300, g.BetAmount[0], 0);

		// The last one: the all-won dialog.
		Won(0, 44);
		// Won(0, 44) above set bits 0 to 43; queueing 44 completes all 45.
		CSEAchievements.QueueAchievement(44);
		h.Run(6000);
		assertSame(CSETexture.Get("graphics/achievements-all-won.png"), Unlocked(g));
	}
}
