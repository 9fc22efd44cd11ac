package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.SECore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturesScratchTry
{
	static void Strip(SlotsGame g, int reel, int... pattern)
	{
		for (int r = 0; r < g.reelSet.GetReelHeight(); r++) g.reelSet.SetReelItem(reel, r, pattern[r % pattern.length]);
	}
	static void P(String s, SlotsGame g)
	{
		System.out.println(s + " score=" + g.Score[0].value + " win=" + g.Winnings.value + " feat=" + g.FeatureActive + " type=" + g.GameType
			+ " rem=" + g.RemainingSpins + " tgt=" + g.TargetSpins + " timer=" + g.GameTimer.IsEnabled() + " auto=" + g.AutoPlay + " running=" + g.reelSet.Running()
			+ " jp=" + g.JungleJackpot);
	}
	@Test
	public void FreeGames() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		h.Tap(600, 270);
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Save("/tmp/features-shots/fg0.png");
		P("start", g);
		h.Tap(700, 545);
		Strip(g, 0, 5, 0, 1); Strip(g, 1, 5, 0, 1); Strip(g, 2, 5, 0, 1); Strip(g, 3, 0, 1, 2); Strip(g, 4, 0, 1, 2);
		for (int t = 0; t < 200; t++)
		{
			h.Run(500);
			if (t % 4 == 0) { P("t" + t, g); h.Save("/tmp/features-shots/fg" + (t / 4 + 1) + ".png"); }
		}
	}
}
