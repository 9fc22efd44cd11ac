/*
 * Runs a blackjack table over a shared winnings pointer. Gamble opens a session, each Deal stakes
 * the whole winnings, and the phase field moves through BET, PLAY, DEALER, SETTLED or DONE. Button
 * releases drive the player's moves. OnTick drives the dealer, drawing one card every DEALER_TICKS
 * until it stands, and then Settle pays according to Returned. After a settle the session goes on
 * while the winnings still reach minStake; otherwise it ends and onDisable fires END_TICKS later.
 * The optional balance pointer changes only when the player doubles.
 */
package com.zalravik.SpinEngine;

import android.graphics.Color;
import android.graphics.Paint;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Blackjack played for the winnings: deal, hit, stand or double; the dealer draws to 17. A win pays
 * 1:1 and a blackjack 3:2 into the winnings, a push keeps them, a loss takes them. Doubling stakes
 * as much again out of the player's balance, which the doubled part is settled into. Draws its own
 * table, cards and buttons.
 */
public class CSEBlackjack extends CSEWindow
{
	/**
	 * The phases; BET and SETTLED both wait for DEAL or LEAVE.
	 */
	private static final int BET = 0, PLAY = 1, DEALER = 2, SETTLED = 3, DONE = 4;
	/**
	 * Tick counts for the dealer's draw interval and for the delay before an ended session closes,
	 * then the card size in pixels.
	 */
	private static final int DEALER_TICKS = 40, END_TICKS = 120, CARD_W = 80, CARD_H = 116;
	private static final TRect DEAL_BTN = new TRect(20, 540, 160, 590), HIT_BTN = new TRect(180, 540, 320, 590),
		STAND_BTN = new TRect(340, 540, 480, 590), DOUBLE_BTN = new TRect(500, 540, 640, 590), LEAVE_BTN = new TRect(660, 540, 780, 590);

	private boolean sounds, voice;
	private final float minStake;
	private CSEFont font, bigFont;
	private int fontSize = 24;
	private SECore.CSEEvent onDisable, onWin;
	private SECore.LongPtr won, lost;
	private SECore.FloatPtr winnings, balance;
	private CSELabel balanceLabel;
	/** Cards are suit * 13 + rank - 1. */
	private final ArrayList<Integer> player = new ArrayList<Integer>(), dealer = new ArrayList<Integer>();
	/**
	 * Starts at DONE until Gamble, so a fresh window ignores its buttons.
	 */
	private int phase = DONE, ticks;
	/**
	 * stake is the winnings staked this hand. extra is the doubled part taken from the balance, or
	 * 0 when the hand was not doubled.
	 */
	private float stake, extra;
	private String message = "";

	/** sounds: card and result sounds on; minStake: the smallest winnings a hand is dealt for. */
	public CSEBlackjack(boolean sounds, float minStake)
	{
		this.sounds = sounds;
		this.minStake = Math.max(0.01f, minStake);
		SetBounds(0, 0, 800, 600);
	}

	public void SetFont(CSEFont normal, CSEFont big, int size) { font = normal; bigFont = big; fontSize = size; }

	public void SetOnDisableEvent(SECore.CSEEvent e) { onDisable = e; }

	/** Run after a won hand, with the winnings updated and the hand still readable. */
	public void SetOnWinEvent(SECore.CSEEvent e) { onWin = e; }

	public void SetWinTrackingVariables(SECore.LongPtr w, SECore.LongPtr l) { won = w; lost = l; }

	public void SetPlaySounds(boolean b) { sounds = b; }

	/** Has the player's total spoken after each card. */
	public void SetPlayVoiceovers(boolean b) { voice = b; }

	/** The player's balance, which doubling stakes from (it may go below zero), and its label. */
	public void SetTotalBalance(SECore.FloatPtr score, CSELabel label) { balance = score; balanceLabel = label; }

	public int GetPlayerTotal() { return HandTotal(player); }

	public int GetPlayerCards() { return player.size(); }

	// ---- rules ----

	/** A card's value with aces counted as 1. */
	public static int CardValue(int card) { return Math.min(10, card % 13 + 1); }

	/** The best total of a hand: one ace counts 11 when that does not bust it. */
	public static int HandTotal(List<Integer> cards)
	{
		int t = 0;
		boolean ace = false;
		// Example: an ace (0) and a king (12) count 1 + 10 = 11, and the ace lifts that to 21. Two
		// aces give 2 + 10 = 12, since only one ace can count 11.
		for (int c : cards) { t += CardValue(c); ace |= c % 13 == 0; }
		return ace && t + 10 <= 21 ? t + 10 : t;
	}

