/*
 * Checks CSEBlackjack's static rules with plain JUnit, without Robolectric. The cards are ints
 * built from suit and rank, and a list of them is totalled by HandTotal. Returned takes the
 * player's total and card count and the dealer's, and gives back what a unit bet returns.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** Hand totals with soft aces, the dealer's rule and what each outcome hands back. */
public class CSEBlackjackTest
{
	// cards are suit * 13 + rank - 1
	private static final int ACE = 0, FIVE = 4, SIX = 5, NINE = 8, QUEEN = 11, KING = 25;

	private static int Total(Integer... cards) { return CSEBlackjack.HandTotal(Arrays.asList(cards)); }

	@Test
	public void AcesCountElevenUntilTheHandWouldBust()
	{
		// An ace counts 11 unless that busts: A+5+Q would be 26, so the ace counts 1 and the total
		// is 16; A+A+9 is 11 + 1 + 9 = 21.
		assertEquals(21, Total(ACE, KING));
		assertEquals(16, Total(ACE, FIVE));
		assertEquals(16, Total(ACE, FIVE, QUEEN));
		assertEquals(21, Total(ACE, ACE, NINE));
		assertEquals(25, Total(KING, QUEEN, FIVE));
	}

	@Test
	public void DealerDrawsTo17AndStandsOnSoft17()
	{
		// K+6 makes a hard 16, which draws; A+6 is a soft 17, which stands.
		assertTrue(CSEBlackjack.DealerDraws(Total(KING, SIX)));
		assertFalse(CSEBlackjack.DealerDraws(Total(ACE, SIX)));
		assertFalse(CSEBlackjack.DealerDraws(17));
	}

	@Test
	public void SettlementPaysWinsBlackjacksAndPushes()
	{
		// The return includes the stake: 2.5 for blackjack, 2 for a win, 1 for a push, 0 for a
		// loss.
		assertEquals(0, CSEBlackjack.Returned(22, 3, 23, 3), 0);    // a bust loses even if the dealer busts
		assertEquals(2.5f, CSEBlackjack.Returned(21, 2, 20, 3), 0); // blackjack 3:2
		assertEquals(1, CSEBlackjack.Returned(21, 2, 21, 2), 0);    // blackjack against blackjack
		assertEquals(0, CSEBlackjack.Returned(21, 3, 21, 2), 0);    // 21 in three cards loses to blackjack
		assertEquals(2, CSEBlackjack.Returned(12, 2, 22, 3), 0);    // dealer bust
		assertEquals(2, CSEBlackjack.Returned(20, 2, 19, 2), 0);
		assertEquals(1, CSEBlackjack.Returned(18, 3, 18, 2), 0);
		assertEquals(0, CSEBlackjack.Returned(17, 2, 18, 2), 0);
	}
}
