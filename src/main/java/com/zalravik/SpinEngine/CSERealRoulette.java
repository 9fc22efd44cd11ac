/*
 * Holds the round's stakes in one array indexed by bet id; placing chips debits them from the
 * shared winnings, and CLEAR, LEAVE or the settlement credits them back. A SPIN tap picks the
 * target pocket at once. OnTick then eases the ball's angle onto that pocket over SPIN_TICKS and
 * calls SpinEnd, which settles through Settle and Returned, records the history, updates the win
 * and loss counters and fires the events. OnPaint draws everything from this same state. Touches
 * are ignored while the wheel spins, after the session is over, and before Gamble supplies the
 * winnings.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * European roulette (0-36) played with the winnings: chips are placed on the table (numbers,
 * columns, dozens, low/high, even/odd, red/black), the wheel is spun and winning bets return their
 * stake times the payout plus one. Draws its own wheel, table and buttons. The recent numbers are
 * saved with the game data.
 */
public class CSERealRoulette extends CSEWindow
{
	/** Bet ids: 0-36 a number; then the columns (1, 2, 3), dozens, 1-18, even, red, black, odd, 19-36. */
	public static final int COLUMN1 = 37, DOZEN1 = 40, LOW = 43, EVEN = 44, RED = 45, BLACK = 46, ODD = 47, HIGH = 48, BETS = 49;

	/** Pockets in the order they sit on the wheel. */
	static final int[] WHEEL = { 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26 };

	private static final int FILE_TAG = 0x524c5431; // "RLT1"
	/**
	 * History length cap, spin length in ticks, and the ticks between a session running out and
	 * onDisable firing.
	 */
	private static final int MAX_HISTORY = 12, SPIN_TICKS = 240, END_TICKS = 120;
	/**
	 * Chip values are multiples of minChip: with minChip 0.5 they are 0.5, 2.5, 12.5, 50 and 250.
	 */
	private static final int[] CHIPS = { 1, 5, 25, 100, 500 };
	private static final String[] OUTSIDE = { "2:1", "2:1", "2:1", "1st 12", "2nd 12", "3rd 12", "1-18", "EVEN", "RED", "BLACK", "ODD", "19-36" };

	// table layout: numbers in 12 columns of 3 rows, zero on the left, column bets on the right
	private static final int TX = 70, TY = 300, CELL = 50;
	private static final TRect CHIP_BTN = new TRect(20, 550, 190, 592), CLEAR_BTN = new TRect(210, 550, 340, 592),
		SPIN_BTN = new TRect(360, 550, 520, 592), LEAVE_BTN = new TRect(640, 550, 780, 592);

	private final boolean sounds;
	private final float minChip;
	private CSEFont font, bigFont;
	private SECore.CSEEvent onSpinEnd, onDisable, onWin;
	private SECore.LongPtr won, lost;
	private SECore.FloatPtr winnings;
	private final float[] stakes = new float[BETS];
	private final ArrayList<Integer> history = new ArrayList<Integer>();
	/**
	 * chip indexes CHIPS; lastNumber stays -1 until a spin or loaded history sets it; ticks counts
	 * both the spin and the wait after the session ends.
	 */
	private int chip, lastNumber = -1, target, ticks;
	/**
	 * over freezes the table once the session has ended.
	 */
	private boolean spinning, over;
	private float ball, lastReturn, lastStaked;

	/** sounds: chip and result sounds on; minChip: the smallest chip. */
	public CSERealRoulette(boolean sounds, float minChip)
	{
		this.sounds = sounds;
		this.minChip = minChip > 0 ? minChip : 1;
		SetBounds(0, 0, 800, 600);
	}

	public void SetFont(CSEFont f) { font = f; }

	public void SetBigFont(CSEFont f) { bigFont = f; }

	/** Run when the ball has stopped; GetLastNumber/GetLastColor tell where. */
	public void SetOnSpinEnd(SECore.CSEEvent e) { onSpinEnd = e; }

	public void SetOnDisableEvent(SECore.CSEEvent e) { onDisable = e; }