	/** The dealer draws below 17 and stands on every 17, soft ones too. */
	public static boolean DealerDraws(int total) { return total < 17; }

	/** The multiple of the stake handed back: 2.5 blackjack, 2 win, 1 push, 0 loss or bust. */
	public static float Returned(int player, int playerCards, int dealer, int dealerCards)
	{
		// A blackjack needs exactly two cards; a 21 made from three cards is an ordinary 21.
		boolean pbj = player == 21 && playerCards == 2, dbj = dealer == 21 && dealerCards == 2;
		// A player bust loses before the dealer's hand is looked at, even if the dealer also
		// busts.
		if (player > 21) return 0;
		// Two blackjacks push.
		if (pbj) return dbj ? 1 : 2.5f;
		if (dbj) return 0;
		if (dealer > 21 || player > dealer) return 2;
		return player == dealer ? 1 : 0;
	}

	// ---- play ----

	/** Starts a session on winnings.value; each hand stakes the whole winnings. */
	public void Gamble(SECore.FloatPtr w)
	{
		winnings = w;
		player.clear();
		dealer.clear();
		phase = BET;
		message = "";
		Enable();
	}

	private int Draw(List<Integer> hand)
	{
		int c = (int)SECore.RANDOM(52);
		hand.add(c);
		if (sounds) CSEDouble.Play("sounds/gamblescreenclick.ogg");
		return c;
	}

	private void PlayerCard()
	{
		Draw(player);
		int t = HandTotal(player);
		// Only totals up to 21 are spoken.
		if (voice && t <= 21) CSEDouble.Play("sounds/voice/" + t + ".ogg");
	}

	private void Deal()
	{
		player.clear();
		dealer.clear();
		// The whole winnings are staked; Settle overwrites winnings.value with the result.
		stake = winnings.value;
		extra = 0;
		message = "";
		PlayerCard();
		Draw(dealer);
		PlayerCard();
		Draw(dealer);
		phase = PLAY;
		// A natural on either side settles at once: player 21 against dealer 21 pushes, and a
		// dealer 21 alone takes the stake.
		if (HandTotal(player) == 21 || HandTotal(dealer) == 21) Settle();
	}

	private void Double()
	{
		// Doubling stakes an equal amount from the balance. Exactly one card follows, then the
		// dealer plays.
		extra = stake;
		SetBalance(balance == null ? 0 : balance.value - extra);
		if (sounds) CSEDouble.Play("sounds/chip15.ogg");
		PlayerCard();
		Stand();
	}

	private void Stand()
	{
		if (HandTotal(player) > 21) Settle();
		else { phase = DEALER; ticks = 0; }
	}

	private void SetBalance(float v)
	{
		if (balance == null) return;
		balance.value = v;
		if (balanceLabel != null) balanceLabel.SetCaption(v);
	}

	/** Pays the hand: the stake into the winnings, a doubled part into the balance. */
	private void Settle()
	{
		int p = HandTotal(player), d = HandTotal(dealer);
		float ret = Returned(p, player.size(), d, dealer.size());
		winnings.value = stake * ret;
		// Example: a stake of 10, doubled and won, makes the winnings 20. The balance, already 10
		// lower, gets 20 back, a net gain of 10 on each part.
		if (extra > 0 && balance != null) SetBalance(balance.value + extra * ret);
		message = p > 21 ? "BUST" : ret == 2.5f ? "BLACKJACK!" : ret > 1 ? "YOU WIN" : ret == 1 ? "PUSH" : "DEALER WINS";
		// SETTLED lets another hand be dealt from the new winnings; below minStake the session
		// ends.
		phase = winnings.value >= minStake ? SETTLED : DONE;
		// Reset so OnTick fires onDisable END_TICKS ticks after a settle that ends in DONE.
		ticks = 0;
		// A push plays no sound.
		if (sounds && ret != 1) CSEDouble.Play(ret > 1 ? "sounds/gamblescreenwin.ogg" : "sounds/gamblescreenloss.ogg");
		if (ret > 1)
		{
			if (won != null) won.value++;
			if (onWin != null) onWin.Process();
		}
		else if (ret < 1 && lost != null) lost.value++;
	}

	private void Leave()
	{
		phase = DONE;
		// ticks starts at END_TICKS, so the next OnTick moves past it and onDisable, which already
		// ran here, does not run again.
		ticks = END_TICKS;
		if (onDisable != null) onDisable.Process();
	}

