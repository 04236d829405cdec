/*
 * Checks session counting in the shared analytics. The first MainActivity launch counts one
 * launch. A pause and resume within well under a second adds none. A resume just over fifteen
 * seconds after a pause starts a second session and stores that pause's time as the session end.
 */
package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.content;
import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * Reads the launch count from the application's shared analytics object.
	 */
	private static int launches() {
		return TheChurchApp.getSharedAnalytics().getAppLaunches();
	}

	@Test
	public void aResumeFifteenSecondsAfterThePauseEndsTheSessionThereAndStartsAnother() throws Exception {
		content("structure.xml");
		assertTrue(TheChurchApp.isFirstRun());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the first launch", () -> launches() == 1);
		assertFalse(TheChurchApp.isFirstRun());

		main.pause();
		long pause = TheChurchApp.getSharedAnalytics().getLatestPause();
		// A fresh Analytics must read the same pause time, which shows that the pause is persisted
		// and not only held in memory.
		assertEquals("the pause is kept for the next run", pause, new Analytics().getLatestPause());
		main.resume();
		Thread.sleep(600);
		assertEquals(1, launches());

		main.pause();
		pause = TheChurchApp.getSharedAnalytics().getLatestPause();
		// 15100 ms is just past the fifteen-second gap, so the resume that follows must count as a
		// new launch.
		Thread.sleep(15100);
		main.resume();
		waitFor("the new session", () -> launches() == 2);
		// TheChurchApp takes the pause's time apart from the stored one: they may be a few ms apart
		assertEquals(pause, TheChurchApp.getSharedPreferences().getLong("analytics_session_end", 0), 50);
	}
}
