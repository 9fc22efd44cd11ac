package com.zalravik.MonkeyMoney2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseScratch
{
	static void P(String s) { System.out.println("SCRATCH " + s); }

	@Test
	public void Run() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		h.Tap(600, 270);
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Save("/tmp/base-shots/1-game.png");
		P("score " + g.Score[0].value + " bet " + g.BetAmount[0] + " bank " + g.BankBalance[0] + " lines " + g.reelSet.GetPaylineCount());
		h.Tap(740, 560);
		h.Run(300);
		h.Save("/tmp/base-shots/2-spinning.png");
		h.Run(4000);
		h.Save("/tmp/base-shots/3-landed.png");
		P("score " + g.Score[0].value + " win " + g.Winnings.value + " valid " + g.validPaylines);
		h.Tap(655, 560);
		h.Run(500);
		h.Save("/tmp/base-shots/4-betup.png");
		P("bet " + g.BetAmount[0]);
	}
}
