/*
 * Runs a set of slot reels, each a circular strip of cells filled from a pool capped per symbol
 * and reel. Spin starts a reel; OnTick moves it by the spin speed, lands it and counts down its
 * bounce; EndSpin then evaluates lines and scatters once nothing runs and fires the spin-end
 * event. Evaluate fills each line's PaylineInfo and scatterPay and marks winning cells animated,
 * which OnTick advances and OnPaint draws. Paylines come lazily from the updater event through
 * Lines(). Rebuild replaces every strip and drops overlays, which hold Cell objects and so follow
 * a cell as its reel turns.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A set of slot reels: strips of symbols filled at random within each symbol's caps, spun with a
 * speed and landing one by one; at rest every payline is evaluated left to right (wilds
 * substitute, scatters count anywhere in view) through the symbols' callbacks. Also draws the
 * winning lines, cell highlights and animations laid over cells (overlays).
 * Rows are relative to a reel's current top cell and wrap around the strip; a reel at rest has its
 * strip re-based so that its top cell is strip cell 0.
 */
public class CSEReelSet extends CSEWindow
{
	/**
	 * The only order the evaluator knows; AddPayline does not read it.
	 */
	public enum PaylineOrder { Payline_LeftToRight }

	/** What a payline paid at the last evaluation. */
	public static class PaylineInfo
	{
		/**
		 * Best pay found for the line, 0 when nothing paid; written only through Take, so it keeps
		 * the highest candidate.
		 */
		public float PayAmount;
		/**
		 * Wild cells inside the winning run, the leading wilds included.
		 */
		public int Wildcards;
		/** Cells of the line, from reel 0, that made the win. */
		int Run;
	}

	/** Symbol callbacks index 6-entry tables: counts handed to them never exceed this. */
	static final int MAX_COUNT = 6;
	/**
	 * MAX_REELS bounds SetReelCount and sizes every symbol's caps; LINE_ANIM_FRAMES is the tick
	 * count after which PaylineAnimationCompleted reports true.
	 */
	private static final int MAX_REELS = 8, LINE_ANIM_FRAMES = 90;
	private static final int[] LINE_COLOURS = { 0xffff3030, 0xff30ff30, 0xff3080ff, 0xffffff30, 0xffff30ff, 0xff30ffff, 0xffff9020, 0xffffffff };

	/** A symbol of the set: its picture and what it is worth. */
	static final class Symbol
	{
		CSETexture tex;
		/**
		 * fw and fh are the frame size of a sheet of frames, 0 for a single picture; caps[r] is
		 * how often the symbol enters reel r's pool.
		 */
		int fw, fh, caps[] = new int[MAX_REELS];
		Rect bounds;
		/**
		 * Frames advanced per tick while a cell of this symbol is animated; 0.25 shows each frame
		 * for four ticks.
		 */
		float animSpeed = 0.25f;
		SECore.CSESymbolEvent pay, feature;
		boolean scatter, wild;

		Symbol(SECore.CSESymbolEvent pay, SECore.CSESymbolEvent feature, boolean scatter, boolean wild)
		{
			this.pay = pay; this.feature = feature; this.scatter = scatter; this.wild = wild;
		}

		/** Number of animation frames (1 unless cut in frames by AddSymbol). */
		int Frames(Bitmap b)
		{
			// Frames are counted in whole columns times whole rows: a 256x128 sheet cut into 64x64
			// frames has 4 x 2 = 8; a frame larger than the bitmap still counts as one.
			return fw > 0 && fh > 0 ? Math.max(1, b.getWidth() / fw) * Math.max(1, b.getHeight() / fh) : 1;
		}

		Rect Source(Bitmap b, int frame)
		{
			if (fw > 0 && fh > 0)
			{
				// Frames are read row by row and wrap past the last: with 4 columns of 64x64,
				// frame 5 is column 1, row 1, giving (64,64,128,128).
				int cols = Math.max(1, b.getWidth() / fw), f = frame % Frames(b);
				return new Rect(f % cols * fw, f / cols * fh, f % cols * fw + fw, f / cols * fh + fh);
			}
			// Without frames, bounds from SetSymbolBounds wins over the whole bitmap.
			return bounds != null ? bounds : new Rect(0, 0, b.getWidth(), b.getHeight());
		}
	}

	private static final class Cell
	{
		/**
		 * A symbol index; -1 is left by Fill when there are no symbols, and draws nothing.
		 */
		int id;
		boolean animated, noLoop, dim;
		/**
		 * Fractional animation position; -1 marks a finished non-looping animation, which OnTick
		 * skips and drawing shows as frame 0.
		 */
		float frame;
	}

	private static final class Reel
	{
		Cell[] cells;
		/**
		 * Strip index of the top visible cell; rows are counted from here.
		 */
		int start;
		/**
		 * offset is the pixels scrolled past the top cell, kept under one cell height; bounce is a
		 * pixel lift after landing that shrinks each tick; both shift the drawn cells up.
		 */
		float offset, remaining, bounce;
		boolean moving;
	}

	private static final class Overlay
	{
		Reel reel;
		int reelIndex;
		/**
		 * The Cell object, not a row, so the overlay travels with its symbol while the strip
		 * turns.
		 */
		Cell cell;
		CSEAnimation anim;
		TRect centre;
		/**
		 * frame is fractional and truncated when drawn; speed is frames per tick.
		 */
		float speed, frame;
		boolean loop, ended;
		SECore.CSEOverlayEvent onEnd;
	}

