/*
 * Initialize adopts the root timer window and posts a main-thread Runnable that, every FRAME_DELAY
 * ms while running, runs due global events, ticks the screen's window tree and renders it.
 * Shutdown removes that Runnable and runs the unload event once. Global events live in one locked
 * list that the register, unregister and run methods share. The remaining statics wrap the
 * platform's screen window, string table and timer.
 */
package com.zalravik.SpinEngine;

import android.os.Handler;
import android.os.Looper;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * The engine's core: start and end of the game, the frame loop on the main thread, global
 * events, the window tree's root operations, random numbers and strings.
 */
public class SECore
{
	/** Milliseconds between two frames (60 frames a second). */
	public static final int FRAME_DELAY = 16;

	/** A window kept on the screen for the whole run; the frame loop belongs to it. */
	public static TWindow GlobalTimer;

	// ---- callback types ----

	public static abstract class CSEEvent
	{
		public CSEEvent() {}

		public abstract void Process();
	}

	public static abstract class CSESymbolEvent
	{
		public abstract boolean Process(int apparitions, FloatPtr winnings);
	}

	public static abstract class CSEReelEvent
	{
		public abstract void Process(int reelID);
	}

	public static abstract class CSEOverlayEvent
	{
		public abstract void Process(int overlayID);
	}

	public static abstract class CSEMouseEvent
	{
		public abstract void Process(TPoint p, boolean handled);
	}

	public static abstract class CSEWindowEvent
	{
		public abstract void Process(TWindow target, Object caller);
	}

	public static abstract class CSEEmitterEvent
	{
		public abstract void Process(CSEEmitter emitter);
	}

	public static class DataEventInfo
	{
		public float betDelta;
		public int gamesPlayed;
		public int reels;
		public boolean canPoll;
		public boolean online;
	}

	public static abstract class DataEvent
	{
		public abstract void Process(DataEventInfo data);
	}

	public static class FloatPtr
	{
		public float value;

		public FloatPtr(float v) { value = v; }
	}

	public static class LongPtr
	{
		public long value;

		public LongPtr() {}
	}

	/** A straight segment; the points given are copied. */
	public static class fSegment
	{
		public TVec2 Start = new TVec2(), End = new TVec2();

		public fSegment() {}

		public fSegment(TVec2 start, TVec2 end) { Start.assign(start); End.assign(end); }
	}

	/**
	 * Hands out one shared instance of the event class T, whichever anonymous subclass asks for
	 * it, so that an event registered at one place can be unregistered at another.
	 */
	public static class FncPointer<T extends CSEEvent>
	{
		private static final HashMap<Type, CSEEvent> instances = new HashMap<Type, CSEEvent>();

		@SuppressWarnings("unchecked")
		public T GetInstance()
		{
			// The type argument is read from the caller's anonymous subclass, such as new
			// FncPointer<MyEvent>() {}; a plain instance has no parameterized superclass, so this
			// cast fails, and T needs a public no-argument constructor.
			Type t = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			// The map is shared by all pointers, so each event class gets one instance across the
			// whole program.
			synchronized (instances)
			{
				CSEEvent e = instances.get(t);
				if (e == null)
				{
					try { e = (CSEEvent)((Class<?>)t).getConstructor().newInstance(); }
					catch (Exception ex) { throw new RuntimeException(ex); }
					instances.put(t, e);
				}
				return (T)e;
			}
		}
	}

	// ---- start and end ----

	private static CSEEvent onUnload;
	private static Handler handler;
	/**
	 * paused stops ticks while drawing goes on; running gates the frame Runnable.
	 */
	private static boolean paused, running;
	private static long lastActivity;
	private static final Random random = new Random();

	/** Starts the engine on the platform's screen: runs onLoad once, then a frame every FRAME_DELAY ms. */
	public static void Initialize(TPlatform platform, String title, int minWidth, int minHeight, boolean flag, CSEEvent load, CSEEvent unload)
	{
		onUnload = unload;
		globalEvents.clear();
		GlobalTimer = new TWindow();
		// GlobalTimer is in the screen's tree before the load event runs.
		AdoptChild(GlobalTimer);
		ResetActivityTimer();
		handler = new Handler(Looper.getMainLooper());
		// running is set before load, so a Shutdown from within load makes the first posted frame
		// return at once.
		running = true;
		if (load != null) load.Process();
		handler.postDelayed(frame, FRAME_DELAY);
	}

	/** Ends the run: stops the frame loop and runs the unload event. */
	public static void Shutdown()
	{
		if (!running) return;
		running = false;
		if (handler != null) handler.removeCallbacks(frame);
		// onUnload is cleared before it runs, so it runs at most once.
		CSEEvent e = onUnload;
		onUnload = null;
		if (e != null) e.Process();
	}

	private static final Runnable frame = new Runnable()
	{
		public void run()
		{
			if (!running) return;
			Frame();
			// Reposted only after Frame returns, so a slow frame delays the next one rather than
			// stacking frames.
			handler.postDelayed(this, FRAME_DELAY);
		}
	};

	/** One frame: due global events, a tick of the window tree, a drawn frame. */
	public static void Frame()
	{
		// While paused the screen is still drawn each frame; only events and ticks stop.
		if (!paused)
		{
			RunGlobalEvents();
			Screen().Tick();
		}
		ForceDraw();
	}

