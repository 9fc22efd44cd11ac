/*
 * Runs a card double-up session on a shared float holder. Gamble puts the window in the GUESS
 * phase. A mouse release on a guess box draws a random suit and starts FLIP. OnTick counts frames
 * and calls Reveal when the flip ends; Reveal multiplies the winnings, updates the counters and
 * puts the card at the front of the history. After SHOW the session goes back to GUESS if the
 * guess won and winnings are above zero, and ends otherwise. OnPaint draws the turning card,
 * captions, prizes and history strip, using static text, button and card helpers that other tables
 * also call.
 */
package com.zalravik.SpinEngine;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The card double-up: the player guesses the colour (pays x2) or the suit (pays x4) of a card that
 * is then turned; a right guess multiplies the winnings and the player may go again or collect, a
 * wrong one loses them. Past cards are kept in a small history, saved with the game data.
 * Also holds the drawing helpers the gamble tables share.
 */
public class CSEDouble extends CSEWindow
{
	/** Suits, in the order of the history image's frames; guesses are a suit or RED/BLACK. */
	public static final int HEARTS = 0, DIAMONDS = 1, CLUBS = 2, SPADES = 3, RED = 4, BLACK = 5;

	private static final int FILE_TAG = 0x44424c31; // "DBL1"
	/**
	 * Both are counted in OnTick calls. The first half of FLIP_TICKS shrinks the card back, and
	 * the second half widens the face.
	 */
	private static final int FLIP_TICKS = 16, SHOW_TICKS = 60;
	/**
	 * The phase starts at DONE, so OnTick never settles a guess before Gamble has set a winnings
	 * holder.
	 */
	private static final int GUESS = 0, FLIP = 1, SHOW = 2, DONE = 3;

	private CSETexture background, display, history, noHistory;
	private final CSETexture[] turn = new CSETexture[4];
	private int historyW, historyH;
	/**
	 * The defaults are in the 800 x 600 space set by the constructor's bounds.
	 */
	private TRect displayRect = new TRect(280, 152, 499, 410), turnRect = new TRect(298, 141, 484, 391);
	/**
	 * Indexed by the guess constants: 0 to 3 are suits, 4 is RED, 5 is BLACK. The index of the box
	 * clicked in OnMouseUp is used directly as the guess.
	 */
	private final TRect[] guessRects = new TRect[6];
	private TRect exitRect, historyRect = new TRect(200, 540, 240, 594);
	private TPoint colorWinPos = new TPoint(16, 81), suitWinPos = new TPoint(784, 81);
	private int maxHistory = 10;
	/**
	 * Reveal sets newestAlpha to 0, and each tick adds historyFade to it. At 0.04 the newest card
	 * is fully opaque after 25 ticks.
	 */
	private float historyFade = 0.04f, newestAlpha = 1.0f;
	private CSEFont font;
	private float fontSize = 24;
	private SECore.CSEEvent onDisable, onGambleWon;
	private SECore.LongPtr won, lost;
	private String winSound, lossSound, clickSound, chipSound;
	private SECore.FloatPtr winnings;
	/** Turned suits, newest first. */
	private final ArrayList<Integer> results = new ArrayList<Integer>();
	/**
	 * card is a suit 0 to 3 and is also used to index turn and CAPTIONS.
	 */
	private int phase = DONE, ticks, guess, card;
	/**
	 * faceUp keeps the face drawn through SHOW and is cleared when play returns to GUESS.
	 */
	private boolean lastWon, faceUp;

	public CSEDouble() { SetBounds(0, 0, 800, 600); }

	// ---- set-up ----

	public void SetBackgroundImage(CSETexture t, int w, int h) { background = t; }

	public void SetDisplayImage(CSETexture t, int w, int h) { display = t; }

	public void SetTurnHeartsImage(CSETexture t, int w, int h) { turn[HEARTS] = t; }

	public void SetTurnDiamondsImage(CSETexture t, int w, int h) { turn[DIAMONDS] = t; }

