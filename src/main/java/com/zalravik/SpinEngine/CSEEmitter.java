/*
 * Keeps particles in one flat float array, N floats per particle, with count live ones. Update
 * moves the emission head along the optional path, fires the step and end callbacks, releases new
 * particles, then ages, moves or removes every particle. Draw renders them with rotation, growth
 * and a linear fade. CSEFireworks sets most fields directly. pathX and pathY must be set before
 * SetEmissionShape, because that call bakes them into the segments.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.zalravik.iEngine.TRenderer;

/**
 * A particle emitter, made, ticked and drawn by a CSEFireworks window (coordinates are the
 * window's). Particles start at the emission point (the origin, or a head travelling along a
 * path) spread along an optional line. They fly out in random directions (EmitterType_Random) or
 * drift with a base velocity, fall with gravity, spin, grow and fade out over their lifetime.
 * Continuous emitters release burst particles a frame; a single-shot one releases one burst to
 * its limit, or travels its path once. The emitter has ended when it emits no more and its
 * last particle is gone.
 */
public class CSEEmitter
{
	public enum EmitterType { EmitterType_Random, EmitterType_Directed }

	/**
	 * These are the offsets within a particle's block; particle i starts at i * N.
	 */
	private static final int X = 0, Y = 1, VX = 2, VY = 3, AGE = 4, LIFE = 5, ANGLE = 6, N = 7;
	/**
	 * Emit grows the capacity as needed; only the first count * N floats hold live data.
	 */
	private float[] particles = new float[0];
	private int count;

	private final Bitmap image;
	private final float size;
	/** Drawn at the head while it travels (a rocket), or null. */
	Bitmap head;
	int tint;
	boolean additive = true;
	EmitterType type = EmitterType.EmitterType_Directed;
	float ox, oy, pathX, pathY;
	/** Path segments x1, y1, x2, y2 each (with pathX, pathY added), or null. */
	private float[] path;
	/**
	 * The integer part of pathPos is the current segment and the fraction is the distance along
	 * it.
	 */
	private float pathPos, pathSpeed = 0.05f;
	/** Emission line: from the emission point + (x0, y0) to + (x1, y1). */
	float x0, y0, x1, y1;
	/**
	 * speed drives the random type. vx and vy drive the directed type, with each component varied
	 * by up to jitter either way.
	 */
	float speed = 1, vx, vy, jitter = 0.3f, gravity;
	int maxParticles = 100, burst = 1;
	/**
	 * A lifetime of 0 means no limit; elapsed grows by FRAME_DELAY only while emitting.
	 */
	private int particleLife = 1000, lifetime, elapsed;
	private float lifeVariation, sizeIncrease = 1, spin;
	private boolean singleShot, emitting = true;
	private SECore.CSEEmitterEvent onTrajectoryStep;
	/** Run once when a single-shot path has been travelled (a rocket's explosion). */
	Runnable onPathEnd;

	CSEEmitter(CSETexture t, float size)
	{
		// A null texture leaves the image null, and Draw then draws nothing, not even the head.
		image = t == null ? null : t.GetBitmap();
		this.size = size;
	}

	public void SetParticleLifetime(int ms) { particleLife = ms; }

	/** Each particle's lifetime varies by up to this many percent either way. */
	public void SetParticleLifetimeVariation(float percent) { lifeVariation = percent; }

	/** A particle's size at the end of its life, as a multiple of its starting size. */
	public void SetParticleSizeIncrease(float factor) { sizeIncrease = factor; }

	/** Degrees a particle turns per frame. */
	public void SetParticleSpin(float degrees) { spin = degrees; }

	public void SetSingleShot(boolean b) { singleShot = b; }

	/** Milliseconds the emitter keeps emitting from now; 0 = until stopped. */
	public void SetLifetime(int ms)
	{
		lifetime = ms;
		elapsed = 0;
	}

	public int GetLifetime() { return lifetime; }

