/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that the app calls. It draws no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: its projection is equirectangular, 256 * 2^zoom pixels to 360 degrees, with
 * the centre in the middle of the view. It draws its overlays, lays its children out at their
 * positions, and hands a tap to its overlays, the topmost first.
 */
public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	static double pixelsPerMicrodegree(int zoom) {
		return 256 * Math.pow(2, zoom) / 360E6;
	}

	public Projection getProjection() {
		final double pixelsPerMicrodegree = pixelsPerMicrodegree(zoom);
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				Point pixels = out == null ? new Point() : out;
				pixels.set((int) Math.round(getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerMicrodegree),
						(int) Math.round(getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerMicrodegree));
				return pixels;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2) / pixelsPerMicrodegree),
						(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2) / pixelsPerMicrodegree));
			}
		};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * a child with MapView.LayoutParams stands with its bottom centre at its position plus its
	 * offset; any other child at the top left
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point anchor = getProjection().toPixels(params.point, null);
				int x = anchor.x + params.x - width / 2;
				int y = anchor.y + params.y - height;
				child.layout(x, y, x + width, y + height);
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int index = overlays.size() - 1; index >= 0; index--) {
				if (overlays.get(index).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	/**
	 * places a child at a position
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