	private static final class Line
	{
		/**
		 * rows[k] is the row on reel k, counted from the top of the view.
		 */
		int[] rows;
		/**
		 * Replaced by every evaluation.
		 */
		PaylineInfo info = new PaylineInfo();
	}

	private final ArrayList<Symbol> symbols = new ArrayList<Symbol>();
	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final ArrayList<Line> lines = new ArrayList<Line>();
	private Reel[] reels = new Reel[0];
	/**
	 * Defaults: 5 reels, 3 rows in view, 20 cells per strip.
	 */
	private int reelCount = 5, visible = 3, reelHeight = 20;
	/**
	 * separator is the gap between reels and border the margin around them, in pixels; spinSpeed
	 * is the pixels a reel travels per tick.
	 */
	private float separator, bounceSpeed, border, spinSpeed = 50;
	/**
	 * Indexed by symbol id; entries of non-scatter symbols stay 0.
	 */
	private float[] scatterPay = new float[0];
	/**
	 * spinning is set by the first Spin of a standing set and cleared by EndSpin, so evaluation
	 * runs once per spin; linesDirty makes Lines() rebuild the list.
	 */
	private boolean spinning, linesDirty = true;
	/**
	 * shownLine and animLine are line indexes or -1; animFrame counts ticks since AnimatePayline
	 * and drives the blink.
	 */
	private int shownLine = -1, animLine = -1, animFrame;
	private CSETexture flasher, mask;
	private Rect flasherSrc;
	private SECore.CSEEvent paylineUpdater, onSpinEnd;
	private SECore.CSEReelEvent onReelLand, onReelSpinEnd;

	/**
	 * Every cell starts as symbol 0 until the strips are filled.
	 */
	public CSEReelSet() { Rebuild(); }

	// ---- setup ----

	public void AddSymbol(CSETexture tex, int fw, int fh, int maxShows) { AddSymbol(tex, fw, fh, maxShows, null, null, false, false); }

	public void AddSymbol(CSETexture tex, int fw, int fh, int maxShows, SECore.CSESymbolEvent pay) { AddSymbol(tex, fw, fh, maxShows, pay, null, false, false); }

	public void AddSymbol(CSETexture tex, int fw, int fh, int maxShows, SECore.CSESymbolEvent pay, SECore.CSESymbolEvent feature, boolean scatter)
	{
		AddSymbol(tex, fw, fh, maxShows, pay, feature, scatter, false);
	}

	/**
	 * The symbol's id is its index in order of adding; maxShows applies to all reels.
	 */
	public void AddSymbol(CSETexture tex, int fw, int fh, int maxShows, SECore.CSESymbolEvent pay, SECore.CSESymbolEvent feature, boolean scatter, boolean wild)
	{
		Symbol s = new Symbol(pay, feature, scatter, wild);
		s.tex = tex; s.fw = fw; s.fh = fh;
		Arrays.fill(s.caps, maxShows);
		symbols.add(s);
	}

	/** The full form; p9, p10 and p12 are accepted and not used. */
	public void AddSymbol(CSETexture tex, int fw, int fh, int maxShows, SECore.CSESymbolEvent pay, SECore.CSESymbolEvent feature, boolean scatter, boolean wild,
			int p9, Object p10, float animSpeed, boolean p12)
	{
		AddSymbol(tex, fw, fh, maxShows, pay, feature, scatter, wild);
		// Relies on the call above having appended the symbol last.
		symbols.get(symbols.size() - 1).animSpeed = animSpeed;
	}

	/** Source rectangle of a one-frame symbol in its texture. */
	public void SetSymbolBounds(int symbol, int x, int y, int w, int h)
	{
		// Unknown ids are ignored; w and h become the right and bottom edges.
		if (symbol >= 0 && symbol < symbols.size()) symbols.get(symbol).bounds = new Rect(x, y, x + w, y + h);
	}

	/** The sprite blinked over the cells of the animated payline. */
	public void SetFlasher(CSETexture tex, int x, int y, int w, int h) { flasher = tex; flasherSrc = new Rect(x, y, x + w, y + h); }

	/** A picture laid over the whole reel area; null for none. */
	public void SetReelMask(CSETexture m) { mask = m; }

	public void SetReelSeparatorSize(float s) { separator = s; }

	public void SetBouncebackSpeed(float s) { bounceSpeed = s; }

	/**
	 * Clamped to 1..8; Rebuild discards strip contents and overlays, so the strips need filling
	 * again.
	 */
	public void SetReelCount(int n) { reelCount = Math.max(1, Math.min(MAX_REELS, n)); Rebuild(); }

	/**
	 * Does not rebuild the strips, but marks the lines for rebuilding.
	 */
	public void SetVisibleSymbols(int n) { visible = Math.max(1, n); linesDirty = true; }

	/**
	 * Like SetReelCount, rebuilds every strip empty.
	 */
	public void SetReelHeight(int n) { reelHeight = Math.max(1, n); Rebuild(); }

	// The reels are always drawn flat: the drum look settings are accepted and not used.
	public void SetMaxBend(float b) {}

	public void SetMinSize(float s) {}

	public void SetSymbolDetail(int d) {}

	/**
	 * The no-argument form removes the margin.
	 */
	public void SetBorderSize() { border = 0; }

	public void SetBorderSize(float b) { border = b; }

	/** Travel of a spinning reel, in pixels per frame. */
	public void SetSpinSpeed(float s) { spinSpeed = Math.max(0.1f, s); }

	public float GetSpinSpeed() { return spinSpeed; }

	/** The event that adds the paylines; it is run (on a cleared list) when they are next needed. */
	public void SetPaylineUpdater(SECore.CSEEvent e) { paylineUpdater = e; linesDirty = true; }

