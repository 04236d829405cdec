package com.lanmetra.thechurchapp;

import android.os.Bundle;
import android.util.Log;

import com.lanmetra.thechurchapp.api.Lanmetra;
import com.lanmetra.thechurchapp.api.StructureDelegate;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.AppUtil;

/**
 * The sub-tabs screen of a feed. The feed, at the intent's data URL, is a structure whose items
 * become the sub-tabs and whose title becomes the screen's title.
 */
public class SubtabsFeedActivity extends SubtabsActivity implements StructureDelegate {
	private static final String TAG = "SubtabsFeedActivity";

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		Lanmetra.getInstance().loadStructure(getIntent().getData().toString(), this);
	}

	@Override
	public void StructureLoaded(String xml) {
		ApplicationStructure feed = new ApplicationStructure();
		feed.parse(xml);
		if (feed.getNavigationItems() == null) {
			StructureLoadError(new Exception("The feed has no items"));
			return;
		}

		navItems = feed.getNavigationItems();
		// clears the placeholder tab, so that the first item becomes the default tab
		initializeTabHost();
		configureTabHost();
		setTitle(feed.getTitle());
	}

	@Override
	public void StructureLoadError(Exception e) {
		Log.e(TAG, "Feed Load Error: " + e.toString());
		AppUtil.showToast(this, getString(R.string.error_content_failed));
	}
}
