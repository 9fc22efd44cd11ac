/*
 * The screen size is stored only in the renderer's frame buffer; SetScreenDesignSize resizes it
 * and the screen window together, and the getters read its dimensions back.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

/** The screen's design size (the frame buffer's size) and the renderer's batch controls. */
public class SECoreRendering
{
	/** Sets the frame buffer and the screen window to w x h design pixels. */
	public static void SetScreenDesignSize(int w, int h)
	{
		// Both sizes stay equal, so a buffer from CSETexture.CreateBuffer matches the screen
		// window.
		TRenderer.GetInstance().SetFrameSize(w, h);
		TPlatform.GetInstance().GetWindowManager().GetScreen().SetBounds(0, 0, w, h);
	}

	public static float GetScreenWidth() { return TRenderer.GetInstance().GetFrameBuffer().getWidth(); }

	public static float GetScreenHeight() { return TRenderer.GetInstance().GetFrameBuffer().getHeight(); }

	// A Canvas draws at once: there is no batch to flush and no texture or blend state to drop.
	public static void Flush() {}

	public static void ChangeTexture() {}

	public static void ChangeBlendMode() {}
}
