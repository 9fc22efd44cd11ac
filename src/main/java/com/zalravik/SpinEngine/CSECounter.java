/*
 * Animates a money label. SetTargetValue moves the target, and OnTick walks current toward it one
 * step per tick, updating the caption each time and firing onTargetReached on arrival.
 * SetCurrentValue instead moves both ends at once.
 */
package com.zalravik.SpinEngine;

/**
 * A label that counts its value up (or down) to a target, speed units per tick, and shows it as
 * money. In adaptive mode a tick covers at least a 30th of the remaining gap, so big jumps still
 * finish quickly.
 */
public class CSECounter extends CSELabel
{
	private float current, target, speed = 1;
	private boolean adaptive;
	private SECore.CSEEvent onTargetReached, onTargetChanged;

	public CSECounter() { this(false); }

	public CSECounter(boolean adaptive)
	{
		this.adaptive = adaptive;
		autoFormat = true;
		SetCaption(0f);
	}

	public void SetFont(CSEFont f) { font = f; }

	public void SetFontSize(int size) { fontSize = size; }

	/** Jumps to v at once: value and target both become v (no count, no OnTargetReached). */
	public void SetCurrentValue(double v)
	{
		current = (float)v;
		SetCaption(current);
		ChangeTarget(current);
	}

	public float GetCurrentValue() { return current; }

	/** Counts towards v at the speed in force. */
	public void SetTargetValue(double v) { ChangeTarget((float)v); }

	/** Counts towards v by speed units per tick. */
	public void SetTargetValue(double v, float speed)
	{
		this.speed = Math.abs(speed);
		ChangeTarget((float)v);
	}

	public float GetTargetValue() { return target; }

	public void SetAdaptive(boolean b) { adaptive = b; }

	/** Fires once each time the count arrives at its target. */
	public void SetOnTargetReached(SECore.CSEEvent e) { onTargetReached = e; }

	/** Fires whenever the target takes a new value. */
	public void SetOnTargetChanged(SECore.CSEEvent e) { onTargetChanged = e; }

	private void ChangeTarget(float v)
	{
		// Setting the same target again fires no change event.
		if (v == target) return;
		target = v;
		if (onTargetChanged != null) onTargetChanged.Process();
	}

	@Override
	protected void OnTick()
	{
		float gap = target - current;
		if (gap == 0) return;
		// Adaptive example: a gap of 3000 at speed 1 moves 100 this tick. Once the gap is below
		// 30, each tick moves by speed.
		float step = adaptive ? Math.max(speed, Math.abs(gap) / 30) : speed;
		// The last step lands exactly on target, so the equality check below holds and the event
		// fires once per arrival.
		current = Math.abs(gap) <= step ? target : current + Math.signum(gap) * step;
		SetCaption(current);
		if (current == target && onTargetReached != null) onTargetReached.Process();
	}
}
