/*
 * Draws a marker for each Location on a Google Maps MapView and opens a popup for a tapped marker.
 * addLocations turns each Location into an OverlayItem at integer microdegree coordinates and
 * remembers which Location each item came from, then calls populate so the base class reads the
 * items through size and createItem. A tap on a marker looks up its Location, pins one reused
 * popup just above the marker, fills it, and animates the map so the popup sits centred. A tap
 * that hits no marker removes the popup. Clicking the popup opens LocationDetailActivity for that
 * Location.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapOverlay extends ItemizedOverlay<OverlayItem> {
	private static final String TAG = "MapOverlay";
	private static final int LOCATIONS_MAP_DIALOG_LAYOUT = R.layout.locations_map_dialog;
	private static final int LOCATION_NAME = R.id.location_title;
	private static final int LOCATION_ADDRESS = R.id.location_address;
	private static final int LOCATION_DISTANCE = R.id.location_distance;

	/**
	 * Kept in step with the locations map: the list gives the index order the base class reads,
	 * and the map leads from a tapped item back to its Location.
	 */
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private HashMap<OverlayItem, Location> locations = new HashMap<OverlayItem, Location>();
	private Context context = null;
	/**
	 * One popup view, inflated on first use and moved between markers.
	 */
	private ViewGroup popup = null;
	private Drawable defaultMarker;

	public MapOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom sets the marker's bounds so its bottom centre sits on the map point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
		this.defaultMarker = defaultMarker;
	}

	public void addLocations(List<Location> locations) {
		for (int index = 0; index < locations.size(); index++) {
			Location location = locations.get(index);
			// Coordinates become microdegrees, e.g. latitude 40.7128 gives 40712800; the int cast
			// truncates any further fraction.
			GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			OverlayItem item = new OverlayItem(point, location.name, location.getAddressLine1());
			overlays.add(item);

			this.locations.put(item, location);
		}
		// populate is called once after the whole batch so the base class rebuilds its items from
		// size and createItem.
		populate();
	}

	public int size() {
		return overlays.size();
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// The base class hit-tests the point and consults onTap(int), which here accepts every
		// hit, so tapped is true whenever a marker was hit.
		boolean tapped = super.onTap(point, mapView);

		if (tapped) {
			OverlayItem item = this.getFocus();
			Location location = locations.get(item);
			// Falls back to the map's context if none was given to the constructor.
			context = context == null ? mapView.getContext() : context;

			displayLocationPopup(mapView, location);

		} else {
			if (popup != null) {
				resetPopup(mapView);
			}
		}

		return tapped;
	}

	@Override
	protected OverlayItem createItem(int index) {
		// An index past the end gives null rather than an exception.
		return(index >= overlays.size()) ? null : overlays.get(index);
	}

	@Override
	protected boolean onTap(int index) {
		return(true);
	}

	private void setupLocationView(View layout, Location location) {
		location.distanceFromCurrentLocation();
		setTextViewText(layout, LOCATION_NAME, location.name, location);
		setTextViewText(layout, LOCATION_ADDRESS, location.getCompleteAddress(), location);

		layout.setOnClickListener(getOnClickListener(location));
	}
	
	private void setTextViewText(View layout, int textViewId, String text, Location location) {
		TextView textView = (TextView) layout.findViewById(textViewId);
		textView.setText(text);
	}

	private View.OnClickListener getOnClickListener(Location location) {
		// The listener keeps the context as it stands when the popup is filled.
		final Context context = this.context;
		
		return new View.OnClickListener() {
			public void onClick(View clickedView) {
				Intent intent = LocationDetailActivity.getIntentForLocation(context, location);
				context.startActivity(intent);
			}
		};
	}

	private MapView.LayoutParams getPopupPositioning(MapView map, Location location) {
		int markerHeight = this.defaultMarker.getIntrinsicHeight();
		
		// Anchored at the location's point with a y offset of minus the marker height and
		// BOTTOM_CENTER, so the popup's bottom edge sits at the top of the marker.
		return new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				 					    ViewGroup.LayoutParams.WRAP_CONTENT,
				 					    location.getGeoPoint(), 0, -markerHeight,
				 					    MapView.LayoutParams.BOTTOM_CENTER);
	}

	private GeoPoint getTargetGeoPointFromProjection(Projection projection, Location location) {
		Point target = new Point();
		projection.toPixels(location.getGeoPoint(), target);
		// Moving the target up by half the popup's measured height makes the map centre on the
		// popup's middle; a 200 px popup puts the target 100 px above the marker point.
		target.offset(0, -(this.popup.getMeasuredHeight() / 2));
		
		return projection.fromPixels(target.x, target.y);
	}

	private void resetPopup(MapView mapView) {
		if (this.popup == null) {
			// Inflated with no parent so it can be added to the MapView afterwards.
			this.popup = (ViewGroup) ViewUtil.inflate(LOCATIONS_MAP_DIALOG_LAYOUT, null, context);
		}
		
		// Removing the popup before it is re-added keeps it from being attached twice.
		mapView.removeView(popup);
	}

	private void displayLocationPopup(MapView mapView, Location location) {
		// Order matters: detach, reposition, fill, attach, measure, and only then compute the
		// animation target, which needs the measured height.
		this.resetPopup(mapView);
		
		this.popup.setLayoutParams(this.getPopupPositioning(mapView, location));
		this.setupLocationView(this.popup, location);
		mapView.addView(this.popup);
		
		// Measuring with UNSPECIFIED gives the popup a measured height at once, before a layout
		// pass, for getTargetGeoPointFromProjection to use.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		GeoPoint target = this.getTargetGeoPointFromProjection(mapView.getProjection(), location);
		mapView.getController().animateTo(target);
	}
}
