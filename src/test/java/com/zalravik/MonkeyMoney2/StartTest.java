/*
 * Starts the game with the default seed, waits three seconds for the main menu and checks its
 * widgets. Then it taps Play and checks that the menu is gone within 100 ms.
 */
package com.zalravik.MonkeyMoney2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game starts, loads, reaches the main menu, and a tap on Play goes through the host to the game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void StartsAtTheMainMenuAndPlayIsTappable()
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		SlotsGame g = h.Game();
		assertTrue(SECore.IsChild(g.MainMenuTimer));
		assertTrue(SECore.IsChild(g.playButton));
		// the version shows at the bottom left
		assertTrue(g.versionLabel.GetY() + g.versionLabel.GetHeight() <= 600);
		h.Tap(600, 270);
		// A hundred milliseconds are enough for Play to clear playButton and take the menu timer
		// off the screen.
		h.Run(100);
		assertNull(g.playButton);
		assertFalse(SECore.IsChild(g.MainMenuTimer));
	}
}
