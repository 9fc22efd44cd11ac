/*
 * Keeps up to 64 achievements and announces each newly won one on a banner, storing the won flags
 * as bits of one long. LoadAchievementsFromFile fills the definitions. CheckAchievements scans the
 * reels after a result, and QueueAchievement, which the game and SetAchievementsState also call,
 * sets the bit and appends the id to a FIFO queue. The first queued id creates the banner and
 * pauses the game timer. Each banner, when its time runs out, pulls the next id through ShowNext.
 * An empty queue destroys the banner, resumes the timer and fires onQueueProcessed. All state is
 * static and shared by every caller.
 */
package com.zalravik.SpinEngine;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TXmlNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The achievements: their definitions from an assets XML file, the won set as a bit per id,
 * awards from the reel result and from the game, and a banner that shows each new one in turn.
 */
public class CSEAchievements
{
	/** One entry of the file; symbol -1 = awarded by the game, not by the reel result. */
	private static class Achievement
	{
		String name = "", description = "";
		/**
		 * count is the number of matching symbols needed; row chooses how CheckAchievements counts
		 * them.
		 */
		int symbol = -1, count;
		boolean row;
	}

	/**
	 * Indexed by id. Gaps left by missing ids hold blank entries, whose symbol -1 keeps the reel
	 * check off them.
	 */
	private static final ArrayList<Achievement> achievements = new ArrayList<Achievement>();
	private static final ArrayList<String> words = new ArrayList<String>();
	/**
	 * Ids waiting for the banner, oldest first; the id on screen has already been taken off.
	 */
	private static final ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
	/**
	 * Bit i set means achievement i is won.
	 */
	private static long state;
	private static int onScreenTime = 4000;
	private static CSEFont font;
	private static CSEReelSet reelSet;
	/**
	 * pausedTimer is set only when ShowNext actually disabled gameTimer, so ResumeTimer never
	 * enables a timer that was stopped before the banner came.
	 */
	private static CSETimer gameTimer, pausedTimer;
	private static SECore.CSEEvent onAchievementWon, onQueueProcessed;
	private static Banner banner;
	/** The id on the banner, -1 when none. */
	static int showing = -1;

	/**
	 * Reads the definitions from an assets file: an &lt;achievements&gt; element holding &lt;word text&gt;
	 * entries and &lt;achievement id name description [symbol count kind="row"|"view"]&gt; entries.
	 */
	public static void LoadAchievementsFromFile(String file)
	{
		// Reloading drops the old definitions but leaves the won bits in state untouched.
		achievements.clear();
		words.clear();
		TXmlNode root = new TXmlNode();
		root.ParseFile(file);
		TXmlNode top = root.GetChild("achievements");
		if (top == null) return;
		top.ResetChildren();
		for (TXmlNode n = top.GetNextChild(); n != null; n = top.GetNextChild())
		{
			if ("word".equals(n.GetName())) words.add(n.GetAttribute("text"));
			if (!"achievement".equals(n.GetName())) continue;
			int id = Integer.parseInt(n.GetAttribute("id"));
			// Ids outside 0..63 would have no bit in the long state, so they are skipped.
			if (id < 0 || id > 63) continue;
			while (achievements.size() <= id) achievements.add(new Achievement());
			Achievement a = achievements.get(id);
			a.name = n.GetAttribute("name");
			a.description = n.GetAttribute("description");
			// Without a symbol attribute the entry stays game-awarded, and count and kind are not
			// read.
			if (n.GetAttribute("symbol") == null) continue;
			a.symbol = Integer.parseInt(n.GetAttribute("symbol"));
			a.count = Integer.parseInt(n.GetAttribute("count"));
			a.row = "row".equals(n.GetAttribute("kind"));
		}
	}

	public static void SetOnScreenTime(int ms) { onScreenTime = ms; }

	public static void SetFont(CSEFont f) { font = f; }

	public static void SetReelset(CSEReelSet r) { reelSet = r; }

	/** The timer paused while banners show (only when it was running). */
	public static void SetGameTimer(CSETimer t) { gameTimer = t; }