	public void SetOnSpinEnd(SECore.CSEEvent e) { onSpinEnd = e; }

	public void SetOnReelLand(SECore.CSEReelEvent e) { onReelLand = e; }

	public void SetOnReelSpinEnd(SECore.CSEReelEvent e) { onReelSpinEnd = e; }

	public void SetSymbolMaxShows(int symbol, int count)
	{
		// Sets the same cap on all eight reels.
		if (symbol >= 0 && symbol < symbols.size()) Arrays.fill(symbols.get(symbol).caps, count);
	}

	public void SetSymbolMaxShows(int symbol, int reel, int count)
	{
		if (symbol >= 0 && symbol < symbols.size() && reel >= 0 && reel < MAX_REELS) symbols.get(symbol).caps[reel] = count;
	}

	/** Caps of the first reelCount reels, one value each. */
	public void SetSymbolMaxShowsOnReels(int symbol, int reelCount, int... perReel)
	{
		// The reelCount parameter shadows the field here.
		for (int i = 0; i < reelCount && i < perReel.length; i++) SetSymbolMaxShows(symbol, i, perReel[i]);
	}

	/** Refills every strip at random. */
	public void RandomizeReels() { for (int i = 0; i < reels.length; i++) Fill(i, false); }

	/** Refills every strip at random but the cells in view, so the view does not jump. */
	public void RandomizeReelsBack() { for (int i = 0; i < reels.length; i++) Fill(i, true); }

	/**
	 * New Reel objects start at start 0 with no offset; overlays go because they refer to the old
	 * cells, and a running spin is dropped without firing any event.
	 */
	private void Rebuild()
	{
		reels = new Reel[reelCount];
		for (int i = 0; i < reelCount; i++)
		{
			reels[i] = new Reel();
			reels[i].cells = new Cell[reelHeight];
			for (int j = 0; j < reelHeight; j++) reels[i].cells[j] = new Cell();
		}
		overlays.clear();
		spinning = false;
		linesDirty = true;
	}

	/** Draws the cells of a strip from a pool holding each symbol as often as its cap allows. */
	private void Fill(int reel, boolean keepView)
	{
		Reel r = reels[reel];
		int[] left = new int[symbols.size()];
		// Negative caps count as 0.
		for (int s = 0; s < left.length; s++) left[s] = Math.max(0, symbols.get(s).caps[reel]);
		if (keepView)
			for (int k = 0; k < visible && k < reelHeight; k++)
			{
				// Cells kept in view leave the pool, so the strip as a whole still keeps the caps.
				int id = CellAt(r, k).id;
				if (id >= 0 && id < left.length && left[id] > 0) left[id]--;
			}
		ArrayList<Integer> pool = new ArrayList<Integer>();
		// One entry per allowed show: caps 3 and 2 give [0,0,0,1,1].
		for (int s = 0; s < left.length; s++) for (int n = 0; n < left[s]; n++) pool.add(s);
		ArrayList<Integer> used = new ArrayList<Integer>();
		// With keepView the first visible rows are skipped and keep their symbols.
		for (int k = keepView ? visible : 0; k < reelHeight; k++)
		{
			// caps summing below the strip length: draw again from the whole pool
			if (pool.isEmpty()) { pool.addAll(used); used.clear(); }
			// Drawn entries are removed, so no symbol passes its cap until the pool empties and
			// restarts from used; with all caps 0 every cell gets symbol 0.
			int id = pool.isEmpty() ? (symbols.isEmpty() ? -1 : 0) : pool.remove(SECore.mRANDOM() % pool.size());
			if (id >= 0) used.add(id);
			CellAt(r, k).id = id;
		}
	}

	// ---- cells ----

	public int GetReelCount() { return reelCount; }

	public int GetVisibleSymbols() { return visible; }

	/**
	 * Every reel shows the same number of rows; reel is ignored.
	 */
	public int GetVisibleSymbols(int reel) { return visible; }

	public int GetReelHeight() { return reelHeight; }

	/** Height of one cell in pixels. */
	public float GetSymbolHeight() { return Math.max(1.0f, (height - 2 * border) / visible); }

	/** Strip index of the reel's top cell (0 once the reel has landed). */
	public int GetStartSymbol(int reel) { return ValidReel(reel) ? reels[reel].start : 0; }

	/** Pixels the reel still has to travel; 0 when it stands. */
	public float GetRemainingSpin(int reel) { return ValidReel(reel) ? reels[reel].remaining : 0; }

	/** Symbol of the cell; -1 for a reel that does not exist. */
	public int GetSymbolID(int reel, int row) { return ValidReel(reel) ? CellAt(reels[reel], row).id : -1; }

	/**
	 * The row wraps around the strip; the symbol is not range-checked, and results are not
	 * re-evaluated until CheckValidPaylines.
	 */
	public void SetReelItem(int reel, int row, int symbol) { if (ValidReel(reel)) CellAt(reels[reel], row).id = symbol; }

	/** Centre of the cell in screen coordinates. */
	public void GetSymbolCenter(int reel, int row, TVec2 out)
	{
		// out is left unchanged for an unknown reel.
		if (!ValidReel(reel)) return;
		out.x = GetScreenX() + ReelX(reel) + ReelW() / 2;
		// Uses the reel's current offset and bounce, so the centre follows a moving reel.
		out.y = GetScreenY() + CellY(reel, row) + GetSymbolHeight() / 2;
	}

