/*
 * Swipe resets the edge and sets its speed; OnTick then moves the edge right each tick until it
 * has passed the right side by the fade width, stops and fires OnSwipeEnd once. OnPaint draws
 * nothing until the edge has moved, then the image masked by a gradient ending at the edge, and
 * the plain image once done. Frame animation and opacity stay with the inherited image.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.zalravik.iEngine.TRenderer;

/**
 * An image that is swiped in: hidden until Swipe, then revealed from one side to the other behind
 * a soft edge; OnSwipeEnd fires when it is all shown. Children (e.g. a swinging monkey) are not
 * affected.
 *
 * The game uses it two ways: the high-score surface and text are "swiped in", and the
 * captured screen is said to be "swiped away to reveal the high scores". Revealing the
 * image serves both: the capture shows the very screen lying under it and the high
 * scores stay disabled until OnSwipeEnd, so either reading looks the same there, while only the
 * reveal gives the swiped-in high scores their dialog surface.
 */
public class CSESwipe extends CSEImage
{
	public enum Swipe_Direction { Swipe_LeftToRight }

	/**
	 * edge is the reveal front's x in pixels; speed 0 means no swipe is running.
	 */
	private float edge, speed;
	private int fadeSize;
	private boolean done;
	private SECore.CSEEvent onSwipeEnd;

	public CSESwipe(CSETexture t) { super(t); }

	public CSESwipe(CSETexture t, int patternW, int patternH) { super(t, patternW, patternH); }

	/** Left to right is the only direction there is. */
	public void SetSwipeDirection(Swipe_Direction d) {}

	/** Width in pixels of the soft edge. */
	public void SetFadeSize(int px) { fadeSize = px; }

	/** Starts the reveal, moving speed pixels per frame. */
	public void Swipe(float speed)
	{
		this.speed = speed;
		edge = 0;
		done = false;
	}

	public void SetOnSwipeEnd(SECore.CSEEvent e) { onSwipeEnd = e; }

	/** Starts or stops the frame animation at speed frames per tick. */
	public void SetAnimation(boolean on, float speed, boolean loop, boolean restart)
	{
		SetAnimationSpeed(speed);
		SetAnimation(on, loop, restart);
	}

	public void SetFrameBlending(boolean b) { anim.SetFrameBlending(b); }

	/** Sets the image's own opacity, the one FadeIn and FadeOut move, so that a FadeIn brings it up again. */
	@Override
	public void SetAlpha(float a) { color[0] = Math.max(0, Math.min(1, a)); }

	/** Fades the image's opacity down to 0 by speed per tick; the flag's meaning is not given by the game and is not used. */
	public void FadeOut(float speed, boolean unused)
	{
		fadeTarget = 0;
		fadeSpeed = speed;
	}

	@Override
	protected void OnTick()
	{
		// The inherited tick runs first and on every tick, so animation and fades go on during and
		// after the swipe.
		super.OnTick();
		if (speed <= 0) return;
		edge += speed;
		// With width 400, fade 40 and speed 10, the swipe is done after 44 ticks at edge 440, when
		// the soft edge has passed the right side entirely.
		if (edge < width + fadeSize) return;
		speed = 0;
		done = true;
		if (onSwipeEnd != null) onSwipeEnd.Process();
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		if (done)
		{
			super.OnPaint(r);
			return;
		}
		if (edge <= 0) return;
		Canvas c = r.GetCanvas();
		// The offscreen layer confines the DST_IN mask to the image and leaves what was drawn
		// beneath it untouched.
		int layer = c.saveLayer(0, 0, width, height, null);
		super.OnPaint(r);
		// keeps what lies left of the edge, fading out over the last fadeSize pixels
		Paint mask = new Paint();
		// Opaque black left of edge-fadeSize, transparent from the edge on; the minimum of 1 keeps
		// the gradient from having zero length when fadeSize is 0.
		mask.setShader(new LinearGradient(edge - Math.max(1, fadeSize), 0, edge, 0, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
		mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawRect(0, 0, width, height, mask);
		c.restoreToCount(layer);
	}
}
