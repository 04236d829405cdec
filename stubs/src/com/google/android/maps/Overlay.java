/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that the app calls. It draws no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map that may take taps.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** true when the tap is handled */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