	/** Run after the last queued banner went away. */
	public static void SetOnQueueProcessed(SECore.CSEEvent e) { onQueueProcessed = e; }

	/** Run each time an achievement is won, once its bit is set. */
	public static void SetOnAchievementWon(SECore.CSEEvent e) { onAchievementWon = e; }

	/** Replaces the won set; with notify the achievements it adds are won as if queued. */
	public static void SetAchievementsState(long bits, boolean notify)
	{
		// Example: with state 0b0011 and bits 0b0110, added is 0b0100. With notify, state becomes
		// 0b0010, and QueueAchievement(2) then sets bit 2 and shows its banner, because it skips
		// ids already set.
		long added = bits & ~state;
		state = bits & ~(notify ? added : 0);
		for (int i = 0; notify && i < 64; i++)
			if ((added & (1L << i)) != 0) QueueAchievement(i);
	}

	public static long GetAchievementsState() { return state; }

	public static int GetAchievementCount() { return achievements.size(); }

	public static int GetAchievementsWon()
	{
		int n = achievements.size();
		// Only the bits of defined ids count. The n >= 64 case is needed because Java masks a long
		// shift count to six bits, so 1L << 64 is 1 and the mask would be 0. With n = 10 the mask
		// is 0x3FF.
		return Long.bitCount(n >= 64 ? state : state & ((1L << n) - 1));
	}

	public static boolean GetAchievementState(int id) { return id >= 0 && id < 64 && (state & (1L << id)) != 0; }

	public static void SetAchievementState(int id, boolean won)
	{
		if (id < 0 || id > 63) return;
		state = won ? state | (1L << id) : state & ~(1L << id);
	}

	public static String GetAchievementName(int id) { return achievements.get(id).name; }

	public static String GetAchievementDescription(int id) { return achievements.get(id).description; }

	/** A cheer ending in '!', picked at random. */
	public static String GetExcitementWord()
	{
		return words.isEmpty() ? "Congratulations!" : words.get((int)SECore.RANDOM(words.size()));
	}

	/** Wins id unless it is unknown or already won, and queues its banner. */
	public static void QueueAchievement(int id)
	{
		// Returns before touching the queue for unknown or already won ids, so each id is
		// announced once until its bit is cleared.
		if (id < 0 || id >= achievements.size() || GetAchievementState(id)) return;
		// A banner left on the screen of an earlier run is dropped with what it had queued.
		if (banner != null && !SECore.IsChild(banner)) banner.Destroy();
		// The bit is set before onAchievementWon runs, so the handler already sees the new count.
		SetAchievementState(id, true);
		queue.add(id);
		if (onAchievementWon != null) onAchievementWon.Process();
		// While a banner is up the new id just waits; the banner's own tick calls ShowNext when
		// the current one ends.
		if (banner == null) ShowNext();
	}

	/** Wins every achievement that the symbols now in view of the reel set earn. */
	public static void CheckAchievements()
	{
		if (reelSet == null) return;
		// rows is the number of symbols visible on each reel; the reels are the columns.
		int reels = reelSet.GetReelCount(), rows = reelSet.GetVisibleSymbols();
		for (int id = 0; id < achievements.size(); id++)
		{
			Achievement a = achievements.get(id);
			// Game-awarded entries and won ones are skipped.
			if (a.symbol < 0 || GetAchievementState(id)) continue;
			int best = 0;
			for (int row = 0; row < rows; row++)
			{
				int n = 0;
				for (int reel = 0; reel < reels; reel++)
					if (reelSet.GetSymbolID(reel, row) == a.symbol) n++;
					else if (a.row) break;
				// For the row kind this keeps the longest run of matches starting at reel 0 in any
				// row, so 5,5,2,5,5 for symbol 5 gives 2. For the view kind it sums every match in
				// view over all rows.
				best = a.row ? Math.max(best, n) : best + n;
			}
			if (best >= a.count) QueueAchievement(id);
		}
	}

