/*
 * Tests the static CSEAchievements against achievements.xml, which holds 45 entries, on a fresh
 * TPlatform. SetUp clears the state, shortens the banner time to ten frames and records the won
 * and queue-done events in a list. It also registers a CSETimer as the game timer, which queueing
 * pauses and finishing enables again. Ticks drives the screen directly, one frame per Tick, so
 * banner timing is counted in ticks rather than looper time. Because every value is static, SetUp
 * must reset all of it before each test.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The won set, the banner queue and its events, and awards from the symbols in view. */
@RunWith(RobolectricTestRunner.class)
public class CSEAchievementsTest
{
	private final ArrayList<String> events = new ArrayList<String>();
	private CSETimer timer;

	@Before
	public void SetUp()
	{
		// A new screen; destroying the old one's windows drops a banner left from another test.
		if (TPlatform.GetInstance() != null)
			for (TWindow w : TPlatform.GetInstance().GetWindowManager().GetScreen().GetChildren()) w.Destroy();
		new TPlatform(RuntimeEnvironment.getApplication());
		CSEAchievements.LoadAchievementsFromFile("achievements.xml");
		CSEAchievements.SetAchievementsState(0, false);
		// Ten frames on screen means each banner lasts exactly Ticks(10).
		CSEAchievements.SetOnScreenTime(10 * SECore.FRAME_DELAY);
		CSEAchievements.SetOnAchievementWon(new SECore.CSEEvent() { public void Process() {
			events.add("won " + CSEAchievements.GetAchievementsWon()); } });
		CSEAchievements.SetOnQueueProcessed(new SECore.CSEEvent() { public void Process() {
			// The done event records whether the game timer is running again at that moment.
			events.add("done " + timer.IsEnabled()); } });
		// The handlers read the timer field when they fire, so it can be created after they are
		// registered.
		timer = new CSETimer();
		CSEAchievements.SetGameTimer(timer);
	}

	private static void Ticks(int n)
	{
		for (int i = 0; i < n; i++) TPlatform.GetInstance().GetWindowManager().GetScreen().Tick();
	}

	@Test
	public void QueueShowsEachNewAchievementInOrderWhileTheTimerIsPaused()
	{
		assertEquals(45, CSEAchievements.GetAchievementCount());
		// 30 shows at once and is counted as won; 27 waits behind it, while a repeated 30 and the
		// unknown id 45 (ids run 0..44) add nothing.
		CSEAchievements.QueueAchievement(30);
		CSEAchievements.QueueAchievement(27);
		CSEAchievements.QueueAchievement(30); // already won
		CSEAchievements.QueueAchievement(45); // unknown
		assertEquals("[won 1, won 2]", events.toString());
		assertEquals(30, CSEAchievements.showing);
		assertFalse(timer.IsEnabled());
		SECore.ForceDraw();
		// After ten ticks 27 shows; nine more still show it, and the twentieth tick ends the
		// queue, leaving showing at -1 and the timer enabled again.
		Ticks(10);
		assertEquals(27, CSEAchievements.showing);
		Ticks(9);
		assertEquals(2, events.size());
		Ticks(1);
		assertEquals(-1, CSEAchievements.showing);
		assertEquals("[won 1, won 2, done true]", events.toString());
		assertTrue(CSEAchievements.GetExcitementWord().endsWith("!"));
	}

	@Test
	public void StateBitsRoundTripAndCountOnlyKnownIds()
	{
		// Bits 0, 26 and 44 are known ids and 50 is past the 45; the state keeps all four as
		// given, but only three count as won.
		long bits = (1L << 0) | (1L << 26) | (1L << 44) | (1L << 50);
		CSEAchievements.SetAchievementsState(Long.valueOf(String.valueOf(bits)), false);
		assertEquals(bits, CSEAchievements.GetAchievementsState());
		assertEquals(3, CSEAchievements.GetAchievementsWon());
		assertTrue(CSEAchievements.GetAchievementState(44));
		assertFalse(CSEAchievements.GetAchievementState(1));
		CSEAchievements.SetAchievementState(44, false);
		assertEquals(2, CSEAchievements.GetAchievementsWon());
		// Without notify, setting bits fires no events.
		assertTrue(events.isEmpty());
		// With notify, the added bits are won and shown as if queued.
		CSEAchievements.SetAchievementsState(bits | (1L << 3), true);
		assertEquals("[won 3, won 4]", events.toString());
		assertEquals(3, CSEAchievements.showing);
	}

	@Test
	public void UnlockThresholdsAreReachedWhenTheQueueIsProcessed()
	{
		// Bits 0..28 make 29 won, so queueing 29 makes 30.
		CSEAchievements.SetAchievementsState((1L << 29) - 1, false);
		CSEAchievements.QueueAchievement(29);
		Ticks(10);
		assertEquals(30, CSEAchievements.GetAchievementsWon());
		assertEquals("[won 30, done true]", events.toString());
		// All won: the game clears the last one and queues it again (TriggerAchievementDialog).
		CSEAchievements.SetAchievementsState((1L << 45) - 1, false);
		assertEquals(CSEAchievements.GetAchievementCount(), CSEAchievements.GetAchievementsWon());
		CSEAchievements.SetAchievementState(CSEAchievements.GetAchievementCount() - 1, false);
		// GetAchievementsWon() is now 44, the id just cleared, so it is queued and shown again.
		CSEAchievements.QueueAchievement(CSEAchievements.GetAchievementsWon());
		assertEquals(44, CSEAchievements.showing);
		assertEquals(45, CSEAchievements.GetAchievementsWon());
	}

	/** A 6x3 view: row 1 holds five of item 0, row 0 five of item 1 with a gap, four coins (5) in all. */
	@Test
	public void CheckAchievementsAwardsReelResults()
	{
		// The grid is indexed view[row][reel]; row 2 alternates coin and 17, and with the coin in
		// row 0 there are four coins.
		final int[][] view = {
			{ 1, 1, 1, 1, 5, 1 },
			{ 0, 0, 0, 0, 0, 17 },
			{ 5, 17, 5, 17, 5, 17 } };
		// Only the three getters CheckAchievements reads are overridden.
		CSEAchievements.SetReelset(new CSEReelSet()
		{
			@Override public int GetReelCount() { return 6; }
			@Override public int GetVisibleSymbols() { return 3; }
			@Override public int GetSymbolID(int reel, int row) { return view[row][reel]; }
		});
		CSEAchievements.CheckAchievements();
		// 0 = five of item 0 on a row (not 23, six); 11/12 = 3 and 4 coins; item 1's run stops at the coin.
		assertEquals(1L | (1L << 11) | (1L << 12), CSEAchievements.GetAchievementsState());
	}
}