	/** Stops emitting and lets the particles there are die out. */
	public void KillSlowly() { emitting = false; }

	public void SetMaxParticles(int n) { maxParticles = n; }

	/** Particles released at a time. */
	public void SetBurstCount(int n) { burst = n; }

	/** Path segments travelled per frame. */
	public void SetPathSpeed(float s) { pathSpeed = s; }

	public void SetEmitterType(EmitterType t) { type = t; }

	/** The path the emission point travels, offset by the path origin; null leaves the point where it stands. */
	public void SetEmissionShape(CSEShape s)
	{
		if (s == null || s.GetSegmentCount() == 0)
		{
			if (path != null)
			{
				// Clearing a path parks the origin where the head stands, so emission continues
				// from that spot.
				float[] h = Head();
				ox = h[0];
				oy = h[1];
			}
			path = null;
			return;
		}
		path = new float[s.GetSegmentCount() * 4];
		for (int i = 0; i < s.GetSegmentCount(); i++)
		{
			SECore.fSegment g = s.GetSegment(i);
			path[4 * i] = g.Start.x + pathX;
			path[4 * i + 1] = g.Start.y + pathY;
			path[4 * i + 2] = g.End.x + pathX;
			path[4 * i + 3] = g.End.y + pathY;
		}
		// A new path always starts at its first segment.
		pathPos = 0;
	}

	/** Fires each time the emission point has travelled one more path segment. */
	public void SetOnTrajectoryStep(SECore.CSEEmitterEvent e) { onTrajectoryStep = e; }

	/** The emission point: the origin, or the head's place on the path. */
	private float[] Head()
	{
		if (path == null) return new float[] { ox, oy };
		// The index is clamped to the last segment, so a finished single-shot path with pathPos ==
		// n puts the head at the end of that segment.
		int n = path.length / 4, i = Math.min((int)pathPos, n - 1);
		// pathPos 2.25 puts the head a quarter of the way along segment 2.
		float t = Math.min(1, pathPos - i);
		return new float[] { path[4 * i] + (path[4 * i + 2] - path[4 * i]) * t, path[4 * i + 1] + (path[4 * i + 3] - path[4 * i + 1]) * t };
	}

	/** One frame; false once the emitter has ended. */
	boolean Update()
	{
		if (emitting && path != null)
		{
			int n = path.length / 4, old = (int)pathPos;
			pathPos += pathSpeed;
			// Counts the segments finished this frame, capped at n: 0.95 plus 0.1 gives 1.05,
			// which is one step.
			int steps = Math.min(n, (int)pathPos) - old;
			if (pathPos >= n)
			{
				// A single-shot path stops at its end, and a looping path wraps with the
				// remainder.
				if (singleShot) pathPos = n;
				else pathPos %= n;
			}
			for (int i = 0; i < steps && onTrajectoryStep != null; i++) onTrajectoryStep.Process(this);
			// onPathEnd runs once, because emitting turns false and path updates stop after that.
			if (singleShot && pathPos >= n && emitting)
			{
				emitting = false;
				if (onPathEnd != null) onPathEnd.run();
			}
		}
		if (emitting)
		{
			float[] h = Head();
			// A single-shot emitter without a path releases up to maxParticles in one frame and
			// stops. Any other emitter releases burst per frame while there are fewer than
			// maxParticles live.
			int n = singleShot && path == null ? maxParticles : burst;
			for (int i = 0; i < n && count < maxParticles; i++) Emit(h[0], h[1]);
			if (singleShot && path == null) emitting = false;
			if (lifetime > 0 && (elapsed += SECore.FRAME_DELAY) >= lifetime) emitting = false;
		}
		// Iterating backwards lets a removal copy in the last particle, which has already been
		// updated this frame, so no particle is updated twice or skipped.
		for (int i = count - 1; i >= 0; i--)
		{
			int o = i * N;
			if ((particles[o + AGE] += SECore.FRAME_DELAY) >= particles[o + LIFE])
			{
				// The particle is removed by overwriting it with the last one, so particle order
				// is not kept.
				System.arraycopy(particles, --count * N, particles, o, N);
				continue;
			}
			particles[o + X] += particles[o + VX];
			particles[o + Y] += particles[o + VY];
			// Velocity changes after the move, so gravity takes effect from the next frame.
			particles[o + VY] += gravity;
			particles[o + ANGLE] += spin;
		}
		return emitting || count > 0;
	}

