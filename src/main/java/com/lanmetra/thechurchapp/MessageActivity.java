/*
 * Shows the fixed error layout; MainActivity uses it as the single tab's content when the shared
 * structure has no navigation items.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.os.Bundle;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

public class MessageActivity extends Activity {
	private static final String TAG = "MessageActivity";
	private static final int LAYOUT = R.layout.error;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(LAYOUT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.isFinishing()) {

		}
	}
}
