/*
 * Effects are opened per call and kept in a list that is pruned of finished ones; one music track
 * is kept with its path so that a repeat request can be ignored. The on flags and volumes are
 * static and apply to what starts next; only the music volume also reaches the track that is
 * playing.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TSound;

import java.util.ArrayList;

/**
 * Sound effects and the music channel, played from asset files. A sound that can't be opened or
 * played is logged and skipped.
 */
public class SESound
{
	private static boolean soundsOn = true, musicOn = true;
	private static float soundVolume = 0.75f, musicVolume = 0.55f;
	private static final ArrayList<TSound> sounds = new ArrayList<TSound>();
	static TSound music;
	private static String musicPath;

	/** Plays an effect once (a file whose name says "loop" loops until Kill); null when off or failed. */
	public static TSound PlaySoundFX(String path)
	{
		if (!soundsOn) return null;
		// Finished effects are dropped before each new one, so the list holds only sounds that
		// StopAllSounds may still need to kill.
		for (int i = sounds.size() - 1; i >= 0; i--)
			if (!sounds.get(i).IsPlaying()) sounds.remove(i);
		// The test is case-sensitive and matches anywhere in the path.
		TSound s = Open(path, soundVolume, path.contains("loop"));
		if (s != null) sounds.add(s);
		return s;
	}

	public static void PlayMusic(String path) { PlayMusic(path, false); }

	/** Loops path on the music channel, replacing what plays there; the same track goes on unless restart. */
	public static void PlayMusic(String path, boolean restart)
	{
		// With music off nothing is recorded, so enabling music later starts no track by itself.
		if (!musicOn || (!restart && path.equals(musicPath) && music != null && music.IsPlaying())) return;
		StopAllMusic();
		music = Open(path, musicVolume, true);
		// The path is kept even when Open fails; music then stays null, so the next request for
		// that path tries again.
		musicPath = path;
	}

	/** Stops the music when path is the track playing. */
	public static void StopMusic(String path)
	{
		if (path != null && path.equals(musicPath)) StopAllMusic();
	}

	public static void StopAllMusic()
	{
		if (music != null) music.Kill();
		music = null;
		musicPath = null;
	}

	public static void StopAllSounds()
	{
		for (TSound s : sounds) s.Kill();
		sounds.clear();
	}

	public static void EnableSounds(boolean on)
	{
		soundsOn = on;
		if (!on) StopAllSounds();
	}

	public static void EnableMusic(boolean on)
	{
		musicOn = on;
		if (!on) StopAllMusic();
	}

	/** Volume 0..100 of the effects started from now on. */
	public static void SetSoundVolume(int volume) { soundVolume = volume / 100.0f; }

	/** Volume 0..100 of the music, the track playing included. */
	public static void SetMusicVolume(int volume)
	{
		musicVolume = volume / 100.0f;
		if (music != null) music.SetVolume(musicVolume);
	}

	private static TSound Open(String path, float volume, boolean loop)
	{
		try { return new TSound(path, volume, loop); }
		catch (Exception e)
		{
			AppDelegate.LogError("Can't play " + path + ": " + e);
			return null;
		}
	}
}
