/*
 * Static helper that starts raw sound resources through MediaPlayer, reports whether one is
 * playing and stops it; all three methods share the one static player.
 */
package com.zendalor.age.scanner;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's raw sounds. It keeps only the last sound started: that is the one it reports on and stops.
 */
public class MusicAcitivity {

	static MediaPlayer player;

	public static void playAudio(Context context, int resId) {
		player = MediaPlayer.create(context, resId);
		if (player != null)
			player.start();
	}

	public static boolean IsAudioPlaying() {
		// False both when create gave null and after stopAudio cleared the player.
		return player != null && player.isPlaying();
	}

	public static void stopAudio() {
		player.stop();
		player.release();
		player = null;
	}
}
