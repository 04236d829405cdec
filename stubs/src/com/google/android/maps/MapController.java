/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that the app calls. It draws no tiles.
 */
package com.google.android.maps;

/**
 * Moves and zooms a map view; animateTo moves at once.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * zooms in as far as the spans, in microdegrees, still fit in the view
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = 21;
		while (zoom > 1 && (lonSpanE6 * MapView.pixelsPerMicrodegree(zoom) > mapView.getWidth()
				|| latSpanE6 * MapView.pixelsPerMicrodegree(zoom) > mapView.getHeight())) {
			zoom--;
		}
		setZoom(zoom);
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.requestLayout();
		mapView.invalidate();
		return mapView.zoom;
	}
}
