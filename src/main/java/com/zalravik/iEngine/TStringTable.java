/*
 * Loads the key/text pairs once when built and answers every lookup from memory.
 */
package com.zalravik.iEngine;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The game's texts, read from the assets file strings.properties (UTF-8, key=text). */
public class TStringTable
{
	private final Properties strings = new Properties();

	public TStringTable(Context context)
	{
		try (InputStream in = context.getAssets().open("strings.properties"))
		{
			// Read through a UTF-8 reader because Properties.load on a raw stream assumes
			// ISO-8859-1.
			strings.load(new java.io.InputStreamReader(in, "UTF-8"));
		}
		catch (Exception e)
		{
			// A missing or unreadable file is logged and leaves the table empty, so every lookup
			// returns its key.
			AppDelegate.LogError(e.getMessage());
		}
	}

	/** The text under key; the key itself when it has none. */
	public String GetString(String key) { return strings.getProperty(key, key); }
}
