/*
 * Plays one asset through its own MediaPlayer, starting as soon as the object is built. The player
 * field is the only state. Both completion and Kill null it and release the player, so after
 * either one IsPlaying is false and SetVolume and further Kill calls do nothing.
 */
package com.zalravik.iEngine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/** A sound playing from an asset file on its own MediaPlayer, until it ends or Kill stops it. */
public class TSound
{
	private MediaPlayer player;

	/** Starts the asset at volume 0..1; a looping sound plays until Kill. Throws when it can't play. */
	public TSound(String assetPath, float volume, boolean loop) throws IOException
	{
		player = new MediaPlayer();
		try
		{
			AssetFileDescriptor fd = TPlatform.GetInstance().GetContext().getAssets().openFd(assetPath);
			// The asset descriptor is closed as soon as the player has taken its data source, even
			// when setDataSource throws.
			try { player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()); }
			finally { fd.close(); }
			player.setLooping(loop);
			player.setVolume(volume, volume);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) { Kill(); }
			});
			// prepare is synchronous, so start can follow it directly.
			player.prepare();
			player.start();
		}
		catch (IOException | RuntimeException e)
		{
			// Releases the half-built player before rethrowing, so a sound that fails leaves no
			// player behind.
			Kill();
			throw e;
		}
	}

	/** True until the sound ended or was killed. */
	public boolean IsPlaying() { return player != null; }

	public void SetVolume(float volume) { if (player != null) player.setVolume(volume, volume); }

	/** Stops the sound and frees its player; later calls do nothing. */
	public void Kill()
	{
		if (player == null) return;
		MediaPlayer p = player;
		// Cleared before stop and release, so a second call, from completion or from a caller,
		// returns at once.
		player = null;
		try { p.stop(); }
		catch (RuntimeException e) { /* never started */ }
		p.release();
	}
}
