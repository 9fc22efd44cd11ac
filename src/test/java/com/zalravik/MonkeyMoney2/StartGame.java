/*
 * Recording swaps the renderer's present callback around Main, so only frames presented while the
 * game loads are written, and then hands presenting back to the view. Run drives GameHarness to
 * start, wait, tap and save, and numbers the files from its own counter.
 */
package com.zalravik.MonkeyMoney2;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a test): runs the game with the random numbers of -Dseed (1), saves each
 * frame drawn while it loads as target/loading-N.png, lets it reach the menu (-Dwait ms, 4000), then
 * taps each design point of -Dtaps="x,y;x,y" and waits -Dstep ms (1000) after it. Writes
 * target/start-0.png before the first tap and target/start-N.png after tap N.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	/** The game, with each frame presented during its loading saved. */
	public static class Recording extends MonkeyMoney2
	{
		int frames;

		@Override
		public void Main(TPlatform platform)
		{
			// frames++ counts after use, so the first file is loading-0.png.
			TRenderer.GetInstance().SetOnPresent(() -> Save("target/loading-" + frames++ + ".png"));
			super.Main(platform);
			// Presenting is handed back to the view's invalidate, so later frames reach the screen
			// and are no longer saved.
			TRenderer.GetInstance().SetOnPresent(AppView.GetInstance()::invalidate);
		}
	}

	static void Save(String path)
	{
		// The IOException is wrapped because the present callback cannot throw a checked
		// exception.
		try { GameHarness.Save(path); }
		catch (java.io.IOException e) { throw new RuntimeException(e); }
	}

	@Test
	public void Run() throws Exception
	{
		// Long.getLong returns the default when the property is missing or is not a long.
		GameHarness h = new GameHarness(Recording.class, Long.getLong("seed", 1));
		h.Run(Long.getLong("wait", 4000));
		h.Save("target/start-0.png");
		int n = 0;
		// An empty property splits into one empty entry, and empty entries between semicolons are
		// skipped by isBlank; each other entry must hold x and y separated by a comma.
		for (String tap : System.getProperty("taps", "").split(";"))
		{
			if (tap.isBlank()) continue;
			String[] xy = tap.split(",");
			h.Tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			h.Run(Long.getLong("step", 1000));
			// ++n numbers the first tap's image start-1, after start-0 was written before the
			// loop.
			h.Save("target/start-" + ++n + ".png");
		}
	}
}
