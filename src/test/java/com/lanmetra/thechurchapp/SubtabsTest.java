/*
 * Tests SubtabsFeedActivity, which turns a feed of items into a row of sub-tabs under a title bar.
 * The helper builds the screen from a data URL, an "altTitle" extra and an optional "title" extra.
 * The tests check edge backgrounds, title precedence, the cap on tabs, the failure toast, and tint
 * from the shared structure. The last test follows a sub-app launched from the options menu and
 * its back button.
 */
package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.content;
import static com.lanmetra.thechurchapp.TestSupport.started;
import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ApplicationInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubtabsTest {

	/**
	 * altTitle is always set; the title extra is added only when one is given, so the fallback
	 * title can be tested.
	 */
	private static SubtabsFeedActivity subtabs(String url, String altTitle, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubtabsFeedActivity.class)
				.setData(Uri.parse(url)).putExtra("altTitle", altTitle);
		if (title != null) {
			intent.putExtra("title", title);
		}
		return Robolectric.buildActivity(SubtabsFeedActivity.class, intent).setup().get();
	}

	private static String title(SubtabsActivity screen) {
		return ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString();
	}

	@Test
	public void aSubtabsFeedShowsItsItemsAsTabsUnderItsTitle() throws Exception {
		SubtabsFeedActivity screen = subtabs(content("ministries.xml"), "Ministries", null);
		TabWidget tabs = screen.getTabHost().getTabWidget();
		waitFor("the sub-tabs", () -> tabs.getTabCount() == 3);

		assertEquals("Youth", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tab_label)).getText());
		// With three tabs, the first gets the left-edge background, the middle one the bar, and
		// the last the right-edge background.
		assertEquals(R.drawable.subtab_edge_left, shadowOf(tabs.getChildTabViewAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.subtab_bar, shadowOf(tabs.getChildTabViewAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.subtab_edge_right, shadowOf(tabs.getChildTabViewAt(2).getBackground()).getCreatedFromResId());
		assertTrue(screen.getLocalActivityManager().getCurrentActivity() instanceof TableActivity);
		// With no title extra, the feed's own title is shown, not the altTitle.
		assertEquals("Our Ministries", title(screen));

		View nowPlaying = screen.findViewById(R.id.titlebar_now_playing_button);
		assertEquals(View.VISIBLE, nowPlaying.getVisibility());
		nowPlaying.performClick();
		// Tapping now-playing before any player is ready only shows a toast.
		assertEquals(screen.getString(R.string.error_player_not_ready), ShadowToast.getTextOfLatestToast());
		// The sub-app button stays hidden when the app is not running as a sub-app.
		assertEquals(View.GONE, screen.findViewById(R.id.titlebar_sub_app_button).getVisibility());
	}

	@Test
	public void theTitleExtraWinsOverTheFeedsTitleWhichWinsOverTheItemsName() throws Exception {
		SubtabsFeedActivity named = subtabs(content("ministries.xml"), "Ministries", "Chosen");
		SubtabsFeedActivity untitled = subtabs(new TestSupport.LocalServer()
				.answer("/feed", 200, "<structure><item name='a' type='table' url='http://x/'/></structure>").url("/feed"), "Ministries", null);
		waitFor("the titles", () -> named.getTabHost().getTabWidget().getTabCount() == 3
				&& untitled.getTabHost().getTabWidget().getTabCount() == 1);
		assertEquals("Chosen", title(named));
		assertEquals("Ministries", title(untitled));
	}

	@Test
	public void moreThanFourItemsGiveFourSubtabs() throws Exception {
		StringBuilder feed = new StringBuilder("<structure>");
		for (int item = 1; item <= 5; item++) {
			feed.append("<item name='Sub ").append(item).append("' type='table' url='http://x/'/>");
		}
		SubtabsFeedActivity screen = subtabs(new TestSupport.LocalServer().answer("/feed", 200, feed + "</structure>").url("/feed"),
				"Ministries", null);
		// Waits for more than one tab and then checks for exactly four, so a partial build cannot
		// pass as the cap of five items down to four.
		waitFor("the sub-tabs", () -> screen.getTabHost().getTabWidget().getTabCount() > 1);
		assertEquals(4, screen.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void aFeedThatFailsLeavesAMessage() throws Exception {
		// The fixture does not exist, so the load fails and a toast appears, while the screen
		// stays open.
		SubtabsFeedActivity screen = subtabs(content("missing.xml"), "Ministries", null);
		waitFor("the message", () -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.error_content_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theTitleBarIsTintedFromTheStructureWithItsBrightnessCappedElseBlack() {
		String[] tints = {"", "#FFFFFF"};
		// An empty tint falls back to black, and pure white is capped to 0xBF (191 of 255) on
		// every channel, giving 0xFFBFBFBF.
		int[] colors = {Color.BLACK, 0xFFBFBFBF};
		for (int index = 0; index < tints.length; index++) {
			ApplicationStructure structure = new ApplicationStructure();
			structure.parse("<structure tint='" + tints[index] + "'/>");
			// The shared structure is static, so each screen built after this reads its tint from
			// it.
			ApplicationStructure.setSharedStructure(structure);
			// The feed URL is unreachable; only the title bar is checked, so the failed load does
			// not matter.
			SubtabsFeedActivity screen = subtabs("http://127.0.0.1:1/", "Ministries", null);

			LayerDrawable background = (LayerDrawable) screen.findViewById(R.id.titlebar_bar).getBackground();
			GradientDrawable tint = (GradientDrawable) background.findDrawableByLayerId(R.id.titlebar_tint);
			assertEquals(colors[index], tint.getColor().getDefaultColor());
		}
	}

	@Test
	public void aSubAppOpensItsStructureAndItsButtonReturnsToTheFirstApp() throws Exception {
		content("structure.xml");
		ActivityController<MainActivity> firstApp = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity first = firstApp.get();
		waitFor("the first app's tabs", () -> first.getTabHost().getTabWidget().getTabCount() == 3);
		TableActivity sermons = (TableActivity) first.getLocalActivityManager().getCurrentActivity();
		RoboMenu menu = new RoboMenu(sermons);
		sermons.onCreateOptionsMenu(menu);
		// The second entry of the structure fixture's menu is the one that opens a sub-app.
		assertEquals("Partner Church", menu.getItem(1).getTitle());
		sermons.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		// Choosing it marks the current application instance as a sub-app before the new
		// MainActivity is built.
		assertTrue(ApplicationInstance.getCurrentInstance().getIsSubApp());
		firstApp.pause();

		// The sub-app is built from the intent the menu started, and its structure has two tabs.
		MainActivity subApp = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
		waitFor("the sub-app's tabs", () -> subApp.getTabHost().getTabWidget().getTabCount() == 2);
		SubtabsActivity news = (SubtabsActivity) subApp.getLocalActivityManager().getCurrentActivity();
		View back = news.findViewById(R.id.titlebar_sub_app_button);
		// Inside a sub-app, the title bar shows the button that returns to the first app.
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		// The back button finishes the sub-app; resuming the first app then clears the sub-app
		// flag.
		assertTrue(subApp.isFinishing());
		firstApp.resume();
		assertFalse(first.isFinishing());
		assertFalse(ApplicationInstance.getCurrentInstance().getIsSubApp());
		RoboMenu again = new RoboMenu(sermons);
		sermons.onCreateOptionsMenu(again);
		// The first app's menu again has two entries, so returning left its options unchanged.
		assertEquals(2, again.size());
		first.getTabHost().setCurrentTab(1);
		SubtabsActivity ministries = (SubtabsActivity) first.getLocalActivityManager().getCurrentActivity();
		assertEquals(View.GONE, ministries.findViewById(R.id.titlebar_sub_app_button).getVisibility());
		// its feed lands before the test ends, not in the next test
		waitFor("the ministries' sub-tabs", () -> ministries.getTabHost().getTabWidget().getTabCount() == 3);
	}
}