	public boolean IsReelItemAnimated(int reel, int row) { return ValidReel(reel) && CellAt(reels[reel], row).animated; }

	public void SetReelItemAnimation(int reel, int row, boolean on)
	{
		if (!ValidReel(reel)) return;
		Cell c = CellAt(reels[reel], row);
		c.animated = on;
		// Restarting at 0 also revives an animation that finished at -1.
		c.frame = 0;
	}

	/** A cell animation that does not loop plays once and then rests on its first frame. */
	public void SetAnimationLoop(int reel, int row, boolean loop) { if (ValidReel(reel)) CellAt(reels[reel], row).noLoop = !loop; }

	private boolean ValidReel(int reel) { return reel >= 0 && reel < reels.length; }

	/**
	 * floorMod lets negative rows reach the cells above the view: row -1 with start 0 on a 20-cell
	 * strip is cell 19.
	 */
	private Cell CellAt(Reel r, int row) { return r.cells[Math.floorMod(r.start + row, reelHeight)]; }

	/** Relative row of a strip cell. */
	private int RowOf(Reel r, Cell c)
	{
		// Searches by identity; 0 when the cell is no longer on the strip, as after Rebuild.
		for (int j = 0; j < reelHeight; j++) if (r.cells[j] == c) return Math.floorMod(j - r.start, reelHeight);
		return 0;
	}

	/**
	 * Example: width 500, border 10, separator 5 and 5 reels give (500 - 20 - 20) / 5 = 92 pixels
	 * per reel.
	 */
	private float ReelW() { return (width - 2 * border - separator * (reelCount - 1)) / reelCount; }

	/**
	 * With the numbers above, reel 2 starts at 10 + 2 * 97 = 204.
	 */
	private float ReelX(int reel) { return border + reel * (ReelW() + separator); }

	/** Top of a row in local coordinates; rows in the back half of the strip lie above the view. */
	private float CellY(int reel, int row)
	{
		Reel r = reels[reel];
		row = Math.floorMod(row, reelHeight);
		// With 20 cells and 3 in view, rows 0..10 lie below the top and rows 11..19 become -9..-1,
		// above the view.
		if (row > reelHeight / 2 && row >= visible + 1) row -= reelHeight;
		return border + row * GetSymbolHeight() - r.offset - r.bounce;
	}

	// ---- spinning ----

	/** Adds travel of the given number of symbols to the reel (fewer when negative); starts a standing reel. */
	public void Spin(int reel, int count)
	{
		if (!ValidReel(reel)) return;
		Reel r = reels[reel];
		if (!r.moving)
		{
			if (count <= 0) return;
			// The first reel started in a spin clears the previous results' animations and shown
			// line.
			if (!spinning) ClearResults();
			r.moving = spinning = true;
			// A leftover bounce is cancelled so the reel starts from its rest position.
			r.bounce = 0;
		}
		float h = GetSymbolHeight();
		r.remaining += count * h;
		// Cutting below zero finishes the cell under way so the reel stops on a boundary: with
		// height 90 and offset 30, 60 pixels remain.
		if (r.remaining < 0) r.remaining = r.offset > 0 ? h - r.offset : 0;
	}

	/** True while a reel moves or settles. */
	public boolean Running()
	{
		// A bounce still counts as running, so EndSpin waits for the reels to settle.
		for (Reel r : reels) if (r.moving || r.bounce > 0) return true;
		return false;
	}

	public void Stop() { Terminate(); }

	/** Ends the spin at once; the land and end events still fire, in order. */
	public void Terminate()
	{
		// Each pass jumps moving reels to their stops and ends bounces; handlers may start reels
		// again, so passes repeat, at most 100.
		for (int pass = 0; pass < 100 && Running(); pass++)
			for (int i = 0; i < reels.length; i++)
			{
				Reel r = reels[i];
				// Advancing by the whole remaining travel lands exactly on the stop before Land
				// re-bases the strip.
				if (r.moving) { Advance(r, r.remaining); Land(i); }
				// The bounce is skipped, but the reel's end event still follows its land event.
				if (r.bounce > 0 && !r.moving) { r.bounce = 0; if (onReelSpinEnd != null) onReelSpinEnd.Process(i); }
			}
		// Evaluates and fires the spin end only if a spin was under way and nothing runs any more.
		EndSpin();
	}

	/** Stops the payline and cell animations. */
	public void TerminateAnimations()
	{
		animLine = -1;
		// Cells stop where they are; their frame is kept until animation is switched on again.
		for (Reel r : reels) for (Cell c : r.cells) c.animated = false;
	}

	private void ClearResults()
	{
		TerminateAnimations();
		shownLine = -1;
	}

	private void Advance(Reel r, float px)
	{
		float h = GetSymbolHeight();
		r.offset += px;
		r.remaining -= px;
		// Each whole cell scrolled advances the top cell; the 0.01 tolerance absorbs float error.
		// Example: height 90, offset 80, px 50 gives offset 40 and start + 1.
		while (r.offset >= h - 0.01f) { r.offset -= h; r.start = (r.start + 1) % reelHeight; }
		// When travel runs out the offset snaps to 0 so the reel rests on a cell boundary.
		if (r.remaining <= 0.01f) { r.remaining = 0; r.offset = 0; }
	}