	/** Run after a spin that returned more than was staked, with the winnings already updated. */
	public void SetOnWinEvent(SECore.CSEEvent e) { onWin = e; }

	public void SetWinTrackingVariables(SECore.LongPtr w, SECore.LongPtr l) { won = w; lost = l; }

	/**
	 * Reports 0 before any number is known instead of -1.
	 */
	public int GetLastNumber() { return Math.max(0, lastNumber); }

	/** 0 red, 1 black, 2 green (zero). */
	public int GetLastColor() { return lastNumber <= 0 ? 2 : IsRed(lastNumber) ? 0 : 1; }

	// ---- results file ----

	/** Writes the recent numbers: tag, count, one byte each, newest first. */
	public void SaveResultsToFile(DataOutputStream f) throws IOException
	{
		f.writeInt(FILE_TAG);
		f.writeInt(history.size());
		// Every number is 0..36, so each fits in one byte.
		for (int n : history) f.writeByte(n);
	}

	/** Reads the block SaveResultsToFile wrote; false when the block is not one. */
	public boolean LoadResultsFromFile(DataInputStream f) throws IOException
	{
		if (f.readInt() != FILE_TAG) return false;
		int n = f.readInt();
		// A count beyond the history cap rejects the block.
		if (n < 0 || n > MAX_HISTORY) return false;
		ArrayList<Integer> h = new ArrayList<Integer>();
		for (int i = 0; i < n; i++)
		{
			int v = f.readByte();
			if (v < 0 || v > 36) return false;
			h.add(v);
		}
		// The history is replaced only after every byte has been checked, so a rejected block
		// leaves it unchanged.
		history.clear();
		history.addAll(h);
		if (n > 0) lastNumber = h.get(0);
		return true;
	}

	// ---- rules ----

	public static boolean IsRed(int n)
	{
		if (n < 1 || n > 36) return false;
		// Within 1 to 10 and 19 to 28 the odd numbers are red; within 11 to 18 and 29 to 36 the
		// even ones are: 12 is red, 19 red, 20 black.
		return n <= 10 || n >= 19 && n <= 28 ? n % 2 == 1 : n % 2 == 0;
	}

	/** The multiple of its stake that bet hands back when the ball lands on n: 36, 3, 2 or 0. */
	public static int Returned(int bet, int n)
	{
		// A straight-up win returns 36 times the stake, which is the stake plus 35 to 1.
		if (bet <= 36) return bet == n ? 36 : 0;
		// Zero loses every outside bet.
		if (n == 0) return 0;
		// COLUMN1 matches n % 3 == 1 (1, 4 ... 34) and COLUMN1 + 2 matches n % 3 == 0, since (2 +
		// 1) % 3 is 0.
		if (bet < DOZEN1) return n % 3 == (bet - COLUMN1 + 1) % 3 ? 3 : 0;
		// Dozen index is (n - 1) / 12: 12 falls in the first dozen and 13 in the second.
		if (bet < LOW) return (n - 1) / 12 == bet - DOZEN1 ? 3 : 0;
		boolean hit;
		switch (bet)
		{
			case LOW: hit = n <= 18; break;
			case EVEN: hit = n % 2 == 0; break;
			case RED: hit = IsRed(n); break;
			case BLACK: hit = !IsRed(n); break;
			case ODD: hit = n % 2 == 1; break;
			// The default case is HIGH.
			default: hit = n >= 19;
		}
		return hit ? 2 : 0;
	}

	/** What all the stakes return together when the ball lands on n. */
	public static float Settle(float[] stakes, int n)
	{
		float r = 0;
		// For example, 10 on RED and 5 on 7, with the ball on 7 (red), return 10 * 2 + 5 * 36 =
		// 200.
		for (int b = 0; b < stakes.length; b++) r += stakes[b] * Returned(b, n);
		return r;
	}

