/*
 * Checks how CSEAnimation cuts a texture into frames, how CSEImage ends non-looping animations,
 * how it moves along a CSEShape path, and how CSETexture caches a missing file. Frame tests use
 * the 800 by 600 buffer from CreateBuffer. The trajectory test also shows that AddSegment keeps
 * its own copies of the points it is given.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Frame sheets, animation end, trajectories and the texture cache. */
@RunWith(RobolectricTestRunner.class)
public class CSEImageTest
{
	private int ends;

	@Test
	public void FramesReadLeftToRightThenDownInsideTheUsedArea()
	{
		CSEAnimation a = new CSEAnimation();
		a.SetImage(CSETexture.CreateBuffer()); // 800x600
		assertEquals(1, a.GetFrameCount());
		a.SetPatternWidth(200);
		a.SetPatternHeight(300);
		// An 800 by 600 image cut into 200 by 300 patterns gives 4 columns by 2 rows.
		assertEquals(8, a.GetFrameCount());
		// Frames count left to right and then down, so frame 5 is row 1, column 1, and its rect
		// starts at (200, 300).
		assertEquals(new Rect(200, 300, 400, 600), a.FrameRect(5));
		a.SetUsedArea(0, 300, 400, 300);
		// A 400 by 300 used area at y 300 holds two frames side by side.
		assertEquals(2, a.GetFrameCount());
		// Frame 7 is past the last frame, so it gives the rect of frame 1.
		assertEquals(new Rect(200, 300, 400, 600), a.FrameRect(7)); // clamped to the last frame
	}

	@Test
	public void NonLoopingPlayEndsOnceForwardAndBackward()
	{
		CSEImage img = new CSEImage(CSETexture.CreateBuffer(), 200, 0); // 4 frames
		assertEquals(200, img.GetWindowWidth());
		img.SetOnAnimationEnd(new SECore.CSEEvent() { public void Process() { ends++; } });
		img.SetAnimation(true, false);
		img.SetAnimationSpeed(0.5f);
		// At 0.5 frames per tick, seven ticks are not yet enough to end the play; ten more are,
		// and it stops on frame 3 with a single end event.
		for (int i = 0; i < 7; i++) img.Tick();
		assertEquals(0, ends);
		for (int i = 0; i < 10; i++) img.Tick();
		assertEquals(1, ends);
		assertEquals(3f, img.GetCurrentFrame(), 0);
		assertFalse(img.IsAnimated());

		img.SetAnimationSpeed(-1);
		// Played backward at -1, it goes from frame 3 down to 0 and raises a second end.
		img.SetAnimation(true, false, false);
		for (int i = 0; i < 10; i++) img.Tick();
		assertEquals(2, ends);
		assertEquals(0f, img.GetCurrentFrame(), 0);
	}

	@Test
	public void TrajectoryStepsWrapsAndStopsWhenOneShot()
	{
		CSEShape path = new CSEShape();
		SECore.fSegment s = new SECore.fSegment(new TVec2(0, 0), new TVec2(100, 0));
		path.AddSegment(s);
		// Start and End become one object, so setting End.y moves both; the asserts on segments 0
		// and 1 show that later edits never reach the stored copies.
		s.Start = s.End; // the game's aliasing: a zero-length segment; stored copies must not change
		s.End.y = 50;
		path.AddSegment(s);
		s.End.y = 80;
		assertEquals(0f, path.GetSegment(0).End.y, 0);
		assertEquals(50f, path.GetSegment(1).End.y, 0);

		CSEImage img = new CSEImage();
		img.SetBounds(0, 0, 20, 10);
		final ArrayList<Integer> steps = new ArrayList<Integer>();
		img.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { steps.add(img.GetCurrentTrajectoryStep()); } });
		img.SetTrajectory(path);
		img.SetTrajectorySpeed(0.25f);
		img.Tick();
		// One tick at 0.25 covers a quarter of the first segment, x 25. The 20 by 10 window is
		// placed by its bottom centre, hence minus 10 on both axes.
		assertEquals(25 - 10, img.GetX(), 0.001f); // the bottom centre follows the path
		assertEquals(-10, img.GetY(), 0.001f);
		for (int i = 0; i < 7; i++) img.Tick();
		// Eight ticks at 0.25 cover both segments: segment 1 is entered at tick 4, and the path
		// wraps back to 0 at tick 8.
		assertEquals("[1, 0]", steps.toString()); // entered segment 1, then wrapped
		img.SetOneShotTrajectory(true);
		for (int i = 0; i < 20; i++) img.Tick();
		assertEquals("[1, 0, 1, 0]", steps.toString());
		// Once one-shot is set, it runs the path once more and then stops, reporting step 0 while
		// the window stays at the path's end, (100, 50), less the offset.
		assertEquals(0, img.GetCurrentTrajectoryStep());
		assertEquals(100 - 10, img.GetX(), 0.001f);
		assertEquals(50 - 10, img.GetY(), 0.001f);
	}

	@Test
	public void MissingTextureIsAPlaceholderCachedUntilFlush()
	{
		CSETexture t = CSETexture.Get("graphics/no-such-file.png");
		// The missing file yields a placeholder texture 1 pixel wide instead of failing.
		assertEquals(1, t.GetWidth());
		assertSame(t, CSETexture.Get("graphics/no-such-file.png"));
		// Flush(0.0) drops the cached placeholder, so the next Get builds a new one.
		TTexture.Flush(0.0);
		assertNotSame(t, CSETexture.Get("graphics/no-such-file.png"));
	}
}