	/** The reel reached its stop: re-base its strip on the top cell, start the bounce, tell the game. */
	private void Land(int reel)
	{
		Reel r = reels[reel];
		Cell[] c = new Cell[reelHeight];
		// Rotates the array so the top cell becomes index 0; Cell objects are kept, so overlays
		// and row lookups stay valid.
		for (int j = 0; j < reelHeight; j++) c[j] = r.cells[(r.start + j) % reelHeight];
		r.cells = c;
		r.start = 0;
		r.moving = false;
		// The bounce lasts five ticks in OnTick; a bounce speed of 0 gives none.
		r.bounce = bounceSpeed * 5;
		if (onReelLand != null) onReelLand.Process(reel);
		// Without a bounce the end event fires at once; the moving check skips it when onReelLand
		// started the reel again.
		if (r.bounce <= 0 && !r.moving && onReelSpinEnd != null) onReelSpinEnd.Process(reel);
	}

	/** Once every reel stands: evaluate, then the spin-end event. */
	private void EndSpin()
	{
		if (!spinning || Running()) return;
		spinning = false;
		// Evaluation comes first so the spin-end handler reads fresh results.
		Evaluate();
		if (onSpinEnd != null) onSpinEnd.Process();
	}

	@Override
	protected void OnTick()
	{
		for (int i = 0; i < reels.length; i++)
		{
			Reel r = reels[i];
			if (r.moving)
			{
				// The last tick moves only what is left, so Advance sets remaining to exactly 0,
				// which the next check needs.
				Advance(r, Math.min(spinSpeed, r.remaining));
				if (r.remaining == 0) Land(i);
			}
			else if (r.bounce > 0 && (r.bounce -= bounceSpeed) <= 0)
			{
				// The bounce shrinks by bounceSpeed each tick; at or below 0 the reel has settled.
				r.bounce = 0;
				if (onReelSpinEnd != null) onReelSpinEnd.Process(i);
			}
		}
		// Runs after the reels moved, so a spin ends on the tick its last reel settles.
		EndSpin();
		for (Reel r : reels)
			for (Cell c : r.cells)
			{
				Symbol s = Sym(c.id);
				Bitmap b = s == null || s.tex == null ? null : s.tex.GetBitmap();
				if (!c.animated || b == null || c.frame < 0) continue;
				c.frame += s.animSpeed;
				// Example: 8 frames at 0.25 per tick wrap after 32 ticks, or stop at -1 when not
				// looping.
				if (c.frame >= s.Frames(b)) c.frame = c.noLoop ? -1 : c.frame % s.Frames(b);
			}
		// Counts only while a line animates, bounding PaylineAnimationCompleted and the blink.
		if (animLine >= 0) animFrame++;
		// Overlays advance after the reels, on the same tick's positions.
		TickOverlays();
	}

	// ---- paylines and evaluation ----

	/** A line through one cell per reel; positions are 1-based, row by row over the reels. */
	public void AddPayline(PaylineOrder order, int count, int... positions)
	{
		Line l = new Line();
		l.rows = new int[Math.min(count, positions.length)];
		// Positions count row by row across the reels: with 5 reels, 1-5 are row 0 and 6-10 row 1,
		// so 6,2,3,4,10 give rows 1,0,0,0,1; the reel is always k.
		for (int k = 0; k < l.rows.length; k++) l.rows[k] = (positions[k] - 1) / reelCount;
		// Lines persist across evaluations; Lines() clears them only when dirty.
		lines.add(l);
	}

	public void ClearPaylines()
	{
		lines.clear();
		// The updater runs again next time lines are needed.
		linesDirty = true;
		shownLine = animLine = -1;
	}

	/**
	 * May run the payline updater.
	 */
	public int GetPaylineCount() { return Lines().size(); }

	/** What the line paid at the last evaluation; null past the last line. */
	public PaylineInfo GetPaylineInfo(int line) { return line >= 0 && line < Lines().size() ? lines.get(line).info : null; }

	/** Evaluates the view again after the game changed cells. */
	public void CheckValidPaylines() { Evaluate(); }

	/** What the scatter symbol paid at the last evaluation. */
	public float GetSymbolPayInfo(int symbol) { return symbol >= 0 && symbol < scatterPay.length ? scatterPay[symbol] : 0; }

	/** Shows the line and lights its cells. */
	public void HighlightPayline(int line)
	{
		if (line < 0 || line >= Lines().size()) return;
		shownLine = line;
		int[] rows = lines.get(line).rows;
		// Only the line's cells are undimmed; NoHighlights first dims the rest.
		for (int k = 0; k < rows.length && k < reels.length; k++) CellAt(reels[k], rows[k]).dim = false;
	}

	/** Draws the line, blinks its winning cells and animates them. */
	public void AnimatePayline(int line)
	{
		if (line < 0 || line >= lines.size()) return;
		animLine = line;
		animFrame = 0;
		// Only cells of the winning run animate, so a line that paid nothing (Run 0) animates
		// none.
		SetRunAnimation(lines.get(line), true);
	}

	public void StopPaylineAnimation(int line)
	{
		if (line != animLine) return;
		// Switches off the run's cells, leaving other cells animating.
		SetRunAnimation(lines.get(line), false);
		animLine = -1;
	}

	/**
	 * Reports true for any line not being animated, and for the animated one after 90 ticks.
	 */
	public boolean PaylineAnimationCompleted(int line) { return line != animLine || animFrame >= LINE_ANIM_FRAMES; }

	private void SetRunAnimation(Line l, boolean on)
	{
		// Run counts cells from reel 0, so reels 0..Run-1 are switched.
		for (int k = 0; k < l.info.Run && k < reels.length; k++) SetReelItemAnimation(k, l.rows[k], on);
	}

	/** Dims every cell. */
	public void NoHighlights() { SetDim(true); }

	/** Lights every cell. */
	public void FullHighlight() { SetDim(false); }