	@Override
	protected void OnTick()
	{
		ticks++;
		// The dealer acts once every DEALER_TICKS, so each card appears after a pause.
		if (phase == DEALER && ticks % DEALER_TICKS == 0)
		{
			if (DealerDraws(HandTotal(dealer))) Draw(dealer);
			else Settle();
		}
		else if (phase == DONE && ticks == END_TICKS && onDisable != null) onDisable.Process();
	}

	@Override
	protected boolean OnMouseDown(TPoint p) { return true; }

	@Override
	protected boolean OnMouseUp(TPoint p)
	{
		boolean between = phase == BET || phase == SETTLED;
		// DEAL needs winnings of at least minStake. A release outside every enabled button does
		// nothing but is still consumed.
		if (between && DEAL_BTN.Contains(p) && winnings.value >= minStake) Deal();
		else if (between && LEAVE_BTN.Contains(p)) Leave();
		else if (phase == PLAY && HIT_BTN.Contains(p))
		{
			PlayerCard();
			// Reaching 21 or more stands automatically, and Stand settles a bust at once.
			if (HandTotal(player) >= 21) Stand();
		}
		else if (phase == PLAY && STAND_BTN.Contains(p)) Stand();
		else if (phase == PLAY && DOUBLE_BTN.Contains(p) && player.size() == 2) Double();
		return true;
	}

	// ---- drawing ----

	@Override
	protected void OnPaint(TRenderer r)
	{
		r.FillRect(0, 0, width, height, 0xFF0A5C2A);
		CSEDouble.DrawText(r, font, 18, "BLACKJACK PAYS 3 TO 2  -  DEALER STANDS ON 17", width / 2, 24, Paint.Align.CENTER, 0xFFF0D070);
		// While the player acts, the dealer's second card is face down and only the first card's
		// value is shown, with an ace as 11.
		boolean hole = phase == PLAY;
		DrawHand(r, dealer, 80, hole);
		DrawHand(r, player, 320, false);
		if (!dealer.isEmpty())
			CSEDouble.DrawText(r, font, fontSize, "DEALER  " + (hole ? CardValue(dealer.get(0)) == 1 ? 11 : CardValue(dealer.get(0)) : HandTotal(dealer)), width / 2, 62, Paint.Align.CENTER, Color.WHITE);
		if (!player.isEmpty())
			CSEDouble.DrawText(r, font, fontSize, "YOU  " + HandTotal(player), width / 2, 302, Paint.Align.CENTER, Color.WHITE);
		CSEDouble.DrawText(r, bigFont, 40, message, width / 2, 250, Paint.Align.CENTER, Color.YELLOW);
		float w = winnings == null ? 0 : winnings.value;
		CSEDouble.DrawText(r, font, 22, "Winnings: " + SECore.FormatString(w, 2), 20, 470, Paint.Align.LEFT, Color.YELLOW);
		if (balance != null)
			CSEDouble.DrawText(r, font, 22, "Balance: " + SECore.FormatString(balance.value, 2), 20, 505, Paint.Align.LEFT, Color.WHITE);
		boolean between = phase == BET || phase == SETTLED;
		// The enabled flags mirror the checks in OnMouseUp.
		CSEDouble.DrawButton(r, font, DEAL_BTN, "DEAL", between && w >= minStake);
		CSEDouble.DrawButton(r, font, HIT_BTN, "HIT", phase == PLAY);
		CSEDouble.DrawButton(r, font, STAND_BTN, "STAND", phase == PLAY);
		CSEDouble.DrawButton(r, font, DOUBLE_BTN, "DOUBLE", phase == PLAY && player.size() == 2);
		CSEDouble.DrawButton(r, font, LEAVE_BTN, "LEAVE", between);
	}

	/** Lays a hand out in a centred row at y; hole hides the second card. */
	private void DrawHand(TRenderer r, List<Integer> hand, float y, boolean hole)
	{
		// Cards overlap as the hand grows: the step is 90 up to 7 cards, then 700 divided by the
		// count, for example 70 for 10 cards.
		float step = Math.min(CARD_W + 10, 700f / Math.max(1, hand.size()));
		// Centres the row; for example, 2 cards at step 90 start at (800 - 90 - 80) / 2 = 315.
		float x = (width - step * (hand.size() - 1) - CARD_W) / 2;
		for (int i = 0; i < hand.size(); i++)
			CSEDouble.DrawCard(r, hand.get(i), x + i * step, y, CARD_W, CARD_H, hole && i == 1);
	}
}
