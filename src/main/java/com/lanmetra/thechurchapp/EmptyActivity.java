package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.os.Bundle;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

/**
 * The placeholder tab's content while a structure or feed loads.
 */
public class EmptyActivity extends Activity {
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.empty);
	}
}