	public void HighlightSymbol(int reel, int row) { if (ValidReel(reel)) CellAt(reels[reel], row).dim = false; }

	private void SetDim(boolean dim)
	{
		// Hides the highlighted line too.
		shownLine = -1;
		for (Reel r : reels) for (Cell c : r.cells) c.dim = dim;
	}

	private ArrayList<Line> Lines()
	{
		if (linesDirty)
		{
			lines.clear();
			// The updater is expected to refill the list through AddPayline.
			if (paylineUpdater != null) paylineUpdater.Process();
			// the game's updaters add nothing during a feature: try again when next needed
			linesDirty = lines.isEmpty();
		}
		return lines;
	}

	/** Evaluates every line and scatter of the view; winning cells become animated. */
	private void Evaluate()
	{
		// Makes sure the lines exist before they are read below.
		Lines();
		int[][] grid = new int[reels.length][visible];
		for (int i = 0; i < reels.length; i++)
			for (int k = 0; k < visible; k++)
			{
				Cell c = CellAt(reels[i], k);
				grid[i][k] = c.id;
				// Every view cell is reset first, and noLoop cleared so winning cells loop.
				c.animated = c.noLoop = false;
				c.frame = 0;
			}
		// A snapshot array for the static evaluators.
		Symbol[] sym = symbols.toArray(new Symbol[0]);
		for (Line l : lines)
		{
			l.info = EvaluateLine(grid, l.rows, sym);
			if (l.info.PayAmount > 0) SetRunAnimation(l, true);
		}
		scatterPay = new float[sym.length];
		// One grid shared by all scatter symbols; a cell marked by any of them animates.
		boolean[][] won = new boolean[reels.length][visible];
		for (int s = 0; s < sym.length; s++)
			if (sym[s].scatter) scatterPay[s] = EvaluateScatter(grid, s, sym[s], won);
		for (int i = 0; i < reels.length; i++)
			for (int k = 0; k < visible; k++) if (won[i][k]) SetReelItemAnimation(i, k, true);
	}

	/**
	 * One payline over the grid (grid[reel][row] = symbol id; rows[k] = row on reel k). The run
	 * starts at reel 0: leading wilds, then the first other symbol, then every cell equal to it or
	 * wild. It pays that symbol's callback for the run length; a run of wilds alone pays as the
	 * wild; the better of the two wins. Scatters and symbols without a callback pay nothing.
	 */
	static PaylineInfo EvaluateLine(int[][] grid, int[] rows, Symbol[] sym)
	{
		PaylineInfo info = new PaylineInfo();
		int n = rows.length, lead = 0;
		while (lead < n && Kind(sym, At(grid, lead, rows[lead])) != null && Kind(sym, At(grid, lead, rows[lead])).wild) lead++;
		// Example: W W A A B with W wild gives lead 2 and first A; first is null when the line is
		// all wild or hits an empty cell.
		Symbol first = lead < n ? Kind(sym, At(grid, lead, rows[lead])) : null;
		if (first != null && !first.scatter)
		{
			// Leading wilds count toward both the run and its wilds.
			int run = lead + 1, wilds = lead;
			for (; run < n; run++)
			{
				Symbol c = Kind(sym, At(grid, run, rows[run]));
				if (c != null && c.wild) wilds++;
				else if (c != first) break;
			}
			// With W W A A B the run stops at B: run 4, wilds 2, paid by A's callback for 4.
			Take(info, Pay(first.pay, run), run, wilds);
		}
		for (int k = 0; k < lead; k++)
		{
			SECore.CSESymbolEvent pay = Kind(sym, At(grid, k, rows[k])).pay;
			// The first leading wild with a pay callback pays for the lead (2 in the example);
			// Take keeps the better candidate.
			if (pay != null) { Take(info, Pay(pay, lead), lead, lead); break; }
		}
		return info;
	}

	/**
	 * A scatter symbol: counted anywhere in the grid; with any in view its pay and feature
	 * callbacks are asked once (count capped at MAX_COUNT). Its cells are marked in won when
	 * either callback says it won. Returns the pay.
	 */
	static float EvaluateScatter(int[][] grid, int id, Symbol s, boolean[][] won)
	{
		int count = 0;
		for (int[] reel : grid) for (int c : reel) if (c == id) count++;
		if (count == 0) return 0;
		float pay = Pay(s.pay, count);
		// The feature callback is asked even when nothing paid; its float is discarded and only
		// its answer counts.
		boolean feature = s.feature != null && s.feature.Process(Math.min(count, MAX_COUNT), new SECore.FloatPtr(0));
		if (pay > 0 || feature)
			for (int i = 0; i < grid.length; i++)
				for (int k = 0; k < grid[i].length; k++) if (grid[i][k] == id) won[i][k] = true;
		return pay;
	}

	private static float Pay(SECore.CSESymbolEvent cb, int count)
	{
		if (cb == null || count <= 0) return 0;
		SECore.FloatPtr p = new SECore.FloatPtr(0);
		// The callback's result says whether it pays; a count of 7 is passed as 6.
		return cb.Process(Math.min(count, MAX_COUNT), p) ? p.value : 0;
	}

	private static void Take(PaylineInfo info, float pay, int run, int wilds)
	{
		// Only a strictly higher pay replaces, so ties keep the earlier candidate and a losing
		// line keeps Run 0.
		if (pay <= info.PayAmount) return;
		info.PayAmount = pay;
		info.Run = run;
		info.Wildcards = wilds;
	}

