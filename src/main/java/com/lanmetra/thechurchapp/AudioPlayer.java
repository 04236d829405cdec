package com.lanmetra.thechurchapp;

import android.app.Activity;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.AppUtil;

/**
 * The shared audio player behind the now-playing button. Nothing in the app loads audio into it
 * yet, so it is never ready to show.
 */
public class AudioPlayer {
	private static AudioPlayer instance;

	public static AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * drops the shared player and whatever it holds
	 */
	public static void release() {
		instance = null;
	}

	public void show(Activity activity) {
		AppUtil.showToast(activity, activity.getString(R.string.error_player_not_ready));
	}
}
