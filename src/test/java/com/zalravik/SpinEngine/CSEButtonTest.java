/*
 * Tests buttons and check boxes without Robolectric. Each test adopts a widget into a bare
 * TWindowManager's screen and feeds it MOUSE_DOWN and MOUSE_UP directly. The click counter is
 * shared within a test.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowManager;

import org.junit.Test;

/** Buttons click only on a press and a release inside while active; check boxes toggle before their handler. */
public class CSEButtonTest
{
	private final TWindowManager wm = new TWindowManager();
	private int clicks;

	/**
	 * y 20 lies inside both widgets' bounds, so only x decides whether a press or a release is
	 * inside.
	 */
	private void Touch(float downX, float upX)
	{
		wm.Mouse(TWindow.MOUSE_DOWN, downX, 20);
		wm.Mouse(TWindow.MOUSE_UP, upX, 20);
	}

	@Test
	public void ClickNeedsPressAndReleaseInsideWhileActive()
	{
		CSEButton b = new CSEButton(null);
		b.SetBounds(10, 10, 50, 30);
		b.SetonClick(new SECore.CSEEvent() { public void Process() { clicks++; } });
		wm.GetScreen().AdoptChild(b);
		Touch(20, 30);
		assertEquals(1, clicks);
		Touch(20, 200); // released outside
		Touch(200, 30); // pressed outside
		wm.Mouse(TWindow.MOUSE_UP, 30, 20); // a release with no press
		assertEquals(1, clicks);
		// An inactive button ignores a whole press and release.
		b.SetActive(false);
		Touch(20, 30);
		assertEquals(1, clicks);
		b.SetActive();
		Touch(20, 30);
		assertEquals(2, clicks);
	}

	@Test
	public void CheckBoxTogglesBeforeItsHandler()
	{
		final CSECheckBox c = new CSECheckBox();
		final boolean[] seen = new boolean[1];
		c.SetBounds(0, 0, 60, 60);
		// The handler reads GetChecked during the click, which shows the toggle has already
		// happened.
		c.SetOnClick(new SECore.CSEEvent() { public void Process() { clicks++; seen[0] = c.GetChecked(); } });
		wm.GetScreen().AdoptChild(c);
		Touch(20, 30);
		assertTrue(seen[0] && c.GetChecked());
		// SetChecked does not fire the handler, so clicks stays 1.
		c.SetChecked(false);
		assertEquals(1, clicks);
		Touch(20, 100); // released outside: no toggle
		assertFalse(c.GetChecked());
		assertEquals(1, clicks);
	}
}
