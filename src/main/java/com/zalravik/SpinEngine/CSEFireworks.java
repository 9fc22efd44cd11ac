/*
 * Builds preset emitters, keeps them in a list, updates them all on each tick and draws them in
 * the order they were added. Particle effects such as a rocket's burst add new emitters during an
 * update. The window destroys itself once none of its emitters is alive.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

import java.util.ArrayList;

/**
 * A window of particle effects at its parent's origin: it makes emitters (stars, path followers,
 * fire, rockets, sand storm, snow), ticks and draws them, and removes itself from the window tree
 * once every emitter has ended.
 */
public class CSEFireworks extends CSEWindow
{
	/**
	 * Emitters are never removed one by one; an ended emitter stays in the list and keeps
	 * returning false.
	 */
	private final ArrayList<CSEEmitter> emitters = new ArrayList<CSEEmitter>();

	public CSEFireworks() {}

	private CSEEmitter Add(CSETexture t, float size)
	{
		CSEEmitter e = new CSEEmitter(t, size);
		emitters.add(e);
		return e;
	}

	public CSEEmitter GetEmitter(int i) { return emitters.get(i); }

	/** A few stars bursting slowly from (x, y). */
	public CSEEmitter GenerateStar(float x, float y, float size, CSETexture t)
	{
		CSEEmitter e = Add(t, size);
		// A star is not single-shot: it keeps releasing one particle per frame while fewer than 6
		// are live.
		e.ox = x;
		e.oy = y;
		e.type = CSEEmitter.EmitterType.EmitterType_Random;
		e.speed = 0.5f;
		e.maxParticles = 6;
		return e;
	}

	public CSEEmitter GeneratePathFollower(TVec2 origin, float size, CSETexture t, CSEShape shape)
	{
		return GeneratePathFollower(origin, size, t, shape, null, true);
	}

	public CSEEmitter GeneratePathFollower(TVec2 origin, float size, CSETexture t, CSEShape shape, TColor tint)
	{
		return GeneratePathFollower(origin, size, t, shape, tint, true);
	}

	/**
	 * A trail of particles of the given size left by a point going round shape (offset by origin),
	 * again and again until made single-shot; tinted by tint, glowing (added up) when additive.
	 */
	public CSEEmitter GeneratePathFollower(TVec2 origin, float size, CSETexture t, CSEShape shape, TColor tint, boolean additive)
	{
		CSEEmitter e = Add(t, size);
		// The path origin is set before SetEmissionShape, which adds it into each segment.
		e.pathX = origin.x;
		e.pathY = origin.y;
		e.SetEmissionShape(shape);
		e.burst = 2;
		e.SetParticleLifetime(600);
		// The alpha is forced to full because the tint is used as a lighting multiplier.
		if (tint != null) e.tint = tint.ToARGB() | 0xff000000;
		e.additive = additive;
		return e;
	}

	/**
	 * A line of rising flames from origin + left to origin + right, of the given particle size,
	 * that moves from origin + top to origin + bottom in steps path steps, then starts over.
	 */
	public CSEEmitter GenerateFire(TVec2 origin, TVec2 left, TVec2 right, int size, CSETexture t, TVec2 top, TVec2 bottom, int steps)
	{
		CSEEmitter e = Add(t, size);
		CSEShape path = new CSEShape();
		// Clamping steps to at least 1 avoids dividing by zero below.
		steps = Math.max(1, steps);
		for (int i = 0; i < steps; i++)
			path.AddSegment(new SECore.fSegment(Lerp(origin, top, bottom, i / (float)steps), Lerp(origin, top, bottom, (i + 1) / (float)steps)));
		e.SetEmissionShape(path);
		e.x0 = left.x;
		e.y0 = left.y;
		e.x1 = right.x;
		e.y1 = right.y;
		// A negative y velocity makes the flames rise.
		e.vy = -1.5f;
		e.burst = 5;
		e.maxParticles = 300;
		e.SetParticleLifetime(500);
		return e;
	}

	private static TVec2 Lerp(TVec2 o, TVec2 a, TVec2 b, float t)
	{
		// Returns origin + a + (b - a) * t, a point on the line from a to b shifted by the origin.
		return new TVec2(o.x + a.x + (b.x - a.x) * t, o.y + a.y + (b.y - a.y) * t);
	}

