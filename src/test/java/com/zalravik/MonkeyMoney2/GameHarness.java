/*
 * Runs a MonkeyMoney2 activity under Robolectric for the tests and the start command. The
 * constructor first seeds the engine's static random generator through reflection, then gives
 * every sound a long duration, then builds and sets up the activity. After that, Run advances the
 * main looper that drives the game's frames. Tap turns a design point into view pixels and sends a
 * press and a release, and Save writes the renderer's current frame buffer. The seed is set before
 * setup so that loading and the first frames already draw from it.
 */
package com.zalravik.MonkeyMoney2;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TRenderer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Runs the game under Robolectric for tests: starts it, lets game time pass, taps, saves frames. */
public class GameHarness
{
	public final MonkeyMoney2 activity;
	private final ActivityController<? extends MonkeyMoney2> controller;

	public GameHarness() { this(MonkeyMoney2.class, 1); }

	/** Starts the game as the given activity class, with the engine's random numbers seeded. */
	public GameHarness(Class<? extends MonkeyMoney2> game, long seed)
	{
		try
		{
			// The field is read through reflection with access checks lifted; get(null) works
			// because the field is static, and a missing field or refused access ends the
			// constructor with a RuntimeException.
			java.lang.reflect.Field random = com.zalravik.SpinEngine.SECore.class.getDeclaredField("random");
			random.setAccessible(true);
			((java.util.Random)random.get(null)).setSeed(seed);
		}
		catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
		// Robolectric's MediaPlayer plays nothing; every sound is taken as a 10 minute one: its
		// looping replay queues two messages per round, so a short looping track floods the looper.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// game is running when the constructor returns.
		controller = Robolectric.buildActivity(game).setup();
		activity = controller.get();
	}

	/** Ends the program as Android does: pause, stop, destroy. */
	public void Quit() { controller.pause().stop().destroy(); }

	/** The running game. */
	public SlotsGame Game() { return activity.game; }

	/** Lets ms of game time pass; a frame runs every 16 ms. */
	public void Run(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

	/** Touches the design point (x, y) through the AppView: down, 50 ms, up. */
	public void Tap(float x, float y)
	{
		AppView v = AppView.GetInstance();
		Bitmap frame = TRenderer.GetInstance().GetFrameBuffer();
		// Design points are scaled by view size over frame buffer size, and the +0.5 aims at the
		// pixel's centre; with a frame 800 wide shown in a view 1600 wide, x 600 becomes 600.5 *
		// 1600 / 800 = 1201.
		float vx = (x + 0.5f) * v.getWidth() / frame.getWidth(), vy = (y + 0.5f) * v.getHeight() / frame.getHeight();
		// Both events share this down time; the release is stamped 50 ms later to match the looper
		// time run between them.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		// The looper runs between press and release so the game sees the button held for some
		// frames before it is let go.
		Run(50);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, vx, vy, 0));
	}

	/** Writes the last drawn frame as a PNG file. */
	public static void Save(String path) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			TRenderer.GetInstance().GetFrameBuffer().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
