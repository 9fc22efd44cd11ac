/*
 * Checks CSERealRoulette's static payout rules, per bet and summed over a stake table by Settle.
 * It also checks how BetAt maps table points to bet indices, and how the recent numbers are saved.
 * The save block is an int tag, an int count, then one byte per number. A load stops at the
 * block's end and returns false for a bad tag or an out-of-range number.
 */
package com.zalravik.SpinEngine;

import static com.zalravik.SpinEngine.CSERealRoulette.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.TPoint;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Payouts per bet, zero, the table's hit areas and the saved recent numbers. */
public class CSERealRouletteTest
{
	@Test
	public void BetsReturnTheirPayoutPlusTheStake()
	{
		// Returned gives the multiple paid back including the stake: a straight number returns 36,
		// even chances 2, and dozens and columns 3.
		assertEquals(36, Returned(17, 17));
		assertEquals(0, Returned(17, 18));
		assertEquals(2, Returned(RED, 19));
		assertEquals(0, Returned(RED, 10));
		assertEquals(2, Returned(BLACK, 28));
		assertEquals(2, Returned(EVEN, 36));
		assertEquals(2, Returned(ODD, 1));
		assertEquals(2, Returned(LOW, 18));
		assertEquals(2, Returned(HIGH, 19));
		// DOZEN1 + 1 is the second dozen, so 13 wins and 12 does not.
		assertEquals(3, Returned(DOZEN1 + 1, 13));
		assertEquals(0, Returned(DOZEN1 + 1, 12));
		// Columns go by the number modulo 3: 34 is in the first column, 36 in the third, and 35 in
		// neither of these.
		assertEquals(3, Returned(COLUMN1, 34));
		assertEquals(3, Returned(COLUMN1 + 2, 36));
		assertEquals(0, Returned(COLUMN1 + 2, 35));
	}

	@Test
	public void ZeroPaysOnlyItsNumber()
	{
		assertEquals(36, Returned(0, 0));
		// Zero pays its own straight bet but none of the bets from COLUMN1 up to BETS.
		for (int b = COLUMN1; b < BETS; b++) assertEquals(0, Returned(b, 0));
		float[] stakes = new float[BETS];
		stakes[RED] = 10;
		stakes[17] = 1;
		// Settle sums stake times Returned over all bets. On 17 the straight bet pays 1 × 36 and
		// RED pays nothing; on 19 RED pays 10 × 2 = 20; on zero neither bet pays.
		assertEquals(36, Settle(stakes, 17), 0);
		assertEquals(20, Settle(stakes, 19), 0);
		assertEquals(0, Settle(stakes, 0), 0);
	}

	@Test
	public void TablePointsMapToBets()
	{
		assertEquals(0, BetAt(new TPoint(40, 400)));
		assertEquals(3, BetAt(new TPoint(80, 310)));
		assertEquals(34, BetAt(new TPoint(630, 440)));
		assertEquals(COLUMN1 + 2, BetAt(new TPoint(690, 310)));
		assertEquals(DOZEN1 + 2, BetAt(new TPoint(600, 470)));
		assertEquals(HIGH, BetAt(new TPoint(660, 520)));
		// A point outside every hit area yields -1.
		assertEquals(-1, BetAt(new TPoint(700, 520)));
	}

	@Test
	public void RecentNumbersRoundTripAndBadBlocksAreRefused() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x524c5431);
		out.writeInt(3);
		out.write(new byte[] { 7, 0, 36 });
		// A trailing long after the block must be left unread for the next reader, as the readLong
		// below checks.
		out.writeLong(42);
		CSERealRoulette r = new CSERealRoulette(false, 0.5f);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertTrue(r.LoadResultsFromFile(in));
		assertEquals(42, in.readLong());
		assertEquals(7, r.GetLastNumber());
		assertEquals(0, r.GetLastColor());
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		r.SaveResultsToFile(new DataOutputStream(again));
		// Saving writes back exactly the first 11 bytes: 4 for the tag, 4 for the count and 3 for
		// the numbers.
		assertArrayEquals(java.util.Arrays.copyOf(bytes.toByteArray(), 11), again.toByteArray());

		byte[] bad = bytes.toByteArray();
		// Byte 8 is the first number; 37 is out of range, so the load returns false, as it also
		// does below once a tag byte is changed.
		bad[8] = 37;
		assertFalse(r.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(bad))));
		bad[0] = 0;
		assertFalse(r.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(bad))));
	}
}