	public CSEEmitter GenerateFireworks(TVec2 pos, CSETexture rocket, CSETexture particle, CSETexture star, CSETexture sparks)
	{
		return GenerateFireworks(pos, rocket, particle, star, sparks, null);
	}

	/**
	 * A rocket (the rocket image, trailing sparks) that rises from pos for a second and bursts
	 * into particles and stars, playing sound (when not null). The emitter returned is the
	 * rocket's; its lifetime covers the flight and the burst.
	 */
	public CSEEmitter GenerateFireworks(TVec2 pos, CSETexture rocket, final CSETexture particle, final CSETexture star, CSETexture sparks, final String sound)
	{
		final CSEEmitter e = Add(sparks, 8);
		// The apex lies within 50 pixels either side of pos.x, with y between 100 and 300.
		final float ax = pos.x + SECore.RANDOM(100) - 50, ay = 100 + SECore.RANDOM(200);
		CSEShape path = new CSEShape();
		path.AddSegment(new SECore.fSegment(pos, new TVec2(ax, ay)));
		e.SetEmissionShape(path);
		// One segment at 1/60 per frame reaches the apex in 60 frames.
		e.SetPathSpeed(1 / 60f);
		e.SetSingleShot(true);
		e.head = rocket == null ? null : rocket.GetBitmap();
		e.vy = 1;
		e.burst = 2;
		e.SetParticleLifetime(500);
		// The single-shot path end also stops emission. This lifetime only caps emission if the
		// path has not ended by then.
		e.SetLifetime(2500);
		e.onPathEnd = new Runnable()
		{
			public void run()
			{
				if (sound != null) SESound.PlaySoundFX(sound);
				// OnTick loops by index with a fresh size check on each pass, so burst emitters
				// added here get their first update on this same tick.
				Burst(particle, 12, ax, ay, 4, 60, 1500);
				Burst(star, 16, ax, ay, 2.5f, 12, 1200).SetParticleSpin(4);
			}
		};
		return e;
	}

	private CSEEmitter Burst(CSETexture t, float size, float x, float y, float speed, int n, int life)
	{
		CSEEmitter b = Add(t, size);
		b.ox = x;
		b.oy = y;
		b.type = CSEEmitter.EmitterType.EmitterType_Random;
		b.speed = speed;
		b.gravity = 0.05f;
		b.maxParticles = n;
		b.SetParticleLifetime(life);
		// Being single-shot with no path, each burst releases all n particles in its first update.
		b.SetSingleShot(true);
		return b;
	}

	/** Sand blowing right from a 600 pixel high line centred on pos. */
	public CSEEmitter GenerateSandStorm(TVec2 pos, CSETexture t)
	{
		CSEEmitter e = Add(t, 48);
		e.ox = pos.x;
		e.oy = pos.y;
		// The emission line runs from 300 above pos to 300 below it.
		e.y0 = -300;
		e.y1 = 300;
		e.vx = 8;
		e.vy = 0.5f;
		e.jitter = 1;
		e.burst = 2;
		e.maxParticles = 300;
		e.SetParticleLifetime(2000);
		e.SetParticleSpin(1);
		return e;
	}

	/** Flakes of the given size falling from the line origin + from .. origin + to. */
	public CSEEmitter GenerateSnow(TVec2 origin, TVec2 from, TVec2 to, float size, CSETexture t)
	{
		CSEEmitter e = Add(t, size);
		e.ox = origin.x;
		e.oy = origin.y;
		e.x0 = from.x;
		e.y0 = from.y;
		e.x1 = to.x;
		e.y1 = to.y;
		e.vy = 1.5f;
		e.maxParticles = 400;
		e.SetParticleLifetime(6000);
		e.SetParticleSpin(1);
		return e;
	}

	@Override
	protected void OnTick()
	{
		boolean alive = false;
		for (int i = 0; i < emitters.size(); i++)
			alive |= emitters.get(i).Update();
		// The emptiness check keeps a window that has no emitters yet from destroying itself.
		if (!alive && !emitters.isEmpty()) SECore.DestroyGameWindow(this);
	}

	@Override
	protected void OnPaint(TRenderer r)
	{
		for (CSEEmitter e : emitters) e.Draw(r);
	}
}
