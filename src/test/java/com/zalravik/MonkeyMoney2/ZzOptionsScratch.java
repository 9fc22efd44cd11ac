package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.*;
import com.zalravik.iEngine.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzOptionsScratch
{
	static final String D = "/tmp/options/shots/";
	static void P(String s) { System.out.println("SCRATCH " + s); }

	@Test
	public void Options() throws Exception
	{
		GameHarness h = new GameHarness();
		h.Run(3000);
		SlotsGame g = h.Game();
		h.Save(D + "o0.png");
		h.Tap(600, 337);
		h.Run(2000);
		h.Save(D + "o1.png");
		P("optionsscreen " + g.OptionsScreen + " y=" + (g.OptionsScreen == null ? -1 : g.OptionsScreen.GetY()));
		// sound slider: tap at 20% of track
		h.Tap(9 + 265 + 40, 31 + 28);
		P("sound " + g.soundVolume[0] + " pos " + g.SoundVolume.GetPosition() + " en " + SESound.class);
		h.Tap(9 + 265 + 2, 104 + 28);
		P("music " + g.musicVolume[0]);
		h.Tap(9 + 403 + 30, 184 + 30);
		P("paylevel " + ItemSize.PayLevel);
		h.Tap(9 + 570 + 30, 184 + 30);
		P("paylevel after dream " + ItemSize.PayLevel + " dreamchecked " + g.DreamPayout.GetChecked());
		h.Tap(9 + 436 + 30, 278 + 30);
		P("reels " + g.reelCount[0] + " reelset " + g.reelSet.GetReelCount());
		h.Tap(9 + 568 + 30, 278 + 30);
		P("reels after 6x4 " + g.reelCount[0] + " 6x4checked " + g.Play6x4.GetChecked());
		h.Tap(9 + 320 + 30, 367 + 30);
		P("wincounter " + g.winCounterOn[0]);
		h.Tap(9 + 688 + 30, 367 + 30);
		P("maxicash " + g.playMaxiCash[0]);
		h.Run(500);
		h.Save(D + "o2.png");
		h.Tap(9 + 10 + 120, 476 + 40);
		P("bank " + g.BankBalance[0] + " score " + g.Score[0].value);
		h.Tap(9 + 269 + 120, 476 + 40);
		h.Run(2000);
		h.Save(D + "o3.png");
		P("stats " + g.StatsScreen);
		h.Tap(144 + 195 + 60, 86 + 365 + 22);
		h.Run(1500);
		P("stats after close " + g.StatsScreen);
		h.Save(D + "o4.png");
		h.Tap(9 + 534 + 120, 476 + 40);
		h.Run(2000);
		P("options after close " + g.OptionsScreen);
		h.Save(D + "o5.png");
		h.Tap(600, 390);
		h.Run(3000);
		h.Save(D + "o6.png");
		P("hs " + g.HighScores);
		h.Tap(395, 560);
		h.Run(2000);
		P("hs after " + g.HighScores);
		h.Save(D + "o7.png");
		for (String f : h.activity.fileList()) P("file " + f);
		h.activity.finish();
		GameHarness h2 = new GameHarness();
		h2.Run(3000);
		SlotsGame g2 = h2.Game();
		P("second: reels " + g2.reelCount[0] + " sound " + g2.soundVolume[0] + " music " + g2.musicVolume[0] + " pay " + ItemSize.PayLevel + " bank " + g2.BankBalance[0] + " maxi " + g2.playMaxiCash[0] + " wc " + g2.winCounterOn[0]);
		h2.Save(D + "o8.png");
	}
}
