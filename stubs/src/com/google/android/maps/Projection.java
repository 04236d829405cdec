/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that the app calls. It draws no tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns positions into the map view's pixels and back.
 */
public interface Projection {
	/** fills out, or a new Point when out is null, and returns it */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
