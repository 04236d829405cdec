/*
 * Shows a location's name as the window title and heading, with its complete address below. The
 * name and address arrive as intent extras set by getIntentForLocation, so the screen never needs
 * the Location object itself.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

/**
 * A location's name and address.
 */
public class LocationDetailActivity extends Activity {

	/**
	 * The address is flattened here into one comma-separated string.
	 */
	public static Intent getIntentForLocation(Context context, Location location) {
		return new Intent(context, LocationDetailActivity.class)
				.putExtra("name", location.name)
				.putExtra("address", location.getCompleteAddress());
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.location_detail);
		setTitle(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.location_detail_title)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.location_address)).setText(getIntent().getStringExtra("address"));
	}
}
