/*
 * Parses structure and table documents directly, with no activities. It checks items, menu
 * entries, tint and title; the lock symbol; an empty structure; handlers that cannot make an
 * intent; and a table date that cannot be parsed.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StructureTest {

	@Test
	public void aStructureGivesItsTabsMenuTintAndTitle() throws Exception {
		ApplicationStructure structure = new ApplicationStructure();
		structure.parse("<structure title='Zion' tint='#336699'>"
				+ "<item name='Sermons' icon='media' type='table' url='http://x/sermons'/>"
				+ "<menu name='Events' type='table' url='http://x/events'/>"
				+ "<item name='Map' icon='map' type='map' url='http://x/map'/></structure>");

		assertFalse(structure.didFailToLoad());
		assertEquals("Zion", structure.getTitle());
		assertEquals(Color.parseColor("#336699"), structure.getTintColor());
		List<NavigationItem> items = structure.getNavigationItems();
		// Three elements give two items because the 'menu' element is not a navigation item.
		assertEquals(2, items.size());
		assertEquals("Sermons", items.get(0).getName());
		assertEquals("media", items.get(0).icon);

		// The name passed in comes back as the "altTitle" extra, and the item's url becomes the
		// intent data.
		Intent intent = items.get(1).getNavigationHandler().getIntent(RuntimeEnvironment.getApplication(), "Map");
		assertEquals(LocationsMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://x/map", intent.getDataString());
		assertEquals("Map", intent.getStringExtra("altTitle"));
	}

	@Test
	public void theLockSymbolLocksTheAppAndLeavesNoItems() {
		ApplicationStructure structure = new ApplicationStructure();
		// The whitespace around the lock symbol shows that it is recognised once trimmed.
		structure.parse(" " + TheChurchApp.APP_LOCK_SYMBOL + "\n");
		assertTrue(TheChurchApp.appIsLocked());
		assertFalse(structure.didFailToLoad());
		assertNull(structure.getNavigationItems());
		// The lock is static, so it is cleared here to keep it from reaching other tests.
		TheChurchApp.setAppIsLocked(false);
	}

	@Test
	public void aStructureWithoutItemsOrTintGivesNone() {
		ApplicationStructure structure = new ApplicationStructure();
		structure.parse("<structure/>");
		// With no tint the color is 0, and with no items the list is null rather than empty.
		assertEquals(0, structure.getTintColor());
		assertNull(structure.getNavigationItems());
	}

	@Test
	public void aHandlerWithoutAUrlOrOfAnUnknownTypeMakesNoIntent() {
		Context context = RuntimeEnvironment.getApplication();
		// An empty url and an unknown type must each throw HandlerException, never return an
		// intent.
		for (NavigationHandler handler : new NavigationHandler[] {new NavigationHandler("table", "", null),
				new NavigationHandler("video", "http://x/", null)}) {
			try {
				handler.getIntent(context);
				fail("an intent without a screen");
			} catch (HandlerException expected) {
			}
		}
	}

	/**
	 * A date in words cannot be parsed, so the whole table parse fails with ParseException.
	 */
	@Test(expected = java.text.ParseException.class)
	public void aTableFeedWithABadDateCantBeRead() throws Exception {
		new TableParser().parse("<table><row name='a' date='next Sunday'/></table>");
	}
}
