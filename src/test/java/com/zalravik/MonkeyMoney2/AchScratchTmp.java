package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.*;
import com.zalravik.iEngine.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchScratchTmp
{
	static String Cap(TWindow w) throws Exception
	{
		java.lang.reflect.Field f = CSELabel.class.getDeclaredField("caption");
		f.setAccessible(true);
		return (String)f.get(w);
	}

	@Test
	public void Run() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Tap(600, 270);
		h.Run(4000);
		CSEReelSet r = g.reelSet;
		h.Tap(745, 566);
		int[][] view = { { 1, 2, 3, 4, 6 }, { 0, 0, 0, 0, 0 }, { 7, 9, 10, 11, 15 } };
		for (int i = 0; i < 5; i++)
		{
			int n = Math.round(r.GetRemainingSpin(i) / r.GetSymbolHeight());
			for (int row = 0; row < 3; row++) r.SetReelItem(i, n + row, view[row][i]);
		}
		h.Run(2500);
		h.Save("/tmp/achjobs/b1.png");
		System.out.println("state=" + CSEAchievements.GetAchievementsState() + " timer=" + g.GameTimer.IsEnabled());
		h.Run(4000);
		h.Save("/tmp/achjobs/b2.png");
		h.Tap(19, 565);
		h.Run(1500);
		h.Save("/tmp/achjobs/b3.png");
		h.Tap(404, 282);
		h.Run(4000);
		h.Save("/tmp/achjobs/b4.png");
		h.Tap(600, 450);
		h.Run(2000);
		h.Save("/tmp/achjobs/b5.png");
		System.out.println("dlg=" + SECore.IsChild(g.achievementsDialog) + " lbl=" + Cap(g.achWonLabel));
		for (TWindow w : g.achievedContainer.GetChildren()) if (w instanceof CSELabel) System.out.println("  " + Cap(w));
		GameHarness h2 = new GameHarness();
		h2.Run(3000);
		System.out.println("after restart state=" + CSEAchievements.GetAchievementsState() + " game2=" + (h2.Game() != g));
		h2.Tap(600, 450);
		h2.Run(2000);
		h2.Save("/tmp/achjobs/b6.png");
		System.out.println("dlg2=" + SECore.IsChild(h2.Game().achievementsDialog) + " lbl=" + Cap(h2.Game().achWonLabel));
	}
}
