package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.os.Bundle;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

/**
 * Shown in place of MainActivity when the structure could not be loaded.
 */
public class FailureActivity extends Activity {
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.failure_activity);
	}
}
