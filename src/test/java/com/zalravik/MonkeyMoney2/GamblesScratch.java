package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamblesScratch
{
	static String P = "/tmp/gamblejobs/png/";
	@Test
	public void Look() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		h.Tap(600, 270);
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Save(P + "a-game.png");
		h.Tap(745, 566);
		h.Run(6000);
		System.out.println("after spin winnings=" + g.Winnings.value + " score=" + g.Score[g.CurrentPlayerID].value + " running=" + g.reelSet.Running());
		for (int r = 0; r < g.reelSet.GetReelCount(); r++)
			for (int row = 0; row < g.reelSet.GetVisibleSymbols(); row++) g.reelSet.SetReelItem(r, row, 0);
		g.reelSet.CheckValidPaylines();
		g.PaylineCheck();
		h.Run(3000);
		System.out.println("won winnings=" + g.Winnings.value + " gamble active=" + g.gambleButton.IsActive());
		h.Save(P + "b-win.png");
		h.Tap(117 + 63, 531 + 35);
		h.Run(2000);
		h.Save(P + "c-double.png");
		System.out.println("dialog y=" + g.DoubleUpDialog.GetY() + " enabled=" + g.DoubleUp.IsEnabled());
		h.Tap(120, 200); // red
		h.Run(400);
		h.Save(P + "d-flip.png");
		h.Run(1200);
		h.Save(P + "e-shown.png");
		System.out.println("after guess winnings=" + g.Winnings.value + " won=" + g.DoubleupsWon[0].value + " lost=" + g.DoubleupsLost[0].value);
		h.Run(2000);
		h.Save(P + "f-after.png");
		h.Tap(730, 565);
		h.Run(3000);
		h.Save(P + "g-left.png");
		System.out.println("left winnings=" + g.Winnings.value + " dlg enabled=" + g.DoubleUpDialog.IsEnabled() + " timer=" + g.GameTimer.IsEnabled());
	}
}
