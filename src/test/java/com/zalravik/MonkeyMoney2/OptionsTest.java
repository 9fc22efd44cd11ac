/*
 * Plays options, statistics, high scores, credits and the saved files through a running game. It
 * mostly taps design points worked out from the options screen's layout, whose origin is at x 9,
 * and checks both the widgets and SlotsGame's fields. Pay level, achievement bits and the sound
 * switches live in statics that outlast a test in the same process. ResetStatics therefore
 * restores them after every test, and SecondStartHasTheFirstStartsData also calls it between its
 * two starts. The high score table test uses a bare SlotsGame with no activity, to run
 * UpdateHighScores alone.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

/** Options, statistics, high scores, credits and the saved data, played from the menu; their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest
{
	/** A new process starts with these; the game keeps them in statics. */
	@After
	public void ResetStatics()
	{
		// Pay level 1 is the medium payout the other tests start from; 0 shows as the low payout
		// box.
		ItemSize.PayLevel = 1;
		// All achievement bits are cleared without notifying, so no banners or events follow.
		CSEAchievements.SetAchievementsState(0, false);
		SESound.EnableSounds(true);
		SESound.EnableMusic(true);
	}

	private static GameHarness Start()
	{
		GameHarness h = new GameHarness();
		// Three seconds reach the main menu, as in StartTest.
		h.Run(3000);
		return h;
	}

	private static void OpenOptions(GameHarness h)
	{
		// (600, 337) is the menu's options point, and 1500 ms lets the screen open.
		h.Tap(600, 337);
		h.Run(1500);
	}

	/** Taps the options box at (x, y) of OptionsClick's SetBounds; the screen sits at x 9. */
	private static void Box(GameHarness h, int x, int y) { h.Tap(9 + x + 30, y + 30); }

	/** Drags a slider (sound y 31, music y 104) to position p: thumb 30 px wide, track 389 px from x 9+265. */
	private static void Slide(GameHarness h, int y, int p) { h.Tap(9 + 265 + 15 + p * 3.89f, y + 28); }

	private static void CloseOptions(GameHarness h)
	{
		// The close button sits at (534, 476) on the screen, and the tap lands 120 px right and 40
		// px down inside it.
		h.Tap(9 + 534 + 120, 476 + 40);
		h.Run(1500);
	}

	/**
	 * Captions come in child order and skip other windows; the statistics check relies on that
	 * order to pair names with values.
	 */
	private static List<String> Captions(TWindow w)
	{
		List<String> c = new ArrayList<String>();
		for (TWindow l : w.GetChildren()) if (l instanceof CSELabel) c.add(((CSELabel)l).GetCaption());
		return c;
	}

	@Test
	public void OptionsSetTheGameAndCloseSaves() throws Exception
	{
		GameHarness h = Start();
		SlotsGame g = h.Game();
		OpenOptions(h);
		Slide(h, 31, 60);
		Slide(h, 104, 2);
		// The sliders write straight into the volume arrays.
		assertEquals(60, g.soundVolume[0]);
		assertEquals(2, g.musicVolume[0]);
		// This box selects the low payout: pay level 0, with Medium unchecked.
		Box(h, 239, 184);
		assertEquals(0, ItemSize.PayLevel);
		assertFalse(g.MediumPayout.GetChecked());
		// This box selects six reels, in the option array and in the reel set at once.
		Box(h, 436, 278);
		assertEquals(6, g.reelCount[0]);
		assertEquals(6, g.reelSet.GetReelCount());
		assertFalse(g.Play5Reel.GetChecked());
		// The two boxes on row 367 switch off the win counter and MaxiCash.
		Box(h, 320, 367);
		Box(h, 688, 367);
		assertFalse(g.winCounterOn[0]);
		assertFalse(g.playMaxiCash[0]);
		// Reset bank: the credits go back to the bank, which lends 2000 anew.
		g.Score[0].value = 350;
		// Reset bank: the 350 credits return to the bank and 2000 are lent again, so -5000 + 350 -
		// 2000 = -6650.
		h.Tap(9 + 10 + 120, 476 + 40);
		assertEquals(2000, g.Score[0].value, 0);
		assertEquals(-5000 + 350 - 2000, g.BankBalance[0], 0);
		CloseOptions(h);
		assertNull(g.OptionsScreen);
		// The \A delimiter makes Scanner return the whole file as one token.
		String saved = new Scanner(h.activity.openFileInput("mm2b-options.xml")).useDelimiter("\\A").next();
		// Closing the options wrote the file, with these attributes in this order.
		assertTrue(saved.contains("reels=\"6\" sound=\"60\" music=\"2\""));
		assertTrue(saved.contains("winCounter=\"0\""));
		assertTrue(saved.contains("payLevel=\"0\""));
	}

	@Test
	public void StatisticsShowEachRowForThePlayer()
	{
		GameHarness h = Start();
		SlotsGame g = h.Game();
		g.BankBalance[0] = -4321;
		g.GamesPlayed[0] = 17;
		g.LargestWin[0] = 99.5f;
		OpenOptions(h);
		// (269, 476) on the options screen is the statistics button.
		h.Tap(9 + 269 + 120, 476 + 40);
		h.Run(1500);
		List<String> c = Captions(g.StatsScreen);
		// Each row pairs a string key suffix with its expected value; runtime is null because the
		// time varies, so it is only matched as hh:mm:ss.
		String[][] rows = { { "balance", "-4321.00" }, { "credits", "2000.00" }, { "spendings", "0.00" }, { "win", "0.00" },
			{ "runtime", null }, { "played", "17" }, { "features", "0 (Av. 0 spins)" }, { "last", "0" }, { "historical", "0.00" },
			{ "dblwon", "0" }, { "dbllost", "0" }, { "largest", "99.50" }, { "maxfeature", "0.00" } };
		assertEquals(SECore.GET_STRING("stats_title"), c.get(0));
		// The title comes first, then a name label and a value label for each row: 1 + 2 * 13 =
		// 27.
		assertEquals(1 + 2 * rows.length, c.size());
		for (int i = 0; i < rows.length; i++)
		{
			String name = SECore.GET_STRING("stats_" + rows[i][0]);
			assertFalse(name.startsWith("stats_"));
			assertEquals(name + " :", c.get(1 + 2 * i));
			String value = c.get(2 + 2 * i);
			assertTrue(value, rows[i][1] == null ? value.matches("\\d\\d:\\d\\d:\\d\\d") : value.equals(rows[i][1]));
		}
		// Closing statistics returns to the options screen, which is still open.
		h.Tap(144 + 195 + 60, 86 + 365 + 22);
		h.Run(1500);
		assertNull(g.StatsScreen);
		assertNotNull(g.OptionsScreen);
	}

	@Test
	public void HighScoresShowTheReelModesTableInOrder()
	{
		GameHarness h = Start();
		SlotsGame g = h.Game();
		// PlayerHighScores[1] is the table shown in six-reel mode; the 900 in table 0 must not
		// appear there.
		g.PlayerHighScores[0][0] = 900;
		g.PlayerHighScores[1] = new float[] { 500, 300, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		g.ValidScores = 3;
		OpenOptions(h);
		Box(h, 436, 278);
		CloseOptions(h);
		// (600, 390) on the menu opens the high scores; 500 ms catches the swipe part way through.
		h.Tap(600, 390);
		h.Run(500);
		// the monkey and its vine swing in from the left along an arc
		int paths = 0;
		for (TWindow w : g.hsSwipe.GetChildren())
		{
			// Only images with a trajectory are counted, and each of their segments has to run
			// left to right.
			CSEShape path = w instanceof CSEImage ? ((CSEImage)w).GetTrajectory() : null;
			for (int i = 0; path != null && i < path.GetSegmentCount(); i++)
				assertTrue(path.GetSegment(i).End.x > path.GetSegment(i).Start.x);
			if (path != null) paths++;
		}
		assertEquals(2, paths);
		// By 4000 ms the swipe is done and the table is enabled.
		h.Run(3500);
		assertTrue(g.HighScores.IsEnabled());
		assertTrue(Captions(g.HighScores).contains(SECore.GET_STRING("mode6reel")));
		// The fourth label shows an empty row as 0.00.
		for (int i = 0; i < 4; i++) assertEquals(new String[] { "500.00", "300.00", "100.00", "0.00" }[i], g.ScoreLabels[i].GetCaption());
		h.Tap(395, 560);
		h.Run(2000);
		assertNull(g.HighScores);
	}

	@Test
	public void IdleMenuShowsHighScoresThenPagesThroughCredits()
	{
		GameHarness h = Start();
		SlotsGame g = h.Game();
		// Sixty-one idle seconds on the menu open the high scores by themselves.
		h.Run(61000);
		assertTrue(SECore.IsChild(g.HighScores));
		assertFalse(SECore.IsChild(g.CreditsScreen));
		h.Run(55000);
		// a minute after the high scores came the credits replace them, page by page, and close
		HashSet<String> shown = new HashSet<String>();
		boolean opened = false;
		// The loop runs at most 200 steps of 250 ms and stops once the credits have opened and
		// closed again; without `opened` it would end at once, because CreditsScreen is null
		// before it opens.
		for (int t = 0; t < 200 && (!opened || g.CreditsScreen != null); t++)
		{
			h.Run(250);
			if (g.CreditsScreen == null) continue;
			// Every enabled caption is collected on every step, so each page is seen however
			// briefly it shows.
			opened = true;
			// CreditsClick makes labels 0..14 of the 16
			for (CSELabel l : Arrays.copyOf(g.CreditsNamesLabels, 15)) if (l.IsEnabled()) shown.add(l.GetCaption());
		}
		assertNull(g.CreditsScreen);
		assertNull(g.HighScores);
		// The set itself is the failure message, listing what was seen.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Programming", "The developers", "The engine team", "Art", "The artists",
			"Sound", "The sound team", "Testing", "The testers", "Everyone who played")));
	}

	@Test
	public void SecondStartHasTheFirstStartsData()
	{
		GameHarness h = Start();
		SlotsGame g = h.Game();
		// First start: no files, the defaults.
		assertEquals(2000, g.Score[0].value, 0);
		assertEquals(-5000, g.BankBalance[0], 0);
		OpenOptions(h);
		// Same settings as the first test: sound 60, low payout, six reels.
		Slide(h, 31, 60);
		Box(h, 239, 184);
		Box(h, 436, 278);
		CloseOptions(h);
		g.Score[0].value = 1234;
		g.BankBalance[0] = -7000;
		g.PlayerHighScores[1][0] = 750;
		g.ValidScores = 1;
		g.GamesPlayed[0] = 17;
		// Achievement 3 checks that achievement bits are saved as well.
		CSEAchievements.SetAchievementState(3, true);
		// Quit runs pause, stop and destroy; the second start below can only find these values if
		// that path saved them.
		h.Quit();
		// Clearing the statics leaves the files as the only source for the values checked next.
		ResetStatics();

		// The new harness runs in the same test, so the files written by the first start are still
		// there.
		h = Start();
		g = h.Game();
		assertEquals(6, g.reelSet.GetReelCount());
		assertEquals(0, ItemSize.PayLevel);
		assertEquals(1234, g.Score[0].value, 0);
		assertEquals(-7000, g.BankBalance[0], 0);
		assertEquals(750, g.PlayerHighScores[1][0], 0);
		assertEquals(1, g.ValidScores);
		assertEquals(17, g.GamesPlayed[0]);
		assertTrue(CSEAchievements.GetAchievementState(3));
		OpenOptions(h);
		assertTrue(g.Play6Reel.GetChecked());
		assertTrue(g.LowPayout.GetChecked());
		assertEquals(60, g.SoundVolume.GetPosition());
	}

	/** UpdateHighScores as GameTimerTick calls it after a win. */
	private static void Win(SlotsGame g, float w)
	{
		// Winnings holds the last win that UpdateHighScores reads.
		g.Winnings.value = w;
		g.UpdateHighScores();
	}

	@Test
	public void HighScoreTableKeepsOrderDropsTiesAndRaisesTheOwnRow()
	{
		// A bare SlotsGame with no activity; only its fields and UpdateHighScores are used, and
		// its reel mode picks table 0.
		SlotsGame g = new SlotsGame();
		float[] t = g.PlayerHighScores[0];
		t[0] = 500;
		t[1] = 300;
		t[2] = 100;
		g.ValidScores = 3;
		// 400 goes in at index 1, giving 500, 400, 300, 100 and four valid rows; 300 ties a row
		// and is dropped, and 0 adds nothing.
		Win(g, 400);
		Win(g, 300);
		Win(g, 0);
		// The 100 moved down stays a valid row: shown and saved.
		assertArrayEquals(new float[] { 500, 400, 300, 100, 0 }, Arrays.copyOf(t, 5), 0);
		assertEquals(4, g.ValidScores);
		// The player's own row (the 400) rises in place; a lower win goes in below it.
		Win(g, 450);
		Win(g, 50);
		assertArrayEquals(new float[] { 500, 450, 300, 100, 50, 0 }, Arrays.copyOf(t, 6), 0);
		// Each reel mode has its own table; a full table drops its last row.
		g.reelCount[0] = 7;
		g.ValidScores = 20;
		for (int i = 0; i < 20; i++) g.PlayerHighScores[2][i] = 20 - i;
		Win(g, 30);
		assertEquals(30, g.PlayerHighScores[2][0], 0);
		assertEquals(2, g.PlayerHighScores[2][19], 0);
		assertEquals(20, g.ValidScores);
		// Table 0 is untouched by a win in another mode.
		assertEquals(500, t[0], 0);
	}

	@Test
	public void OptionBoundsLocksAndSliderThreshold()
	{
		GameHarness h = Start();
		SlotsGame g = h.Game();
		// 0xF sets bits 0..3, four achievements.
		CSEAchievements.SetAchievementsState(0xF, false);
		OpenOptions(h);
		// 4 achievements: Dream and 6x4 stay locked.
		Box(h, 570, 184);
		Box(h, 568, 278);
		assertEquals(1, ItemSize.PayLevel);
		assertEquals(5, g.reelCount[0]);
		// The slider keeps to 0..100; below 5 the sound channel is off.
		Slide(h, 31, 4);
		assertEquals(4, g.soundVolume[0]);
		// With the sound channel off, PlaySoundFX returns null.
		assertNull(SESound.PlaySoundFX("sounds/buttonpress.ogg"));
		Slide(h, 31, 5);
		assertEquals(5, g.soundVolume[0]);
		assertNotNull(SESound.PlaySoundFX("sounds/buttonpress.ogg"));
		// x 275 lies left of the track start at 289 and x 692 right of its end at 289 + 389 = 678,
		// so the position clamps to 0 and 100.
		h.Tap(275, 59);
		assertEquals(0, g.soundVolume[0]);
		h.Tap(692, 59);
		assertEquals(100, g.soundVolume[0]);
		CloseOptions(h);
		// 9: Dream opens, 6x4 not yet; 10: 6x4 opens, six reels of four symbols.
		CSEAchievements.SetAchievementsState(0x1FF, false);
		OpenOptions(h);
		Box(h, 570, 184);
		Box(h, 568, 278);
		assertEquals(2, ItemSize.PayLevel);
		assertEquals(5, g.reelCount[0]);
		CloseOptions(h);
		CSEAchievements.SetAchievementsState(0x3FF, false);
		OpenOptions(h);
		Box(h, 568, 278);
		// Reel count 7 is the 6x4 mode: six reels showing four symbols.
		assertEquals(7, g.reelCount[0]);
		assertEquals(6, g.reelSet.GetReelCount());
		assertEquals(4, g.reelSet.GetVisibleSymbols());
	}

	@Test
	public void BrokenFilesStartWithTheDefaults() throws Exception
	{
		Context c = RuntimeEnvironment.getApplication();
		// A cut-off XML file, plain text and two zero bytes replace the three files before the
		// game starts.
		String[][] files = { { "mm2b-options.xml", "<xml><player name=\"a\" reels=\"6\">" }, { "mm2b-scores.xml", "scores" },
			{ "mm2b-gamedata.dat", "\0\0" } };
		for (String[] f : files)
			try (FileOutputStream out = c.openFileOutput(f[0], Context.MODE_PRIVATE)) { out.write(f[1].getBytes("UTF-8")); }
		GameHarness h = Start();
		SlotsGame g = h.Game();
		// The game still reaches the menu, with every value at its default.
		assertTrue(SECore.IsChild(g.MainMenuTimer));
		assertEquals(5, g.reelCount[0]);
		assertEquals(2000, g.Score[0].value, 0);
		assertEquals(-5000, g.BankBalance[0], 0);
		assertEquals(0, g.ValidScores);
		assertEquals(0, g.GamesPlayed[0]);
		assertEquals(2000, g.JungleJackpot, 0);
	}
}
