/*
 * onCreate builds the full-screen window, creates the TPlatform, sets the layout and calls Main,
 * which a subclass overrides to start the game. Static hooks set by the game handle pause and the
 * back key, and onDestroy calls SECore.Shutdown.
 */
package com.zalravik.iEngine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalravik.SpinEngine.SECore;

/**
 * The game's activity: a full-screen AppView, the platform made for it and handed to Main, the
 * pause and back-key hooks, and the engine's unload when the activity ends.
 */
public class AppDelegate extends Activity
{
	private static final String TAG = "MonkeyMoney2";
	private static AppDelegate instance;
	private static Runnable onPause, onBackKey;

	public static AppDelegate GetInstance() { return instance; }

	public static void LogMessage(String message) { Log.i(TAG, String.valueOf(message)); }

	public static void LogError(String message) { Log.e(TAG, String.valueOf(message)); }

	/** Run each time the activity is paused (sent to the background). */
	public static void SetOnPauseEvent(Runnable r) { onPause = r; }

	/** Run on the back key instead of closing the activity. */
	public static void SetOnBackKeyEvent(Runnable r) { onBackKey = r; }

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		instance = this;
		// The hooks are static, so any left by an earlier activity instance are cleared before the
		// game sets its own.
		onPause = onBackKey = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TPlatform platform = new TPlatform(this);
		setContentView(R.layout.main);
		Main(platform);
	}

	/** The game starts here; overridden by the game's activity. */
	public void Main(TPlatform platform) {}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (onPause != null) onPause.run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys, and the back key when no hook is set, get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || onBackKey == null) return super.onKeyDown(keyCode, event);
		onBackKey.run();
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Shutdown returns at once when the engine is not running, so a second call or an engine
		// that never started does nothing.
		SECore.Shutdown();
		super.onDestroy();
	}
}