	/** Toggles the pause, which stops global events and window ticks. */
	public static void Pause() { paused = !paused; }

	public static void ForceDraw() { TRenderer.GetInstance().RenderFrame(Screen()); }

	// ---- global events ----

	private static class GlobalEvent
	{
		CSEEvent event;
		int delay;
		boolean repeat, persistent;
		long due;
	}

	private static final ArrayList<GlobalEvent> globalEvents = new ArrayList<GlobalEvent>();

	public static void RegisterGlobalEvent(CSEEvent e, int delayMs, boolean repeat) { RegisterGlobalEvent(e, delayMs, repeat, false); }

	/** Runs e after delayMs, and again every delayMs while repeat; a persistent event survives EmptyGlobalEvents. */
	public static void RegisterGlobalEvent(CSEEvent e, int delayMs, boolean repeat, boolean persistent)
	{
		if (e == null) return;
		GlobalEvent g = new GlobalEvent();
		// A negative delay becomes 0, which makes the event due on the next frame.
		g.event = e; g.delay = Math.max(0, delayMs); g.repeat = repeat; g.persistent = persistent;
		g.due = Now() + g.delay;
		synchronized (globalEvents)
		{
			// A repeating event already registered as repeating is not added twice; one-shot
			// registrations of the same event stack up.
			for (GlobalEvent o : globalEvents)
				if (o.event == e && o.repeat && repeat) return;
			globalEvents.add(g);
		}
	}

	/** Removes every registration of e. */
	public static void UnregisterGlobalEvent(CSEEvent e)
	{
		synchronized (globalEvents)
		{
			// Removing from the back keeps the indices still to be visited valid.
			for (int i = globalEvents.size() - 1; i >= 0; i--)
				if (globalEvents.get(i).event == e) globalEvents.remove(i);
		}
	}

	/** Removes every global event except the persistent ones. */
	public static void EmptyGlobalEvents()
	{
		synchronized (globalEvents)
		{
			for (int i = globalEvents.size() - 1; i >= 0; i--)
				if (!globalEvents.get(i).persistent) globalEvents.remove(i);
		}
	}

	private static void RunGlobalEvents()
	{
		// Due events are collected and rescheduled under the lock, then run outside the loop over
		// the list, so an event may register or unregister events without disturbing the
		// iteration.
		long now = Now();
		ArrayList<GlobalEvent> due = new ArrayList<GlobalEvent>();
		synchronized (globalEvents)
		{
			for (GlobalEvent g : globalEvents)
				if (g.due <= now) due.add(g);
			for (GlobalEvent g : due)
			{
				// Rescheduled from now rather than from the old due time, so a late frame causes
				// no catch-up runs; a one-shot event leaves the list before it runs, so
				// re-registering from inside it adds a fresh entry.
				if (g.repeat) g.due = now + Math.max(1, g.delay);
				else globalEvents.remove(g);
			}
		}
		for (GlobalEvent g : due)
		{
			boolean live;
			// A repeating event that an earlier event in this batch unregistered is skipped; a
			// one-shot event still runs.
			synchronized (globalEvents) { live = !g.repeat || globalEvents.contains(g); }
			if (live) g.event.Process();
		}
	}

	// ---- windows ----

	private static TWindow Screen() { return TPlatform.GetInstance().GetWindowManager().GetScreen(); }

	public static void AdoptChild(TWindow w) { Screen().AdoptChild(w); }

	public static void AdoptChild(TWindow w, boolean flag) { Screen().AdoptChild(w, flag); }

	/** True when w stands anywhere in the screen's window tree. */
	public static boolean IsChild(TWindow w) { return w != null && Screen().IsChild(w); }

	/** Detaches w from its parent and destroys it with its children; null is ignored. */
	public static void DestroyGameWindow(TWindow w)
	{
		if (w != null) w.Destroy();
	}

	public static <T extends TWindow> T CREATE_GAME_WINDOW(String name, T w, boolean adopt)
	{
		if (adopt) AdoptChild(w);
		return w;
	}

	public static <T extends TWindow> T CREATE_ORPHAN_GAME_WINDOW(String name, T w) { return w; }

	// ---- numbers, strings, time ----

	/** A random float in [0, max). */
	public static float RANDOM(float max)
	{
		float r = random.nextFloat() * max;
		// The float product can round up to max itself; that case returns 0, which keeps the
		// result below max.
		return r >= max ? 0 : r;
	}

	/** A random non-negative integer. */
	public static int mRANDOM() { return random.nextInt(Integer.MAX_VALUE); }

	public static String GET_STRING(String key) { return TPlatform.GetInstance().GetStringTable().GetString(key); }

	/** value with the given number of decimals. */
	public static String FormatString(double value, int decimals)
	{
		// Locale.US keeps '.' as the decimal mark: FormatString(3.14159, 2) gives "3.14".
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	private static long Now() { return TPlatform.GetInstance().Timer(); }

	/** Restarts the idle clock; touches restart it too. */
	public static void ResetActivityTimer() { lastActivity = Now(); }

	/** Milliseconds since the last touch or ResetActivityTimer. */
	public static float GetTimeSinceLastActivity() { return Now() - lastActivity; }
}
