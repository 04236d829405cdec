package com.lanmetra.thechurchapp;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;
import com.lanmetra.util.LangUtil;

/**
 * A place of a locations feed, given in degrees.
 */
public class Location {
	public String name;

	private double latitude;
	private double longitude;
	private String[] address;

	/**
	 * address: the parts that the feed gives, first line first; empty parts are left out of the
	 * complete address
	 */
	public Location(String name, double latitude, double longitude, String... address) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddressLine1() {
		return address.length == 0 ? null : address[0];
	}

	public String getCompleteAddress() {
		StringBuilder complete = new StringBuilder();
		for (String part : address) {
			if (!LangUtil.isEmpty(part)) {
				complete.append(complete.length() == 0 ? "" : ", ").append(part.trim());
			}
		}
		return complete.toString();
	}

	/**
	 * the position in microdegrees
	 */
	public GeoPoint getGeoPoint() {
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * metres from the device's last known position, or -1 when none is known
	 */
	public float distanceFromCurrentLocation() {
		LocationManager manager = (LocationManager) TheChurchApp.getContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				android.location.Location current = manager.getLastKnownLocation(provider);
				if (current != null) {
					float[] distance = new float[1];
					android.location.Location.distanceBetween(current.getLatitude(), current.getLongitude(),
							latitude, longitude, distance);
					return distance[0];
				}
			}
		} catch (SecurityException e) {
			// the user has not allowed the app to know the position
		}
		return -1;
	}
}
