/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that the app calls. It draws no tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * The screen that holds a map view.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
