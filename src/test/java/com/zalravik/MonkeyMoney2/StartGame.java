package com.zalravik.MonkeyMoney2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test): runs the game, lets it reach the menu (-Dwait ms, 4000), then
 * taps each design point of -Dtaps="x,y;x,y" and waits -Dstep ms (1000) after it. Writes
 * target/start-0.png before the first tap and target/start-N.png after tap N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame
{
	@Test
	public void Run() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(Long.getLong("wait", 4000));
		h.Save("target/start-0.png");
		int n = 0;
		for (String tap : System.getProperty("taps", "").split(";"))
		{
			if (tap.isBlank()) continue;
			String[] xy = tap.split(",");
			h.Tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			h.Run(Long.getLong("step", 1000));
			h.Save("target/start-" + ++n + ".png");
		}
	}
}
