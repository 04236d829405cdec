/*
 * Tests the locations map. Markers come from a locations feed. Tapping near a marker shows one
 * popup with its title and address, and clicking the popup starts LocationDetailActivity with that
 * location. A tap away from every marker removes the popup. A feed that is not a locations feed
 * shows a toast and leaves the screen open.
 */
package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.content;
import static com.lanmetra.thechurchapp.TestSupport.start;
import static com.lanmetra.thechurchapp.TestSupport.started;
import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Sends a down and an up at the same instant and point, which the map treats as a tap.
	 */
	private static void tap(MapView map, int x, int y) {
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aMarkerTapShowsThePopupWhichOpensTheLocationsDetail() throws Exception {
		LocationsMapActivity screen = start(LocationsMapActivity.class, content("locations.xml"));
		MapView map = (MapView) screen.findViewById(R.id.mapView);
		waitFor("the markers", () -> !map.getOverlays().isEmpty());
		MapOverlay overlay = (MapOverlay) map.getOverlays().get(0);
		// The locations fixture holds two locations, so the overlay has two markers.
		assertEquals(2, overlay.size());

		Point main = map.getProjection().toPixels(new Location("Main Campus", 35.1495, -90.049).getGeoPoint(), null);
		// Taps 5 pixels above the projected point of the first location.
		tap(map, main.x, main.y - 5);
		assertEquals("Main Campus", ((TextView) map.getChildAt(0).findViewById(R.id.location_title)).getText());

		Location east = new Location("East Chapel", 35.14, -90.03);
		Point marker = map.getProjection().toPixels(east.getGeoPoint(), null);
		tap(map, marker.x, marker.y - 5);
		// Tapping a second marker must replace the first popup, leaving one child view and not
		// two.
		assertEquals(1, map.getChildCount());
		View popup = map.getChildAt(0);
		assertEquals("East Chapel", ((TextView) popup.findViewById(R.id.location_title)).getText());
		assertEquals("2 Chapel Road, Suite 4, Memphis, TN, 38104",
				((TextView) popup.findViewById(R.id.location_address)).getText());

		popup.performClick();
		Intent detail = started();
		assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The started intent is built into a real activity to show that it carries enough to
		// render the same title and address.
		LocationDetailActivity shown = Robolectric.buildActivity(LocationDetailActivity.class, detail).setup().get();
		assertEquals("East Chapel", ((TextView) shown.findViewById(R.id.location_detail_title)).getText());
		assertEquals("2 Chapel Road, Suite 4, Memphis, TN, 38104",
				((TextView) shown.findViewById(R.id.location_address)).getText());

		// A tap 100 pixels right of and below the marker hits nothing, and the popup is removed.
		tap(map, marker.x + 100, marker.y + 100);
		assertEquals(0, map.getChildCount());
	}

	@Test
	public void aFeedThatCantBeReadLeavesAMessage() throws Exception {
		// A sermons table feed is not a locations feed, so it cannot be read as markers.
		LocationsMapActivity screen = start(LocationsMapActivity.class, content("sermons.xml"));
		waitFor("the message", () -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.error_content_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