	public void SetTurnClubsImage(CSETexture t, int w, int h) { turn[CLUBS] = t; }

	public void SetTurnSpadesImage(CSETexture t, int w, int h) { turn[SPADES] = t; }

	/** Small cards, one frame of w x h texture pixels per suit (hearts, diamonds, clubs, spades). */
	public void SetHistoryImage(CSETexture t, int w, int h) { history = t; historyW = w; historyH = h; }

	public void SetNoHistoryImage(CSETexture t) { noHistory = t; }

	public void SetDisplayRect(TRect r) { displayRect = r; }

	public void SetTurnRect(TRect r) { turnRect = r; }

	public void SetRedRect(TRect r) { guessRects[RED] = r; }

	public void SetBlackRect(TRect r) { guessRects[BLACK] = r; }

	public void SetHeartsRect(TRect r) { guessRects[HEARTS] = r; }

	public void SetDiamondsRect(TRect r) { guessRects[DIAMONDS] = r; }

	public void SetClubsRect(TRect r) { guessRects[CLUBS] = r; }

	public void SetSpadesRect(TRect r) { guessRects[SPADES] = r; }

	public void SetExitRect(TRect r) { exitRect = r; }

	/** Left end of the colour prize text. */
	public void SetColorWinPosition(TPoint p) { colorWinPos = p; }

	/** Right end of the suit prize text. */
	public void SetSuitWinPosition(TPoint p) { suitWinPos = p; }

	/** The first (newest) history slot; the others follow to its right. */
	public void SetHistoryRect(TRect r) { historyRect = r; }

	/**
	 * Values below 1 become 1. A smaller limit trims the history only at the next Reveal or load.
	 */
	public void SetMaxHistory(int n) { maxHistory = Math.max(1, n); }

	/** Opacity gained per frame by the newest history card. */
	public void SetHistoryFade(float f) { historyFade = f; }

	public void SetFont(CSEFont f, float size) { font = f; fontSize = size; }

	/** Run when the session is over: collected or lost. */
	public void SetOnDisableEvent(SECore.CSEEvent e) { onDisable = e; }

	/** Run once per right guess. */
	public void SetOnGambleWon(SECore.CSEEvent e) { onGambleWon = e; }

	public void SetWinTrackingVariables(SECore.LongPtr w, SECore.LongPtr l) { won = w; lost = l; }

	public void SetSounds(String win, String loss, String click, String chip)
	{
		winSound = win; lossSound = loss; clickSound = click; chipSound = chip;
	}

	// ---- results file ----

	/** Writes the history block: tag, count, then one suit byte per card, newest first. */
	public void SaveResultsToFile(DataOutputStream f) throws IOException
	{
		// The count is written as an int, but each suit is one byte.
		f.writeInt(FILE_TAG);
		f.writeInt(results.size());
		for (int s : results) f.writeByte(s);
	}

	/** Reads the block SaveResultsToFile wrote; a malformed block throws. */
	public boolean LoadResultsFromFile(DataInputStream f) throws IOException
	{
		// If the tag does not match, the count is never read and n becomes -1, so a wrong tag
		// throws the same way as a bad count.
		int n = f.readInt() == FILE_TAG ? f.readInt() : -1;
		// Counts outside 0..1000 are rejected before any card is read.
		if (n < 0 || n > 1000) throw new IOException("bad double-up block");
		results.clear();
		for (int i = 0; i < n; i++)
		{
			// readByte is signed; any value outside 0..3 aborts the load, leaving the history
			// cleared or partly filled.
			int s = f.readByte();
			if (s < HEARTS || s > SPADES) throw new IOException("bad double-up card");
			// Every saved byte is read so the stream ends after the block, but only the first
			// maxHistory (the newest) are kept: 15 saved cards with a limit of 10 keep the newest
			// 10.
			if (results.size() < maxHistory) results.add(s);
		}
		// Loaded cards appear at full opacity with no fade-in.
		newestAlpha = 1.0f;
		return true;
	}