	/** Shows the next queued achievement; an empty queue ends the banner and reports. */
	private static void ShowNext()
	{
		Integer id = queue.poll();
		if (id == null)
		{
			// The field is cleared before Destroy, so the banner's OnDestroy sees it is no longer
			// current. It then neither clears the queue nor resumes the timer a second time.
			Banner b = banner;
			banner = null;
			showing = -1;
			if (b != null) b.Destroy();
			ResumeTimer();
			if (onQueueProcessed != null) onQueueProcessed.Process();
			return;
		}
		// Only the first id of a run creates and adopts the banner and pauses the timer; later ids
		// reuse it.
		if (banner == null)
		{
			banner = new Banner();
			SECore.AdoptChild(banner);
			if (gameTimer != null && gameTimer.IsEnabled())
			{
				gameTimer.Disable();
				pausedTimer = gameTimer;
			}
		}
		showing = id;
		// Show restarts the fade at frame 0 for the new id.
		banner.Show();
	}

	private static void ResumeTimer()
	{
		if (pausedTimer != null) pausedTimer.Enable();
		pausedTimer = null;
	}

	/** The banner at the top of the screen: name and description, faded in and out. */
	private static class Banner extends CSEWindow
	{
		/**
		 * Number of frames for the fade in and for the fade out.
		 */
		private static final int FADE = 15;
		private int frame, frames;

		Banner() { SetBounds(200, 8, 400, 76); }

		void Show()
		{
			frame = 0;
			SetAlpha(0);
			// The display time in ticks, kept at least 1 so a very short onScreenTime still ends.
			frames = Math.max(1, onScreenTime / SECore.FRAME_DELAY);
		}

		@Override
		protected void OnTick()
		{
			// Keeps the banner above windows added after it.
			BringToFront();
			// Alpha ramps over FADE frames at each end. With 200 frames, frame 7 gives 7/15,
			// frames 15 to 185 give 1, and frame 190 gives 10/15.
			SetAlpha(Math.min(1.0f, Math.min(frame, frames - frame) / (float)FADE));
			// The last frame hands over to ShowNext, which either reuses this banner for the next
			// id or destroys it.
			if (++frame >= frames) ShowNext();
		}

		@Override
		protected void OnPaint(TRenderer r)
		{
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			SetPaintColor(r, p, 0xcc000000);
			r.GetCanvas().drawRoundRect(new RectF(0, 0, width, height), 12, 12, p);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(3);
			SetPaintColor(r, p, 0xffffd040);
			r.GetCanvas().drawRoundRect(new RectF(1.5f, 1.5f, width - 1.5f, height - 1.5f), 12, 12, p);
			p.setStyle(Paint.Style.FILL);
			p.setTextAlign(Paint.Align.CENTER);
			p.setTypeface(font == null ? null : font.GetTypeface());
			// showing is set before Show, so it holds a valid id whenever the banner paints.
			Achievement shown = achievements.get(showing);
			DrawLine(r, p, shown.name, 28, 34);
			SetPaintColor(r, p, 0xffffffff);
			DrawLine(r, p, shown.description, 18, 62);
		}

		private static void SetPaintColor(TRenderer r, Paint p, int argb)
		{
			p.setColor(argb);
			// setAlpha after setColor replaces the colour's own alpha with that alpha scaled by
			// the renderer's, so the banner fade reaches the paint. For example, 0xcc (204) at
			// renderer alpha 0.5 becomes 102.
			p.setAlpha(Math.round(Color.alpha(argb) * r.GetAlpha()));
		}

		/** Draws s centred at baseline y, shrunk to fit the banner's width. */
		private void DrawLine(TRenderer r, Paint p, String s, float size, float y)
		{
			p.setTextSize(size);
			float w = p.measureText(s), max = width - 24;
			// Example: size 28, a measured width of 450 and a max of 376 give about 23.4, which
			// scales the width down to max because text width grows in proportion to size.
			if (w > max) p.setTextSize(size * max / w);
			r.GetCanvas().drawText(s, width / 2, y, p);
		}

		/** Destroyed with the screen it stood on: the rest of the queue is dropped. */
		@Override
		protected void OnDestroy()
		{
			// A banner that ShowNext already let go finds banner changed and returns. The won bits
			// of the dropped ids stay set.
			if (banner != this) return;
			banner = null;
			showing = -1;
			queue.clear();
			ResumeTimer();
		}
	}
}
