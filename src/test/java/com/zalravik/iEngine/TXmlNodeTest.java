/*
 * Writes XML into the app's private files with openFileOutput, and reads it back with
 * ParseGameFile under a TPlatform created fresh for each test. The parsed document hangs under a
 * child named xml, whose children are walked with ResetChildren and then GetNextChild until it
 * returns null. A parse returns false on a missing or broken file.
 */
package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** What AsString writes ParseGameFile reads back; missing and broken files leave the node empty. */
@RunWith(RobolectricTestRunner.class)
public class TXmlNodeTest
{
	private Context context;

	@Before
	public void SetUp()
	{
		context = RuntimeEnvironment.getApplication();
		new TPlatform(context);
	}

	private void Write(String file, String text) throws Exception
	{
		// The text is written as UTF-8, so é must survive both the encoding and the parse.
		try (FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE)) { out.write(text.getBytes("UTF-8")); }
	}

	@Test
	public void RoundTripOfAsString() throws Exception
	{
		TXmlNode saved = new TXmlNode();
		// The ampersand, angle brackets, quotes, newline and é must all be escaped by AsString and
		// restored by ParseGameFile.
		saved.CreateChild("player").SetAttribute("name", "A&B <\"x\">\n\u00e9");
		saved.CreateChild("highScore").SetAttribute("value0", "1.0E7");
		Write("t.xml", saved.AsString());

		TXmlNode root = new TXmlNode();
		assertTrue(root.ParseGameFile("t.xml"));
		TXmlNode xml = root.GetChild("xml");
		xml.ResetChildren();
		TXmlNode player = xml.GetNextChild();
		// assertSame requires the parsed name to be the very same String object as the literal,
		// not merely equal to it.
		assertSame("player", player.GetName());
		assertEquals("A&B <\"x\">\n\u00e9", player.GetAttribute("name"));
		// An attribute that was never set reads as null.
		assertNull(player.GetAttribute("reels"));
		assertEquals("1.0E7", xml.GetNextChild().GetAttribute("value0"));
		assertNull(xml.GetNextChild());
	}

	@Test
	public void MissingOrBrokenFileParsesNothing() throws Exception
	{
		TXmlNode root = new TXmlNode();
		assertFalse(root.ParseGameFile("none.xml"));
		Write("bad.xml", "<xml><player name=\"a\"></xml>");
		// The player element is never closed, so the parse fails and leaves the root without
		// children.
		assertFalse(root.ParseGameFile("bad.xml"));
		assertFalse(root.HasChildren());
	}
}
