/*
 * Drives CSEDialog and its sliced and tile variants, CSETimer, CSEFireworks and CSEMoney through
 * one root TWindow, whose Tick advances every adopted child by one frame. Every callback appends a
 * letter to one shared log, so each test checks both which events fired and in what order. The
 * Dialog helper must run before bounds or transitions are set, because it attaches the dialog to
 * root, gives it a child and installs the T, E and R callbacks. A window's absence from root is
 * how the tests detect that it released itself.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dialog transitions, expiry, fades and release; the timer's interval; effect windows removing themselves. */
@RunWith(RobolectricTestRunner.class)
public class CSEDialogTest
{
	/**
	 * Every window under test is adopted here, and each Tick of root drives the whole tree.
	 */
	private final TWindow root = new TWindow();
	private final StringBuilder log = new StringBuilder();

	private SECore.CSEEvent Log(final String s)
	{
		// Returns an event that appends s, so a log such as "ETR" reads as expiry, then transition
		// end, then release.
		return new SECore.CSEEvent() { public void Process() { log.append(s); } };
	}

	private void Tick(int n)
	{
		for (int i = 0; i < n; i++) root.Tick();
	}

	private <T extends CSEDialog> T Dialog(T d)
	{
		root.AdoptChild(d);
		// Gives the dialog content to carry; the tile test later hands its own child back to root.
		d.AdoptChild(new TWindow());
		d.SetOnTransitionEnd(Log("T"));
		d.SetOnTimerExpire(Log("E"));
		d.SetOnRelease(Log("R"));
		return d;
	}

	@Test
	public void PopInStopsOnTheTargetAndOnlyAnExpiredOrAutoDeleteDialogIsReleasedAfterPopOut()
	{
		CSEDialog d = Dialog(new CSEDialog(true));
		d.SetBounds(0, -600, 800, 600);
		d.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		d.SetTargetCoordinate(18);
		d.SetPopupSpeed(35);
		// a disabled dialog pops in too (the paytable is kept disabled until then)
		d.Disable();
		d.PopIn();
		// The trip from -600 to 18 is 618 pixels, which is not a multiple of 35, so landing
		// exactly on 18 shows the last step is clamped to the target; 100 ticks is far more than
		// the 18 needed.
		Tick(100);
		assertEquals(18, d.GetY(), 0);
		assertEquals("T", log.toString());

		// a plain PopOut leaves the dialog in the tree (the paytable is popped in again later)
		d.PopOut();
		Tick(100);
		assertTrue(d.GetY() >= 600);
		assertTrue(root.IsChild(d));
		assertEquals("TT", log.toString());

		// expiry: the event, then a pop-out, then removal and OnRelease, each once
		d.SetBounds(0, 0, 800, 600);
		d.PopIn();
		Tick(1);
		log.setLength(0);
		// Counting starts when the interval is set: 160 is crossed on the tenth tick, not the
		// ninth.
		d.SetAutoExpireInterval(160);
		Tick(9);
		assertEquals("", log.toString());
		Tick(1);
		assertEquals("E", log.toString());
		Tick(100);
		// Expiry is followed by exactly one transition end and one release, and nothing repeats
		// over the remaining ticks.
		assertEquals("ETR", log.toString());
		assertFalse(root.IsChild(d));
	}

	@Test
	public void FadesLandExactlyOnTheirTarget()
	{
		CSEDialog d = Dialog(new CSEDialog());
		d.SetAlpha(0.01f);
		d.SetOnFadeEnd(Log("F"));
		d.SetFadeSpeed(0.03f);
		// Travelling 0.98 at 0.03 per tick takes 32.67 ticks, so the exact equality checks that
		// the final step snaps onto 0.99 instead of overshooting it.
		d.FadeIn(0.99f);
		Tick(200);
		assertTrue(d.GetAlpha() == 0.99f);
		d.FadeOut(0.01f);
		Tick(200);
		assertTrue(d.GetAlpha() == 0.01f);
		assertEquals("FF", log.toString());
	}

	@Test
	public void SlicesBounceBackInOrderAndTilesEndTheirTransitionBeforeLeavingTheTree()
	{
		CSESlicedDialog s = Dialog(new CSESlicedDialog());
		s.SetOnSliceBouncedBack(new SECore.CSEReelEvent() { public void Process(int i) { log.append(i); } });
		s.PopIn();
		Tick(100);
		// The five slice indices arrive in order, and the transition end comes only after all of
		// them have bounced back.
		assertEquals("01234T", log.toString());
		s.PopOut();
		Tick(100);
		assertEquals("01234TTR", log.toString());
		assertFalse(root.IsChild(s));

		// the gambles take their dialog back from the tile dialog when its transition ends
		final CSETileDialog t = Dialog(new CSETileDialog());
		final TWindow content = new TWindow() { protected void OnDestroy() { log.append('D'); } };
		t.AdoptChild(content);
		// Replaces the logging T handler, so the log below can only show the release.
		t.SetOnTransitionEnd(new SECore.CSEEvent() { public void Process() { root.AdoptChild(content); } });
		log.setLength(0);
		t.PopOut();
		Tick(100);
		assertFalse(root.IsChild(t));
		assertTrue(content.GetParent() == root);
		// Only R is logged: the content is never destroyed (no D), because the handler moved it
		// under root before the tile dialog left the tree.
		assertEquals("R", log.toString());
	}

	@Test
	public void TimerRunsEveryFrameOrEveryInterval()
	{
		CSETimer t = new CSETimer();
		root.AdoptChild(t);
		t.SetOnTickEvent(Log("x"));
		Tick(3);
		assertEquals("xxx", log.toString());
		t.SetInterval(2000);
		// With a 2000 interval, 124 ticks add nothing and the 125th fires, so 2000 is reached on
		// the 125th tick.
		Tick(124);
		assertEquals("xxx", log.toString());
		Tick(1);
		assertEquals("xxxx", log.toString());
	}

	@Test
	public void EffectWindowsRemoveThemselvesOnceDone()
	{
		// credits fire: a step per path segment; killed at the last step, it dies out and goes
		CSEFireworks fw = new CSEFireworks();
		root.AdoptChild(fw);
		final CSEEmitter e = fw.GenerateFire(new TVec2(206, 70), new TVec2(-206, 0), new TVec2(300, 0), 50, null, new TVec2(), new TVec2(0, 320), 15);
		e.SetPathSpeed(0.2f);
		e.SetParticleLifetime(250);
		e.SetOnTrajectoryStep(new SECore.CSEEmitterEvent()
		{
			public void Process(CSEEmitter em)
			{
				log.append('s');
				// Kills the emitter on the fifteenth step, so no further steps may be logged after
				// that.
				if (log.length() == 15) em.KillSlowly();
			}
		});
		Tick(76);
		assertEquals(15, log.length());
		assertTrue(root.IsChild(fw));
		// Within these ticks the slowly killed emitter dies out, and the effect window then
		// removes itself from root.
		Tick(20);
		assertEquals(15, log.length());
		assertFalse(root.IsChild(fw));

		CSEMoney m = new CSEMoney();
		root.AdoptChild(m);
		m.SetItemSize(10, 10);
		m.SetItemsCount(5);
		m.Reset(2);
		m.SetSingleShot(true);
		m.SetBoundary(-10, 50);
		Tick(20);
		assertTrue(root.IsChild(m));
		Tick(100);
		// A single-shot CSEMoney is still in the tree at 20 ticks and has left it by 120.
		assertFalse(root.IsChild(m));
	}
}
