/*
 * Downloads a locations feed from the intent's data URL, parses each location element into a
 * Location and pins them on a map overlay. onCreate starts the load and StructureLoaded parses the
 * result. Any parse failure goes to StructureLoadError, which logs and shows a toast and leaves
 * the map without pins. showAll then frames the pins, waiting for the map's first layout when the
 * view has no width yet.
 */
package com.lanmetra.thechurchapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.lanmetra.thechurchapp.api.Lanmetra;
import com.lanmetra.thechurchapp.api.StructureDelegate;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ParseUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a locations feed, at the intent's data URL:
 *
 * <pre>
 * &lt;locations&gt;
 *   &lt;location name="..." latitude="..." longitude="..." address1="..." address2="..."
 *             city="..." state="..." zip="..."/&gt;
 * &lt;/locations&gt;
 * </pre>
 */
public class LocationsMapActivity extends MapActivity implements StructureDelegate {
	private static final String TAG = "LocationsMapActivity";
	private static final int ZOOM = 14;

	private MapView mapView;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.locations_map);
		mapView = (MapView) findViewById(R.id.mapView);
		// The intent's data must be set, as NavigationHandler does for the map type; the answer
		// arrives later in StructureLoaded or StructureLoadError.
		Lanmetra.getInstance().loadStructure(getIntent().getData().toString(), this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void StructureLoaded(String xml) {
		List<Location> locations = new ArrayList<Location>();
		try {
			Element root = ParseUtil.parseXml(xml, "locations");
			NodeList elements = root.getElementsByTagName("location");
			for (int index = 0; index < elements.getLength(); index++) {
				Element element = (Element) elements.item(index);
				// A missing latitude or longitude comes back as an empty string and makes
				// parseDouble throw, so one bad location drops the whole feed.
				locations.add(new Location(element.getAttribute("name"),
						Double.parseDouble(element.getAttribute("latitude")),
						Double.parseDouble(element.getAttribute("longitude")),
						element.getAttribute("address1"), element.getAttribute("address2"),
						element.getAttribute("city"), element.getAttribute("state"), element.getAttribute("zip")));
			}
		} catch (Exception e) {
			StructureLoadError(e);
			return;
		}

		MapOverlay overlay = new MapOverlay(getResources().getDrawable(R.drawable.pin), this);
		overlay.addLocations(locations);
		mapView.getOverlays().add(overlay);
		// With no locations, showAll's bounds would keep their starting extremes and give a
		// meaningless centre.
		if (!locations.isEmpty()) {
			showAll(locations);
		}
	}

	/**
	 * centres the map on the locations and zooms out until they all show, with room around them;
	 * before the map view's first layout, once that layout has given it its size
	 */
	private void showAll(final List<Location> locations) {
		// Width 0 means the view has not been laid out yet; the listener removes itself so that
		// showAll runs exactly once more after layout.
		if (mapView.getWidth() == 0) {
			mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					mapView.removeOnLayoutChangeListener(this);
					showAll(locations);
				}
			});
			return;
		}
		// The bounds start at opposite extremes so that the first point sets all four.
		int top = Integer.MIN_VALUE, bottom = Integer.MAX_VALUE, right = Integer.MIN_VALUE, left = Integer.MAX_VALUE;
		for (Location location : locations) {
			GeoPoint point = location.getGeoPoint();
			top = Math.max(top, point.getLatitudeE6());
			bottom = Math.min(bottom, point.getLatitudeE6());
			right = Math.max(right, point.getLongitudeE6());
			left = Math.min(left, point.getLongitudeE6());
		}
		MapController controller = mapView.getController();
		controller.setZoom(ZOOM);
		// A single location has zero span and keeps zoom 14. Several locations are framed with
		// half as much span again, so a latitude spread of 10,000 microdegrees asks for 15,000.
		if (locations.size() > 1) {
			controller.zoomToSpan((top - bottom) * 3 / 2, (right - left) * 3 / 2);
		}
		// The centre is the midpoint of the bounds, so latitudes of 40,000,000 and 40,010,000
		// microdegrees centre on 40,005,000.
		controller.setCenter(new GeoPoint((top + bottom) / 2, (right + left) / 2));
	}

	@Override
	public void StructureLoadError(Exception e) {
		Log.e(TAG, "Locations Load Error: " + e.toString());
		AppUtil.showToast(this, getString(R.string.error_content_failed));
	}
}