	/** The bet under the table point p, or -1. */
	static int BetAt(TPoint p)
	{
		// floorDiv makes points left of or above the table give negative cells instead of rounding
		// to 0: x = 40 gives column -1, which is the zero cell.
		int c = Math.floorDiv(p.x - TX, CELL), row = Math.floorDiv(p.y - TY, CELL);
		if (row >= 0 && row < 3)
		{
			if (c == -1) return 0;
			// Column c holds 3c + 1 to 3c + 3 with the highest on the top row: c = 0 gives 3 on
			// row 0 and 1 on row 2.
			if (c >= 0 && c < 12) return 3 * (c + 1) - row;
			if (c == 12) return COLUMN1 + 2 - row;
		}
		// Below the number rows, only points within the twelve columns count.
		if (p.x < TX || p.x >= TX + 12 * CELL) return -1;
		// Row 3 has three dozens, each 4 cells wide; row 4 has the six outside bets LOW through
		// HIGH, each 2 cells wide.
		if (row == 3) return DOZEN1 + (p.x - TX) / (4 * CELL);
		if (row == 4) return LOW + (p.x - TX) / (2 * CELL);
		return -1;
	}

	/** The table cell of bet b (corners). */
	private static RectF CellOf(int b)
	{
		if (b == 0) return new RectF(TX - CELL, TY, TX, TY + 3 * CELL);
		// The inverse of BetAt's layout: number b sits in column (b - 1) / 3, with row 0 holding
		// the multiples of 3.
		if (b <= 36) { int c = (b - 1) / 3, row = 2 - (b - 1) % 3; return new RectF(TX + c * CELL, TY + row * CELL, TX + (c + 1) * CELL, TY + (row + 1) * CELL); }
		if (b < DOZEN1) { int row = COLUMN1 + 2 - b; return new RectF(TX + 12 * CELL, TY + row * CELL, TX + 13 * CELL, TY + (row + 1) * CELL); }
		if (b < LOW) { int d = b - DOZEN1; return new RectF(TX + d * 4 * CELL, TY + 3 * CELL, TX + (d + 1) * 4 * CELL, TY + 4 * CELL); }
		int o = b - LOW;
		return new RectF(TX + o * 2 * CELL, TY + 4 * CELL, TX + (o + 1) * 2 * CELL, TY + 5 * CELL);
	}

	// ---- play ----

	/** Starts a session: chips are bought out of winnings.value, and returns go back into it. */
	public void Gamble(SECore.FloatPtr w)
	{
		winnings = w;
		// Each session starts with no stakes and the smallest chip, while the recent numbers carry
		// over.
		spinning = over = false;
		lastReturn = lastStaked = 0;
		Arrays.fill(stakes, 0);
		chip = 0;
		Enable();
	}

	private float ChipValue() { return CHIPS[chip] * minChip; }

	private float Staked()
	{
		float s = 0;
		for (float v : stakes) s += v;
		return s;
	}

	private void Spin()
	{
		lastStaked = Staked();
		// With nothing staked, the tap is ignored.
		if (lastStaked <= 0) return;
		// The result is fixed when the spin starts; the animation only shows the ball arriving at
		// it.
		target = (int)SECore.RANDOM(37);
		spinning = true;
		ticks = 0;
		if (sounds) SESound.PlaySoundFX("sounds/reelwhirl.ogg");
	}

	/** The ball has stopped on target: pays the bets, counts the spin, tells the game. */
	private void SpinEnd()
	{
		spinning = false;
		lastNumber = target;
		// Newest first, trimmed to MAX_HISTORY.
		history.add(0, target);
		while (history.size() > MAX_HISTORY) history.remove(history.size() - 1);
		lastReturn = Settle(stakes, target);
		Arrays.fill(stakes, 0);
		winnings.value += lastReturn;
		// A return equal to the stake counts as neither a win nor a loss.
		boolean win = lastReturn > lastStaked;
		if (win && won != null) won.value++;
		if (lastReturn < lastStaked && lost != null) lost.value++;
		if (sounds) CSEDouble.Play(win ? "sounds/gamblescreenwin.ogg" : "sounds/gamblescreenloss.ogg");
		if (onSpinEnd != null) onSpinEnd.Process();
		if (win && onWin != null) onWin.Process();
		while (chip > 0 && ChipValue() > winnings.value) chip--;
		// Under one minimum chip the session ends; resetting ticks makes onDisable fire END_TICKS
		// ticks later.
		if (winnings.value < minChip) { over = true; ticks = 0; }
	}

