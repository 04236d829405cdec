/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that the app calls. It draws no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one marker per item; a tap inside an item's marker focuses that item and goes to
 * onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus = null;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * bounds the marker so that its bottom centre stands on the position
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * reads the items through size() and createItem
	 */
	protected final void populate() {
		items.clear();
		for (int index = 0; index < size(); index++) {
			items.add(createItem(index));
		}
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	public Item getFocus() {
		return focus;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Point marker = new Point();
		// the last drawn marker lies on top
		for (int index = items.size() - 1; index >= 0; index--) {
			projection.toPixels(items.get(index).getPoint(), marker);
			if (defaultMarker.getBounds().contains(tap.x - marker.x, tap.y - marker.y)) {
				focus = items.get(index);
				return onTap(index);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point marker = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), marker);
			canvas.save();
			canvas.translate(marker.x, marker.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
