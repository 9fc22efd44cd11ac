/*
 * Plays effects and music under Robolectric, with every media source reported as 100 ms long, then
 * checks which TSound handles are still playing. Music goes through the static SESound.music,
 * which the test reads directly. The test ends by re-enabling music, because that setting outlives
 * the test.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** A "loop" effect plays until killed, others end; the music channel keeps, replaces and stops its track. */
@RunWith(RobolectricTestRunner.class)
public class SESoundTest
{
	@Test
	public void EffectsAndMusic()
	{
		new TPlatform(RuntimeEnvironment.getApplication());
		// Every source reports a 100 ms duration, so a non-looping effect has ended after the 500
		// ms idled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		TSound loop = SESound.PlaySoundFX("sounds/menuwaterloop.ogg"), once = SESound.PlaySoundFX("sounds/bell.ogg");
		// A file that does not exist yields null instead of a sound.
		assertNull(SESound.PlaySoundFX("sounds/missing.ogg"));
		SESound.PlayMusic("music/menumusic.ogg");
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(loop.IsPlaying());
		assertFalse(once.IsPlaying());
		loop.Kill();
		assertFalse(loop.IsPlaying());

		TSound music = SESound.music;
		SESound.PlayMusic("music/menumusic.ogg", false);
		SESound.StopMusic("music/song1.ogg");
		// Replaying the current track with false, and stopping a track other than the one playing,
		// both leave the same player running.
		assertTrue(SESound.music == music && music.IsPlaying());
		SESound.PlayMusic("music/song1.ogg");
		assertFalse(music.IsPlaying());
		SESound.EnableMusic(false);
		// Disabling music clears the current track, and later PlayMusic calls start nothing until
		// music is enabled again.
		assertNull(SESound.music);
		SESound.PlayMusic("music/song1.ogg");
		assertNull(SESound.music);
		// Restores the static setting so later tests in the same JVM start with music enabled.
		SESound.EnableMusic(true);
	}
}