	private static int At(int[][] grid, int reel, int row)
	{
		// Rows outside the view give -1, which Kind turns into null.
		return reel < grid.length && row >= 0 && row < grid[reel].length ? grid[reel][row] : -1;
	}

	private static Symbol Kind(Symbol[] sym, int id) { return id >= 0 && id < sym.length ? sym[id] : null; }

	/** The symbol's pay callback, or null. */
	SECore.CSESymbolEvent GetPayCallback(int id) { Symbol s = Sym(id); return s == null ? null : s.pay; }

	private Symbol Sym(int id) { return id >= 0 && id < symbols.size() ? symbols.get(id) : null; }

	// ---- overlays ----

	public void AddOverlay(int reel, int row, CSEAnimation anim, TRect centre, float speed) { AddOverlay(reel, row, anim, centre, speed, true, null, false); }

	/** An animation laid over a cell; centre is the part of its frame (corners, frame pixels) that covers the cell. */
	public void AddOverlay(int reel, int row, CSEAnimation anim, TRect centre, float speed, boolean loop, SECore.CSEOverlayEvent onEnd, boolean p8)
	{
		if (!ValidReel(reel)) return;
		Overlay o = new Overlay();
		o.reel = reels[reel];
		o.reelIndex = reel;
		// The cell is captured now; later spins carry the overlay along with it.
		o.cell = CellAt(o.reel, row);
		o.anim = anim;
		o.centre = centre;
		o.speed = speed;
		o.loop = loop;
		o.onEnd = onEnd;
		overlays.add(o);
	}

	// The further flags of the longer forms are accepted and not used.
	public void AddOverlay(int reel, int row, CSEAnimation anim, TRect centre, float speed, boolean loop, SECore.CSEOverlayEvent onEnd, boolean p8, int p9)
	{
		AddOverlay(reel, row, anim, centre, speed, loop, onEnd, p8);
	}

	public void AddOverlay(int reel, int row, CSEAnimation anim, TRect centre, float speed, boolean loop, SECore.CSEOverlayEvent onEnd, boolean p8, int p9, Object p10)
	{
		AddOverlay(reel, row, anim, centre, speed, loop, onEnd, p8);
	}

	public void AddOverlay(int reel, int row, CSEAnimation anim, TRect centre, float speed, boolean loop, SECore.CSEOverlayEvent onEnd, boolean p8, int p9, Object p10,
			float p11, boolean p12, boolean p13)
	{
		AddOverlay(reel, row, anim, centre, speed, loop, onEnd, p8);
	}

	public int GetOverlayCount() { return overlays.size(); }

	/** out.x = reel, out.y = row of the overlay's cell; out is left alone for an unknown overlay. */
	public void GetOverlayLocation(int overlay, TPoint out)
	{
		Overlay o = Ov(overlay);
		if (o == null) return;
		out.x = o.reelIndex;
		// The row is worked out now, so it changes as the reel turns.
		out.y = RowOf(o.reel, o.cell);
	}

	/** Removes one overlay; later overlays move down one index. */
	public void DeleteOverlay(int overlay) { if (Ov(overlay) != null) overlays.remove(overlay); }

	/** Removes the overlays of one cell. */
	public void DeleteOverlay(int reel, int row, boolean p3)
	{
		if (!ValidReel(reel)) return;
		Cell c = CellAt(reels[reel], row);
		// Runs backwards so removals do not skip entries.
		for (int i = overlays.size() - 1; i >= 0; i--) if (overlays.get(i).cell == c) overlays.remove(i);
	}

	public void DeleteAllOverlays() { overlays.clear(); }

	/** Nothing makes permanent symbols in this engine, so there is nothing to remove. */
	public void DeleteAllPermanentSymbols() {}

	public void SetOverlay(int overlay, CSEAnimation anim)
	{
		Overlay o = Ov(overlay);
		if (o == null) return;
		o.anim = anim;
		o.frame = 0;
		// The new animation starts from its first frame, revived if it had ended.
		o.ended = false;
	}

	/** Frames advanced per tick; 0 freezes the overlay. */
	public void SetOverlayAnimationSpeed(int overlay, float speed) { Overlay o = Ov(overlay); if (o != null) o.speed = speed; }

	public void SetOverlayAnimationLoop(int overlay, boolean loop)
	{
		Overlay o = Ov(overlay);
		if (o == null) return;
		o.loop = loop;
		// Turning looping on revives an overlay that had ended.
		if (loop) o.ended = false;
	}

	/** Fired with the overlay's index each time its animation reaches its end (each round when it loops). */
	public void SetOnOverlayAnimationEnd(int overlay, SECore.CSEOverlayEvent e) { Overlay o = Ov(overlay); if (o != null) o.onEnd = e; }

	private Overlay Ov(int i) { return i >= 0 && i < overlays.size() ? overlays.get(i) : null; }

	private void TickOverlays()
	{
		// Iterates a copy because onEnd may add or delete overlays; the contains check skips those
		// deleted during this loop.
		for (Overlay o : new ArrayList<Overlay>(overlays))
		{
			int n = o.anim == null ? 0 : o.anim.GetFrameCount();
			if (n <= 0 || o.ended || o.speed == 0 || !overlays.contains(o)) continue;
			o.frame += o.speed;
			if (o.frame < n) continue;
			// Example: 10 frames, frame 10.5 wraps to 0.5; without looping it holds the last
			// frame.
			if (o.loop) o.frame %= n;
			else { o.frame = n - 1; o.ended = true; }
			// The index is looked up now since earlier callbacks may have shifted it.
			if (o.onEnd != null) o.onEnd.Process(overlays.indexOf(o));
		}
	}