	private void Emit(float hx, float hy)
	{
		// When full, the array grows to twice the live count, or 16 particles at least.
		if (particles.length < (count + 1) * N) particles = java.util.Arrays.copyOf(particles, Math.max(16, count * 2) * N);
		int o = count++ * N;
		// t picks a point along the emission line.
		float t = SECore.RANDOM(1);
		particles[o + X] = hx + x0 + (x1 - x0) * t;
		particles[o + Y] = hy + y0 + (y1 - y0) * t;
		if (type == EmitterType.EmitterType_Random)
		{
			double a = SECore.RANDOM((float)(2 * Math.PI));
			// Speed is a base of 30% of speed plus a random share of up to 70% more.
			float v = speed * (0.3f + SECore.RANDOM(0.7f));
			particles[o + VX] = (float)Math.cos(a) * v;
			particles[o + VY] = (float)Math.sin(a) * v;
		}
		else
		{
			particles[o + VX] = vx + SECore.RANDOM(2 * jitter) - jitter;
			particles[o + VY] = vy + SECore.RANDOM(2 * jitter) - jitter;
		}
		particles[o + AGE] = 0;
		// With 1000 ms and a 20% variation, lifetimes vary from 800 to 1200 ms, never below 1.
		particles[o + LIFE] = Math.max(1, particleLife * (1 + (SECore.RANDOM(2) - 1) * lifeVariation / 100));
		particles[o + ANGLE] = SECore.RANDOM(360);
	}

	/** Particles: the image at size (times the growth so far), turned, fading out with age. */
	void Draw(TRenderer r)
	{
		if (image == null) return;
		Canvas c = r.GetCanvas();
		Paint paint = r.MakePaint(1);
		if (tint != 0) paint.setColorFilter(new LightingColorFilter(tint, 0));
		if (additive) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		int base = paint.getAlpha();
		// The image is scaled so its longer side is 1: 64 x 32 gives w = 1 and h = 0.5, so size is
		// the drawn length of the longer side.
		float m = Math.max(image.getWidth(), image.getHeight()), w = image.getWidth() / m, h = image.getHeight() / m;
		RectF dst = new RectF();
		for (int i = 0; i < count; i++)
		{
			int o = i * N;
			// s is half the current size, growing linearly with age: size 16 with an increase of 3
			// at half life gives s = 16.
			float t = particles[o + AGE] / particles[o + LIFE], s = size * (1 + (sizeIncrease - 1) * t) / 2;
			// Opacity falls linearly from the paint's alpha to 0 over the particle's life.
			paint.setAlpha(Math.round(base * (1 - t)));
			c.save();
			// Each particle is rotated about its own centre, and the canvas is restored after each
			// one.
			c.rotate(particles[o + ANGLE], particles[o + X], particles[o + Y]);
			dst.set(particles[o + X] - s * w, particles[o + Y] - s * h, particles[o + X] + s * w, particles[o + Y] + s * h);
			c.drawBitmap(image, null, dst, paint);
			c.restore();
		}
		// The 16 x 16 head is drawn only while the path is still being travelled.
		if (head != null && emitting && path != null)
		{
			float[] hp = Head();
			dst.set(hp[0] - 8, hp[1] - 8, hp[0] + 8, hp[1] + 8);
			c.drawBitmap(head, null, dst, r.MakePaint(1));
		}
	}
}
