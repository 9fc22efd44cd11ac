package com.zalravik.MonkeyMoney2;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TRenderer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Runs the game under Robolectric for tests: starts it, lets game time pass, taps, saves frames. */
public class GameHarness
{
	public final MonkeyMoney2 activity;

	public GameHarness() { this(MonkeyMoney2.class); }

	/** Starts the game as the given activity class. */
	public GameHarness(Class<? extends MonkeyMoney2> game)
	{
		// Robolectric's MediaPlayer plays nothing; every sound is taken as a 500 ms one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		activity = Robolectric.buildActivity(game).setup().get();
	}

	/** The running game. */
	public SlotsGame Game() { return activity.game; }

	/** Lets ms of game time pass; a frame runs every 16 ms. */
	public void Run(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

	/** Touches the design point (x, y) through the AppView: down, 50 ms, up. */
	public void Tap(float x, float y)
	{
		AppView v = AppView.GetInstance();
		Bitmap frame = TRenderer.GetInstance().GetFrameBuffer();
		float vx = (x + 0.5f) * v.getWidth() / frame.getWidth(), vy = (y + 0.5f) * v.getHeight() / frame.getHeight();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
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
