/*
 * Checks CSEDouble's payout multiplier for colour and suit guesses, and the binary history block
 * it loads and saves. The block is an int tag, an int count, then one byte per suit. Block builds
 * such blocks and Saved captures what SaveResultsToFile writes, so a round trip is checked by
 * comparing raw bytes. A load that hits a bad block must throw IOException.
 */
package com.zalravik.SpinEngine;

import static com.zalravik.SpinEngine.CSEDouble.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Colour and suit guesses, and the saved history block. */
public class CSEDoubleTest
{
	@Test
	public void ColourPaysTwiceAndSuitFourTimes()
	{
		// A colour guess pays 2 when the suit has that colour and 0 otherwise; a suit guess pays
		// 4, but only on the same suit.
		assertEquals(2, GuessMultiplier(RED, DIAMONDS));
		assertEquals(0, GuessMultiplier(RED, SPADES));
		assertEquals(2, GuessMultiplier(BLACK, CLUBS));
		assertEquals(4, GuessMultiplier(HEARTS, HEARTS));
		assertEquals(0, GuessMultiplier(HEARTS, DIAMONDS));
	}

	private static byte[] Block(int tag, int... suits) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(tag);
		out.writeInt(suits.length);
		for (int s : suits) out.writeByte(s);
		return bytes.toByteArray();
	}

	private static byte[] Saved(CSEDouble d) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		d.SaveResultsToFile(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	@Test
	public void HistoryRoundTripsKeepsTheNewestAndRefusesBadBlocks() throws IOException
	{
		CSEDouble d = new CSEDouble();
		d.SetMaxHistory(2);
		byte[] block = Block(0x44424c31, SPADES, HEARTS, CLUBS);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(java.util.Arrays.copyOf(block, block.length + 1)));
		d.LoadResultsFromFile(in);
		// The extra zero byte after the block is still unread, so a load consumes exactly its
		// block.
		assertEquals(0, in.read());
		// With room for only two, the first two entries, SPADES and HEARTS, are kept, and the
		// count is written back as 2.
		assertArrayEquals(Block(0x44424c31, SPADES, HEARTS), Saved(d));
		d.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(Block(0x44424c31))));
		// An empty block loads as an empty history and saves as a tag with a zero count.
		assertArrayEquals(Block(0x44424c31), Saved(d));
		// A suit value of 4 and a wrong tag must each throw IOException; fail() is reached only if
		// loading returns normally.
		for (byte[] bad : new byte[][] { Block(0x44424c31, 4), Block(0, HEARTS) })
			try
			{
				d.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(bad)));
				fail();
			}
			catch (IOException e) {}
	}
}
