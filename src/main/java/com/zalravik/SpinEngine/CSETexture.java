/*
 * Get looks paths up in the inherited cache and loads on a miss, and Load always yields a bitmap
 * by falling back to a 1x1 one. PreloadAtlasContent fills the cache by calling Get over the
 * graphics folder in batches. CreateBuffer gives a separate screen-sized bitmap that CopyFrom
 * draws into.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTexture;

import java.io.InputStream;

/** An image loaded from the assets (cached by path), or a screen-sized buffer to capture into. */
public class CSETexture extends TTexture
{
	private final Bitmap bitmap;

	private CSETexture(Bitmap b) { bitmap = b; }

	/** The texture at assetPath, loaded once; a missing file gives a 1x1 transparent texture. */
	public static CSETexture Get(String assetPath)
	{
		// Keyed by the exact string, so one file named by two spellings loads twice; a failed load
		// is cached as well and is not retried.
		TTexture t = cache.get(assetPath);
		if (t == null)
		{
			t = new CSETexture(Load(assetPath));
			cache.put(assetPath, t);
		}
		return (CSETexture)t;
	}

	private static Bitmap Load(String path)
	{
		Bitmap b = null;
		try (InputStream in = TPlatform.GetInstance().GetContext().getAssets().open(path))
		{
			// decodeStream returns null for data it can't decode; the catch covers a missing file.
			b = BitmapFactory.decodeStream(in);
		}
		catch (Exception e)
		{
			Log.w("CSETexture", "cannot load " + path + ": " + e);
		}
		return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	/** A new, uncached texture of the frame buffer's size, for CSEImage.CaptureScreen. */
	public static CSETexture CreateBuffer()
	{
		Bitmap f = TRenderer.GetInstance().GetFrameBuffer();
		return new CSETexture(Bitmap.createBitmap(f.getWidth(), f.getHeight(), Bitmap.Config.ARGB_8888));
	}

	/**
	 * Loads every image under assets/graphics in round(1/step) steps, running progress after each
	 * step (the loading bar grows on each call).
	 */
	public static void PreloadAtlasContent(float step, SECore.CSEEvent progress)
	{
		// A step of .1 gives 10 batches; a step above 2 rounds to 0 and is raised to 1.
		int steps = Math.max(1, Math.round(1.0f / step));
		String[] files;
		try { files = TPlatform.GetInstance().GetContext().getAssets().list("graphics"); }
		catch (Exception e) { files = new String[0]; }
		for (int i = 0; i < steps; i++)
		{
			// Integer bounds split the files evenly with no gaps: 25 files in 10 batches give 0-1,
			// 2-4, 5-6 and so on; progress still runs every batch when there are no files.
			for (int f = i * files.length / steps; f < (i + 1) * files.length / steps; f++)
				Get("graphics/" + files[f]);
			if (progress != null) progress.Process();
		}
	}

	/** Copies src into this texture's bitmap, at its top-left corner. */
	void CopyFrom(Bitmap src) { new Canvas(bitmap).drawBitmap(src, 0, 0, null); }

	public Bitmap GetBitmap() { return bitmap; }

	public int GetWidth() { return bitmap.getWidth(); }

	public int GetHeight() { return bitmap.getHeight(); }
}