	/** Leaves the table, handing back chips that were not spun. */
	private void Leave()
	{
		winnings.value += Staked();
		Arrays.fill(stakes, 0);
		over = true;
		// Leave fires onDisable itself; starting ticks at END_TICKS means the next tick makes it
		// END_TICKS + 1, so OnTick's equality test never fires it a second time.
		ticks = END_TICKS;
		if (onDisable != null) onDisable.Process();
	}

	@Override
	protected void OnTick()
	{
		ticks++;
		if (spinning)
		{
			float left = 1 - ticks / (float)SPIN_TICKS;
			// left falls from 1 to 0, so the ball starts four turns past the pocket and slows
			// quadratically: halfway through it is 360 degrees away, and on the last tick it rests
			// exactly on the pocket.
			ball = PocketAngle(target) + 4 * 360 * left * left;
			if (ticks >= SPIN_TICKS) SpinEnd();
		}
		else if (over && ticks == END_TICKS && onDisable != null) onDisable.Process();
	}

	@Override
	protected boolean OnMouseDown(TPoint p) { return true; }

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		// Taps made while busy are still claimed, so they do not pass through.
		if (spinning || over || winnings == null) return true;
		if (LEAVE_BTN.Contains(p)) Leave();
		else if (SPIN_BTN.Contains(p)) Spin();
		else if (CLEAR_BTN.Contains(p))
		{
			winnings.value += Staked();
			Arrays.fill(stakes, 0);
		}
		else if (CHIP_BTN.Contains(p))
		{
			chip = (chip + 1) % CHIPS.length;
			// Cycling onto an unaffordable chip wraps back to the smallest.
			if (ChipValue() > winnings.value) chip = 0;
		}
		else
		{
			int b = BetAt(p);
			// A chip is placed only when affordable, moving its value from winnings into that
			// bet's stake.
			if (b >= 0 && winnings.value >= ChipValue())
			{
				stakes[b] += ChipValue();
				winnings.value -= ChipValue();
				if (sounds) SESound.PlaySoundFX("sounds/chip15.ogg");
			}
		}
		return true;
	}

	// ---- drawing ----

	private static final float WX = 170, WY = 150, WR = 130;

	/** Angle (degrees, canvas convention) of the middle of number n's pocket. */
	private static float PocketAngle(int n)
	{
		int i = 0;
		while (WHEEL[i] != n) i++;
		// Canvas angle -90 points up, so pocket 0 sits at the top, and each later pocket is 360/37
		// degrees further clockwise.
		return -90 + i * 360f / 37;
	}

	private static int ColorOf(int n) { return n == 0 ? 0xFF108030 : IsRed(n) ? 0xFFC01818 : 0xFF181818; }

	@Override
	protected void OnPaint(TRenderer r)
	{
		Canvas cv = r.GetCanvas();
		r.FillRect(0, 0, width, height, 0xFF0B5A26);
		// wheel
		Paint p = r.MakePaint(1.0f);
		float step = 360f / 37;
		RectF rim = new RectF(WX - WR - 8, WY - WR - 8, WX + WR + 8, WY + WR + 8);
		p.setColor(0xFF5A3210);
		// setColor replaces the alpha, so it is set again from the renderer's alpha after every
		// colour change.
		p.setAlpha(Math.round(255 * r.GetAlpha()));
		cv.drawOval(rim, p);
		RectF disc = new RectF(WX - WR, WY - WR, WX + WR, WY + WR);
		for (int i = 0; i < 37; i++)
		{
			p.setColor(ColorOf(WHEEL[i]));
			p.setAlpha(Math.round(255 * r.GetAlpha()));
			// Each wedge starts half a step early, so its middle lies on the pocket angle
			// PocketAngle returns.
			cv.drawArc(disc, -90 + i * step - step / 2, step, true, p);
			float a = (float)Math.toRadians(-90 + i * step);
			CSEDouble.DrawText(r, null, 11, "" + WHEEL[i], WX + (WR - 12) * (float)Math.cos(a), WY + (WR - 12) * (float)Math.sin(a), Paint.Align.CENTER, Color.WHITE);
		}
		p.setColor(0xFF7A4A1A);
		p.setAlpha(Math.round(255 * r.GetAlpha()));
		cv.drawCircle(WX, WY, WR - 40, p);
		if (spinning || lastNumber >= 0)
		{
			// While spinning, the ball follows the eased angle; otherwise it rests in the last
			// number's pocket.
			float a = (float)Math.toRadians(spinning ? ball : PocketAngle(lastNumber));
			p.setColor(Color.WHITE);
			p.setAlpha(Math.round(255 * r.GetAlpha()));
			cv.drawCircle(WX + (WR - 30) * (float)Math.cos(a), WY + (WR - 30) * (float)Math.sin(a), 7, p);
		}
		// result, money and recent numbers
		if (!spinning && lastNumber >= 0)
			CSEDouble.DrawText(r, bigFont, 44, lastNumber + (lastNumber == 0 ? "" : IsRed(lastNumber) ? " RED" : " BLACK"), 540, 110, Paint.Align.CENTER, lastNumber == 0 ? 0xFF40E070 : IsRed(lastNumber) ? 0xFFFF4040 : Color.WHITE);
		float w = winnings == null ? 0 : winnings.value;
		CSEDouble.DrawText(r, font, 22, "Winnings: " + SECore.FormatString(w, 2), 330, 180, Paint.Align.LEFT, Color.YELLOW);
		CSEDouble.DrawText(r, font, 22, "Bet: " + SECore.FormatString(Staked(), 2), 330, 210, Paint.Align.LEFT, Color.WHITE);
		if (!spinning && lastStaked > 0)
			CSEDouble.DrawText(r, font, 22, "Returned: " + SECore.FormatString(lastReturn, 2), 330, 240, Paint.Align.LEFT, Color.WHITE);
		for (int i = 0; i < history.size(); i++)
		{
			float x = 345 + i * 37;
			r.FillRect(x - 16, 20, x + 16, 52, ColorOf(history.get(i)));
			CSEDouble.DrawText(r, font, 18, "" + history.get(i), x, 36, Paint.Align.CENTER, Color.WHITE);
		}
		// table and chips
		for (int b = 0; b < BETS; b++)
		{
			RectF c = CellOf(b);
			r.FillRect(c.left, c.top, c.right, c.bottom, 0xFFE8E8D0);
			// The fill is inset 2 pixels to leave a border; the RED and BLACK cells take those
			// colours, and the other outside cells use the table green.
			r.FillRect(c.left + 2, c.top + 2, c.right - 2, c.bottom - 2, b <= 36 ? ColorOf(b) : b == RED ? ColorOf(1) : b == BLACK ? ColorOf(2) : 0xFF0B5A26);
			CSEDouble.DrawText(r, font, 18, b <= 36 ? "" + b : OUTSIDE[b - COLUMN1], c.centerX(), c.centerY(), Paint.Align.CENTER, Color.WHITE);
			if (stakes[b] > 0)
			{
				p.setColor(0xFFF0C020);
				p.setAlpha(Math.round(255 * r.GetAlpha()));
				cv.drawCircle(c.right - 14, c.bottom - 14, 13, p);
				CSEDouble.DrawText(r, null, 11, Amount(stakes[b]), c.right - 14, c.bottom - 14, Paint.Align.CENTER, Color.BLACK);
			}
		}
		boolean idle = !spinning && !over;
		CSEDouble.DrawButton(r, font, CHIP_BTN, "CHIP " + Amount(ChipValue()), idle);
		CSEDouble.DrawButton(r, font, CLEAR_BTN, "CLEAR", idle && Staked() > 0);
		CSEDouble.DrawButton(r, font, SPIN_BTN, "SPIN", idle && Staked() > 0);
		CSEDouble.DrawButton(r, font, LEAVE_BTN, "LEAVE", idle);
	}

	/**
	 * Whole amounts show no decimals, and others show one: 2.5 stays "2.5".
	 */
	private static String Amount(float v) { return v == (int)v ? "" + (int)v : SECore.FormatString(v, 1); }
}
