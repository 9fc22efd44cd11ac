package com.zalravik.iEngine;

import java.util.HashMap;

/** Base of the engine's textures; holds the cache of the textures loaded by path. */
public class TTexture
{
	/** Loaded textures by asset path. */
	protected static final HashMap<String, TTexture> cache = new HashMap<String, TTexture>();

	/** Drops the whole cache (the age argument is not used): the next Get loads the file again. */
	public static void Flush(double age) { cache.clear(); }
}
