package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.content;
import static com.lanmetra.thechurchapp.TestSupport.started;
import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The lock is static application state, so it is cleared after every test to keep one test's
	 * lock from reaching the next.
	 */
	@After
	public void unlock() {
		TheChurchApp.setAppIsLocked(false);
	}

	/**
	 * Starts MainActivity the way the launcher would. An optional "structure" extra points it at a
	 * structure document other than the default.
	 */
	private MainActivity launch(String structureUrl) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (structureUrl != null) {
			intent.putExtra("structure", structureUrl);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Returns the resource id that the tab's icon drawable was created from, so selected and
	 * unselected variants can be compared.
	 */
	private static int iconOf(TabWidget tabs, int index) {
		ImageView icon = (ImageView) tabs.getChildTabViewAt(index).findViewById(R.id.tab_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Launches MainActivity and checks the results of its structure. The tests cover tabs and
	 * their icons, items that are dropped or capped, failure routing, the lock message and alert,
	 * and the offline layout. Most tests poll with waitFor, because the structure loads off the
	 * main thread.
	 */
	@Test
	public void startShowsTheStructuresTabsWithLabelsAndIcons() throws Exception {
		// Called before the launch for its effect; its returned value is not needed.
		content("structure.xml");
		MainActivity main = launch(null);
		waitFor("the tabs", () -> main.getTabHost().getTabWidget().getTabCount() == 3);

		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] labels = {"Sermons", "Ministries", "Locations"};
		for (int index = 0; index < 3; index++) {
			assertEquals(labels[index], ((TextView) tabs.getChildTabViewAt(index).findViewById(R.id.tab_label)).getText());
		}
		// The current tab shows the "_selected" icon variant and the others show the plain one.
		assertEquals(R.drawable.media_selected, iconOf(tabs, 0));
		assertEquals(R.drawable.list, iconOf(tabs, 1));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TableActivity);

		main.getTabHost().setCurrentTab(1);
		assertEquals("Ministries", MainActivity.CurrentTabName);
		// Switching tabs swaps the icons: the tab that was selected returns to its plain icon.
		assertEquals(R.drawable.media, iconOf(tabs, 0));
		assertEquals(R.drawable.list_selected, iconOf(tabs, 1));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SubtabsFeedActivity);
		// its feed lands before the test ends, not in the next test
		SubtabsActivity ministries = (SubtabsActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor("the ministries' sub-tabs", () -> ministries.getTabHost().getTabWidget().getTabCount() == 3);
		main.getTabHost().setCurrentTab(2);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocationsMapActivity);
	}

	@Test
	public void anItemWhoseHandlerMakesNoIntentGetsNoTab() throws Exception {
		// The 'video' item's handler makes no intent, so three items give two tabs, and the tab at
		// index 1 is the third item.
		TestSupport.LocalServer server = new TestSupport.LocalServer().answer("/structure.xml", 200, "<structure>"
				+ "<item name='One' type='table' url='http://x/1'/><item name='Two' type='video' url='http://x/2'/>"
				+ "<item name='Three' type='table' url='http://x/3'/></structure>");
		MainActivity main = launch(server.url("/structure.xml"));
		// The expected tab count is what is under test, so the wait is for any current tab to
		// exist.
		waitFor("the tabs", () -> !"".equals(main.getTabHost().getCurrentTabTag()));
		assertEquals(2, main.getTabHost().getTabWidget().getTabCount());
		main.getTabHost().setCurrentTab(1);
		assertEquals("Three", MainActivity.CurrentTabName);
		server.stop();
	}

	@Test
	public void moreThanFiveItemsGiveFiveTabs() throws Exception {
		StringBuilder structure = new StringBuilder("<structure>");
		for (int item = 1; item <= 6; item++) {
			// Six items are served to show that the tab bar stops at five.
			structure.append("<item name='Tab ").append(item).append("' type='table' url='http://x/").append(item).append("'/>");
		}
		TestSupport.LocalServer server = new TestSupport.LocalServer().answer("/structure.xml", 200, structure + "</structure>");
		MainActivity main = launch(server.url("/structure.xml"));
		waitFor("the tabs", () -> !"".equals(main.getTabHost().getCurrentTabTag()));
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		server.stop();
	}

	@Test
	public void aStructureThatFailsOpensFailureActivity() throws Exception {
		// The failures cover an unreachable port, a fixture that does not exist, and two documents
		// that are not structures: a locations feed and an image.
		String[] failing = {"http://127.0.0.1:1/structure.xml", content("missing.xml"), content("locations.xml"),
				content("image.png")};
		for (String url : failing) {
			MainActivity main = launch(url);
			waitFor("the failure for " + url, main::isFinishing);
			// started() gives the most recently started intent, which must name FailureActivity
			// for every failing URL.
			assertEquals(url, FailureActivity.class.getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void aLockedAppShowsTheMessageTabAndAlertsOnTheFirstResumeOnly() throws Exception {
		MainActivity main = launch(content("locked.txt"));
		waitFor("the lock", TheChurchApp::appIsLocked);
		// Lets delayed main-looper work run, including the alert, before the dialogs are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(1, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MessageActivity);
		assertEquals(main.getString(R.string.error_lock_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		int alerts = ShadowDialog.getShownDialogs().size();

		// The dialog count stays at alerts + 1 through both pause/resume pairs, so the first pair
		// shows exactly one more alert and the second shows none.
		for (int resume = 1; resume <= 2; resume++) {
			main.onPause();
			main.onResume();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(alerts + 1, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void startingOfflineShowsTheOfflineLayout() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the device is made to look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		MainActivity main = launch(null);
		// The offline layout is checked without any wait, so it must be in place as soon as setup
		// returns.
		assertNotNull(main.findViewById(R.id.offline_heading));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MessageActivity);
	}
}
