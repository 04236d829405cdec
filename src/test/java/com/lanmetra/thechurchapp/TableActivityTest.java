/*
 * Tests TableActivity and TableRowAdapter. A loaded feed lists its rows with name, alt text,
 * position, thumbnail or date. The row indicator shows only one of these, section titles appear on
 * rows, a bad feed shows the error screen and reloads on resume, and a tapped row or menu entry
 * opens its handler or shows a toast. The helpers read row views straight from the list adapter,
 * and text returns null for a hidden field.
 */
package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.content;
import static com.lanmetra.thechurchapp.TestSupport.start;
import static com.lanmetra.thechurchapp.TestSupport.started;
import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TableActivityTest {

	/**
	 * Starts the activity on a feed URL and polls until it leaves the loading state, which may end
	 * in content or error.
	 */
	private static TableActivity loaded(String url) throws Exception {
		TableActivity table = start(TableActivity.class, url);
		waitFor("the feed", () -> table.getViewState() != StatefulListActivity.VIEW_STATE_LOADING);
		return table;
	}

	private static View row(TableActivity table, int position) {
		ListView list = table.getListView();
		// Asks the adapter for a fresh view with no recycled one, so nothing is reused between
		// checks.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// Hidden fields read as null, so assertNull checks that a field is not shown.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aTableFeedListsItsRows() throws Exception {
		TableActivity table = loaded(content("sermons.xml"));
		assertEquals(StatefulListActivity.VIEW_STATE_CONTENT, table.getViewState());
		assertEquals("Sunday Sermons", table.getTitle());
		assertEquals(3, table.getListAdapter().getCount());

		View first = row(table, 0);
		assertEquals("Faith and Works", text(first, R.id.row_name));
		assertEquals("Pastor James Hill", text(first, R.id.row_alt));
		assertEquals("1", text(first, R.id.row_position));
		// The indicator area is visible for a row with a position.
		assertTrue(shown(first, R.id.row_indicator));

		View second = row(table, 1);
		assertNull(text(second, R.id.row_position));
		ImageView thumbnail = (ImageView) second.findViewById(R.id.row_thumbnail);
		assertTrue(shown(second, R.id.row_thumbnail));
		// The thumbnail starts as the loader placeholder and counts as loaded once the drawable
		// comes from any other source.
		waitFor("the thumbnail", () -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.detail_loader);

		View third = row(table, 2);
		assertNull(text(third, R.id.row_alt));
		// The date shows as an upper-case month abbreviation above the day of the month.
		assertEquals("DEC", text(third, R.id.row_month));
		assertEquals("20", text(third, R.id.row_dayOfMonth));
		assertTrue(shown(third, R.id.row_indicator));
	}

	@Test
	public void theIndicatorShowsOnlyOneThingAndHidesWithNothingToShow() throws Exception {
		// A position outranks a thumbnail, and a thumbnail outranks a date. So the first row shows
		// only its position, the second only its thumbnail, and the third, with none of them,
		// hides the indicator.
		Table feed = new TableParser().parse("<table><row name='a' position='2' thumbnail='http://127.0.0.1:1/x.png'"
				+ " date='2026-01-05'/><row name='b' thumbnail='http://127.0.0.1:1/x.png' date='2026-01-05'/><row name='c'/></table>");
		// The activity serves only as the adapter's context; its unreachable feed URL is never
		// needed.
		TableActivity table = Robolectric.buildActivity(TableActivity.class, new Intent().setData(android.net.Uri.parse("http://127.0.0.1:1/")))
				.setup().get();
		TableRowAdapter adapter = new TableRowAdapter(table, R.layout.table_row_plain, feed.tableRows);
		adapter.setStyle(TableStyle.TABLE_STYLE_PLAIN.toInt());

		View position = adapter.getView(0, null, null);
		assertEquals("2", text(position, R.id.row_position));
		assertTrue(!shown(position, R.id.row_thumbnail) && !shown(position, R.id.row_month));

		// Passing the previous row's view back in checks that fields shown for one row are hidden
		// again when the view is reused.
		View thumbnail = adapter.getView(1, position, null);
		assertTrue(shown(thumbnail, R.id.row_thumbnail) && !shown(thumbnail, R.id.row_position));
		assertTrue(!shown(thumbnail, R.id.row_month) && !shown(thumbnail, R.id.row_dayOfMonth));

		View nothing = adapter.getView(2, thumbnail, null);
		assertTrue(!shown(nothing, R.id.row_indicator) && !shown(nothing, R.id.row_thumbnail));
	}

	@Test
	public void aSectionTitleShowsOnItsOwnRowOnlyWhenItsViewIsReused() throws Exception {
		Table feed = new TableParser().parse("<table><row name='a'/><row name='b'/></table>");
		TableRowAdapter adapter = new TableRowAdapter(start(TableActivity.class, "http://127.0.0.1:1/"),
				R.layout.table_row_plain, feed.tableRows);
		// The sections map has a title only for position 0.
		adapter.setSectionsMap(Collections.singletonMap(0, "This Week"));

		View titled = adapter.getView(0, null, null);
		assertEquals("This Week", text(titled, R.id.section_title));
		// Reusing the titled view for row 1, which has no section, must hide the title it showed
		// before.
		assertNull(text(adapter.getView(1, titled, null), R.id.section_title));
	}

	@Test
	public void aBadFeedShowsTheErrorAndResumingReloadsIt() throws Exception {
		// The server answers with text that is not a feed, so parsing fails and the activity shows
		// its error state.
		TestSupport.LocalServer server = new TestSupport.LocalServer().answer("/feed.xml", 200, "not a feed");
		ActivityController<TableActivity> controller = Robolectric.buildActivity(TableActivity.class,
				new Intent().setData(android.net.Uri.parse(server.url("/feed.xml")))).setup();
		TableActivity table = controller.get();
		waitFor("the error", () -> table.getViewState() == StatefulListActivity.VIEW_STATE_ERROR);
		assertTrue(shown(table.getWindow().getDecorView(), R.id.error_screen));
		assertEquals("There is a problem with this content.  Try accessing it again later.",
				((TextView) table.findViewById(R.id.error_title)).getText());

		server.answer("/feed.xml", 200, "<table title='Back'><row name='again'/></table>");
		// The answer is swapped first, so the reload on resume gets a valid table and reaches the
		// content state.
		controller.pause().resume();
		waitFor("the reload", () -> table.getViewState() == StatefulListActivity.VIEW_STATE_CONTENT);
		assertEquals("again", text(row(table, 0), R.id.row_name));
		server.stop();
	}

	@Test
	public void aTappedRowOpensItsPriorityHandlerElseItsHandler() throws Exception {
		TableActivity table = loaded(content("sermons.xml"));
		ListView list = table.getListView();

		// The first row has a priority handler, which opens the events table with the row's name
		// as its altTitle.
		shadowOf(list).performItemClick(0);
		Intent intent = started();
		assertEquals(TableActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(content("events.xml"), intent.getDataString());
		assertEquals("Faith and Works", intent.getStringExtra("altTitle"));

		shadowOf(list).performItemClick(1);
		assertEquals(LocationsMapActivity.class.getName(), started().getComponent().getClassName());

		// The third row's handler makes no intent, so nothing is started and a toast appears.
		shadowOf(list).performItemClick(2);
		assertNull(started());
		assertEquals(table.getString(R.string.error_handler_content), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOptionsMenuListsTheStructuresMenuAndOpensAnItem() throws Exception {
		ApplicationStructure structure = new ApplicationStructure();
		// One menu entry has a valid table handler and one has an unknown type; the options menu
		// still lists both.
		structure.parse("<structure><item name='tab' type='table' url='http://x/t'/>"
				+ "<menu name='Events' type='table' url='http://x/events'/><menu name='Broken' type='nothing' url='http://x/'/></structure>");
		ApplicationStructure.setSharedStructure(structure);
		TableActivity table = loaded(content("events.xml"));

		RoboMenu menu = new RoboMenu(table);
		table.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		assertEquals("Events", menu.getItem(0).getTitle());

		SubtabsFeedActivity subtabs = start(SubtabsFeedActivity.class, content("ministries.xml"));
		waitFor("a sub-tab", () -> subtabs.getLocalActivityManager().getCurrentActivity() instanceof TableActivity);
		RoboMenu childMenu = new RoboMenu(table);
		// A table shown inside sub-tabs lists the same two menu entries from the shared structure.
		subtabs.getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(childMenu);
		assertEquals(2, childMenu.size());

		table.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertEquals("http://x/events", started().getDataString());
		// The entry of unknown type starts nothing and shows a toast.
		table.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		assertNull(started());
		assertNotNull(ShadowToast.getLatestToast());
	}
}