	// ---- rules ----

	public static boolean IsRed(int suit) { return suit == HEARTS || suit == DIAMONDS; }

	/** What a guess multiplies the winnings by when the card turned is of suit: 4, 2 or 0. */
	public static int GuessMultiplier(int guess, int suit)
	{
		// Guesses below RED are suits and pay 4 only on an exact match: CLUBS against CLUBS gives
		// 4, against SPADES gives 0.
		if (guess < RED) return guess == suit ? 4 : 0;
		// Colour guesses compare two booleans: RED against DIAMONDS gives true == true, so 2;
		// BLACK against HEARTS gives false == true, so 0.
		return (guess == RED) == IsRed(suit) ? 2 : 0;
	}

	// ---- play ----

	/** Starts a session on winnings.value; the result is left in winnings. */
	public void Gamble(SECore.FloatPtr w)
	{
		// Only the holder is kept; Reveal changes its value in place, so the caller reads the
		// result from the same object.
		winnings = w;
		phase = GUESS;
		ticks = 0;
		faceUp = false;
		Enable();
	}

	/** Starts turning a random card for guess g. */
	private void Guess(int g)
	{
		guess = g;
		// The cast truncates the random value to a suit index. The drawn card does not depend on
		// the guess.
		card = (int)SECore.RANDOM(4);
		Play(clickSound);
		// Leaving GUESS makes OnMouseUp ignore further clicks until the card has been shown.
		phase = FLIP;
		ticks = 0;
	}

	/** The card shows: settles the guess and files the card in the history. */
	private void Reveal()
	{
		int m = GuessMultiplier(guess, card);
		lastWon = m > 0;
		// A loss multiplies by 0, which zeroes the winnings. A right colour guess turns 5.0 into
		// 10.0, and a right suit guess turns it into 20.0.
		winnings.value *= m;
		if (lastWon) { if (won != null) won.value++; }
		else if (lost != null) lost.value++;
		// The new card goes in at the front and the oldest are trimmed from the end, keeping the
		// list newest first.
		results.add(0, card);
		while (results.size() > maxHistory) results.remove(results.size() - 1);
		newestAlpha = 0;
		faceUp = true;
		phase = SHOW;
		ticks = 0;
		Play(lastWon ? winSound : lossSound);
		if (lastWon && onGambleWon != null) onGambleWon.Process();
	}

	private void End()
	{
		phase = DONE;
		if (onDisable != null) onDisable.Process();
	}

	@Override
	protected void OnTick()
	{
		// The history fade advances on every tick, whatever the phase.
		newestAlpha = Math.min(1.0f, newestAlpha + historyFade);
		ticks++;
		if (phase == FLIP && ticks >= FLIP_TICKS) Reveal();
		else if (phase == SHOW && ticks >= SHOW_TICKS)
		{
			// A right guess on zero winnings still ends the session, because play only goes on
			// while there is something to double.
			if (lastWon && winnings.value > 0) { phase = GUESS; faceUp = false; }
			else End();
		}
	}

