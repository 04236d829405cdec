package com.lanmetra.thechurchapp;

import android.content.SharedPreferences;

import com.lanmetra.util.AppUtil;

/**
 * Usage sessions, kept in the app's shared preferences so that they outlive the process.
 */
public class Analytics {
	private static final String LATEST_PAUSE = "analytics_latest_pause";
	private static final String APP_LAUNCHES = "analytics_app_launches";
	private static final String SESSION_START = "analytics_session_start";
	private static final String SESSION_END = "analytics_session_end";

	/**
	 * begins a session now and counts a launch
	 */
	public void startSession() {
		SharedPreferences preferences = TheChurchApp.getSharedPreferences();
		preferences.edit()
				.putLong(SESSION_START, AppUtil.getTimestamp())
				.putInt(APP_LAUNCHES, getAppLaunches() + 1)
				.commit();
	}

	/**
	 * ends the current session, if one is open (it started after the last one ended), at the given
	 * time
	 */
	public void stopSessionAt(long time) {
		SharedPreferences preferences = TheChurchApp.getSharedPreferences();
		if (preferences.getLong(SESSION_START, 0) > preferences.getLong(SESSION_END, 0)) {
			preferences.edit().putLong(SESSION_END, time).commit();
		}
	}

	public void storeLatestPause() {
		TheChurchApp.getSharedPreferences().edit().putLong(LATEST_PAUSE, AppUtil.getTimestamp()).commit();
	}

	/**
	 * 0 before the first pause
	 */
	public long getLatestPause() {
		return TheChurchApp.getSharedPreferences().getLong(LATEST_PAUSE, 0);
	}

	public int getAppLaunches() {
		return TheChurchApp.getSharedPreferences().getInt(APP_LAUNCHES, 0);
	}
}