	// ---- drawing ----

	@Override
	protected void OnPaint(TRenderer r)
	{
		Canvas cv = r.GetCanvas();
		float h = GetSymbolHeight(), w = ReelW(), top = border, bottom = border + visible * h;
		Line anim = animLine >= 0 && animLine < lines.size() ? lines.get(animLine) : null;
		// Blink alpha swings between 0 and 1 about every 31 ticks.
		float blink = 0.5f + 0.5f * (float)Math.sin(animFrame * 0.2f);
		for (int i = 0; i < reels.length; i++)
		{
			Reel reel = reels[i];
			float x = ReelX(i);
			cv.save();
			cv.clipRect(x, top, x + w, bottom);
			// One row past the view is drawn so a partly scrolled reel has no gap at the bottom.
			for (int k = 0; k <= visible; k++)
			{
				Cell c = CellAt(reel, k);
				float y = CellY(i, k);
				RectF dst = new RectF(x, y, x + w, y + h);
				// A finished (-1) or unanimated cell shows its first frame.
				DrawSymbol(r, c.id, c.animated ? (int)Math.max(0, c.frame) : 0, dst, 1);
				if (anim != null && i < anim.info.Run && k == anim.rows[i] && flasher != null && flasherSrc != null)
					r.DrawBitmap(flasher.GetBitmap(), flasherSrc, Fit(dst, flasherSrc.width(), flasherSrc.height()), blink);
				// The veil goes over the flasher, so dimmed cells darken it too.
				if (c.dim) r.FillRect(dst.left, dst.top, dst.right, dst.bottom, 0x99000000);
			}
			cv.restore();
		}
		for (Overlay o : overlays) DrawOverlay(r, o, w, h, top, bottom);
		if (shownLine >= 0 && shownLine < lines.size()) DrawLine(r, shownLine);
		if (anim != null) DrawLine(r, animLine);
		// The mask is stretched over the whole widget, above everything else.
		if (mask != null) r.DrawBitmap(mask.GetBitmap(), null, new RectF(0, 0, width, height), 1);
	}

	/** The symbol's picture (one frame) fitted into dst, keeping its proportions. */
	void DrawSymbol(TRenderer r, int id, int frame, RectF dst, float alpha)
	{
		Symbol s = Sym(id);
		Bitmap b = s == null || s.tex == null ? null : s.tex.GetBitmap();
		if (b == null) return;
		Rect src = s.Source(b, frame);
		r.DrawBitmap(b, src, Fit(dst, src.width(), src.height()), alpha);
	}

	private static RectF Fit(RectF box, float w, float h)
	{
		// Example: a 90x90 box and a 128x64 picture scale by 0.703 to 90x45, centred.
		float s = Math.min(box.width() / Math.max(1, w), box.height() / Math.max(1, h));
		float cx = box.centerX(), cy = box.centerY();
		return new RectF(cx - w * s / 2, cy - h * s / 2, cx + w * s / 2, cy + h * s / 2);
	}

	/** The frame's centre part is fitted onto the cell; the rest spills over the neighbours. */
	private void DrawOverlay(TRenderer r, Overlay o, float w, float h, float top, float bottom)
	{
		if (o.anim == null || o.centre == null) return;
		// at rest, overlays just above or below the view still show what reaches into it
		int row = RowOf(o.reel, o.cell);
		// While moving, or outside the view, the overlay is clipped to its reel column; at rest an
		// overlay in view may spill freely.
		boolean moving = o.reel.moving || o.reel.bounce > 0, clip = moving || row >= visible;
		// At rest only the row below the view and the last strip row, just above it, are drawn
		// among cells out of view.
		if (!moving && row > visible && row < reelHeight - 1) return;
		float x = ReelX(o.reelIndex), y = CellY(o.reelIndex, row);
		float cw = Math.max(1, o.centre.x2 - o.centre.x1), ch = Math.max(1, o.centre.y2 - o.centre.y1);
		RectF c = Fit(new RectF(x, y, x + w, y + h), cw, ch);
		// Example: centre (20,20)-(84,84) onto a 90x90 cell gives scale 90 / 64 = 1.406.
		float s = c.width() / cw;
		// The frame's origin moves left and up by the centre's corner, scaled: 20 * 1.406 = 28.1
		// pixels in the example.
		RectF dst = new RectF(c.left - o.centre.x1 * s, c.top - o.centre.y1 * s, 0, 0);
		dst.right = dst.left + o.anim.FrameWidth() * s;
		dst.bottom = dst.top + o.anim.FrameHeight() * s;
		Canvas cv = r.GetCanvas();
		cv.save();
		if (clip) cv.clipRect(x, top, x + w, bottom);
		o.anim.DrawFrame(r, (int)o.frame, dst, 1);
		cv.restore();
	}

	/** A coloured polyline through the centres of the line's cells. */
	private void DrawLine(TRenderer r, int line)
	{
		int[] rows = lines.get(line).rows;
		float w = ReelW(), h = GetSymbolHeight();
		Path p = new Path();
		for (int k = 0; k < rows.length && k < reels.length; k++)
		{
			// CellY keeps the line on moving reels.
			float x = ReelX(k) + w / 2, y = CellY(k, rows[k]) + h / 2;
			if (k == 0) p.moveTo(x, y); else p.lineTo(x, y);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(LINE_COLOURS[line % LINE_COLOURS.length]);
		// Follows the renderer's current alpha.
		paint.setAlpha(Math.round(255 * r.GetAlpha()));
		r.GetCanvas().drawPath(p, paint);
	}
}