	@Override
	protected boolean OnMouseDown(TPoint p) { return true; }

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		// Clicks outside GUESS are still consumed, so they do not reach other windows.
		if (phase != GUESS) return true;
		if (exitRect != null && exitRect.Contains(p))
		{
			Play(chipSound);
			End();
			return true;
		}
		// The first box containing the point wins, checked in order from hearts to black, so
		// overlapping boxes favour the lower index.
		for (int g = 0; g < guessRects.length; g++)
			if (guessRects[g] != null && guessRects[g].Contains(p))
			{
				Guess(g);
				break;
			}
		return true;
	}

	static void Play(String sound)
	{
		if (sound != null) SESound.PlaySoundFX(sound);
	}

	// ---- drawing ----

	private static final String[] CAPTIONS = { "\u2665", "\u2666", "\u2663", "\u2660", "RED", "BLACK" };

	@Override
	protected void OnPaint(TRenderer r)
	{
		if (background != null) DrawFrame(r, background, 0, 0, 0, new RectF(0, 0, width, height), 1.0f);
		else r.FillRect(0, 0, width, height, 0xFF0B4A1E);
		// the card: its back, then the turned face, squeezed sideways while it turns
		float half = FLIP_TICKS / 2f;
		// With FLIP_TICKS 16, half is 8: ticks 0 to 7 show the back and ticks 8 to 15 show the new
		// card.
		boolean face = phase == FLIP ? ticks >= half : faceUp;
		// At tick 2 the back is drawn at 1 - 2/8 = 0.75 width; at tick 12 the face is at (12 -
		// 8)/8 = 0.5; at tick 8 the width is 0 and nothing is drawn.
		float squeeze = phase != FLIP ? 1 : face ? (ticks - half) / half : 1 - ticks / half;
		if (!face) DrawSqueezed(r, display, displayRect, squeeze);
		else if (turn[card] != null) DrawSqueezed(r, turn[card], turnRect, squeeze);
		else DrawCard(r, card * 13, turnRect.x1, turnRect.y1, turnRect.x2 - turnRect.x1, turnRect.y2 - turnRect.y1, false);
		for (int g = 0; g < guessRects.length; g++)
			if (guessRects[g] != null) DrawText(r, null, g < RED ? 28 : 22, CAPTIONS[g], CenterX(guessRects[g]), CenterY(guessRects[g]), Paint.Align.CENTER, g < RED && !IsRed(g) || g == BLACK ? Color.BLACK : 0xFFD01010);
		if (exitRect != null) DrawText(r, font, fontSize, "COLLECT", CenterX(exitRect), CenterY(exitRect), Paint.Align.CENTER, Color.WHITE);
		// The holder is null before the first Gamble, so the prizes show as zero.
		float w = winnings == null ? 0 : winnings.value;
		// Adding fontSize / 2 to y makes the set position act as the top of the text, because
		// DrawText takes a vertical centre.
		DrawText(r, font, fontSize, SECore.FormatString(w * 2, 2), colorWinPos.x, colorWinPos.y + fontSize / 2, Paint.Align.LEFT, Color.WHITE);
		DrawText(r, font, fontSize, SECore.FormatString(w * 4, 2), suitWinPos.x, suitWinPos.y + fontSize / 2, Paint.Align.RIGHT, Color.WHITE);
		DrawText(r, font, fontSize, SECore.FormatString(w, 2), width / 2, colorWinPos.y + fontSize / 2, Paint.Align.CENTER, Color.YELLOW);
		if (phase == SHOW) DrawText(r, font, fontSize, lastWon ? "WIN!" : "LOST", width / 2, displayRect.y2 + fontSize, Paint.Align.CENTER, lastWon ? Color.YELLOW : Color.RED);
		// history: newest first, empty slots after
		int sw = historyRect.x2 - historyRect.x1, sh = historyRect.y2 - historyRect.y1;
		for (int i = 0; i < maxHistory; i++)
		{
			RectF dst = new RectF(historyRect.x1 + i * (sw + 4), historyRect.y1, historyRect.x1 + i * (sw + 4) + sw, historyRect.y2);
			// Slots beyond the stored results show the empty image, or nothing when there is none.
			if (i >= results.size()) { if (noHistory != null) DrawFrame(r, noHistory, 0, 0, 0, dst, 1.0f); continue; }
			// Only the newest card fades in; older ones are always opaque.
			float a = i == 0 ? newestAlpha : 1.0f;
			if (history != null) DrawFrame(r, history, historyW, historyH, results.get(i), dst, a);
			else DrawText(r, null, sh / 2f, CAPTIONS[results.get(i)], dst.centerX(), dst.centerY(), Paint.Align.CENTER, IsRed(results.get(i)) ? 0xFFD01010 : Color.BLACK);
		}
	}

	/** Draws t into rect, its width scaled by f about the rect's centre. */
	private static void DrawSqueezed(TRenderer r, CSETexture t, TRect rect, float f)
	{
		// A negative factor is clamped to 0, and a zero half-width skips drawing altogether.
		float cx = CenterX(rect), hw = (rect.x2 - rect.x1) * Math.max(0, f) / 2;
		if (t != null && hw > 0) DrawFrame(r, t, 0, 0, 0, new RectF(cx - hw, rect.y1, cx + hw, rect.y2), 1.0f);
	}

	// ---- drawing helpers shared by the gamble tables ----

	static float CenterX(TRect b) { return (b.x1 + b.x2) / 2f; }

	static float CenterY(TRect b) { return (b.y1 + b.y2) / 2f; }

	/** Draws frame n of t's w x h frames (0 = whole texture) through the texture's frame sheet. */
	private static void DrawFrame(TRenderer r, CSETexture t, int w, int h, int n, RectF dst, float a)
	{
		CSEAnimation sheet = new CSEAnimation();
		sheet.SetImage(t);
		sheet.SetPatternWidth(w);
		sheet.SetPatternHeight(h);
		sheet.DrawFrame(r, n, dst, a);
	}

	/** Draws text in font (the default typeface when null) with its vertical centre at cy. */
	static void DrawText(TRenderer r, CSEFont font, float size, String text, float x, float cy, Paint.Align align, int argb)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(argb);
		// The colour's alpha is scaled by the renderer's opacity: 255 at 0.5 gives 128.
		p.setAlpha(Math.round(Color.alpha(argb) * r.GetAlpha()));
		Typeface tf = font == null ? null : font.GetTypeface();
		p.setTypeface(tf != null ? tf : Typeface.DEFAULT_BOLD);
		p.setTextSize(size);
		p.setTextAlign(align);
		// Ascent is negative and descent positive, so subtracting half their sum centres the glyph
		// box on cy. With ascent -20 and descent 5, the baseline is cy + 7.5.
		r.GetCanvas().drawText(text, x, cy - (p.ascent() + p.descent()) / 2, p);
	}

	/** A plain button: a framed box with a centred caption, greyed when inactive. */
	static void DrawButton(TRenderer r, CSEFont font, TRect b, String caption, boolean active)
	{
		// The outer fill and a second fill inset by 3 pixels form the border.
		r.FillRect(b.x1, b.y1, b.x2, b.y2, active ? 0xFF6B4210 : 0xFF444444);
		r.FillRect(b.x1 + 3, b.y1 + 3, b.x2 - 3, b.y2 - 3, active ? 0xFFE0B040 : 0xFF888888);
		DrawText(r, font, 20, caption, CenterX(b), CenterY(b), Paint.Align.CENTER, active ? Color.BLACK : 0xFF555555);
	}

	private static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };

	/** Draws card (suit * 13 + rank - 1) face up, or its back when hidden. */
	static void DrawCard(TRenderer r, int card, float x, float y, float w, float h, boolean hidden)
	{
		// A 1 pixel dark frame is drawn just outside the card's rectangle.
		r.FillRect(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF202020);
		if (hidden)
		{
			r.FillRect(x + 2, y + 2, x + w - 2, y + h - 2, 0xFF1D3F9E);
			r.FillRect(x + 8, y + 8, x + w - 8, y + h - 8, 0xFF2F5FD0);
			return;
		}
		r.FillRect(x, y, x + w, y + h, Color.WHITE);
		// A card of 27 is suit 27 / 13 = 2 (clubs) and rank index 27 % 13 = 1, shown as "2".
		int suit = card / 13, c = IsRed(suit) ? 0xFFD01010 : Color.BLACK;
		// Rank and symbol sizes follow the card height, so a card twice as tall gets text twice as
		// large.
		DrawText(r, null, h / 5, RANKS[card % 13], x + 6, y + h / 8, Paint.Align.LEFT, c);
		DrawText(r, null, h / 2.5f, CAPTIONS[suit], x + w / 2, y + h * 0.6f, Paint.Align.CENTER, c);
	}
}
