package com.lanmetra.thechurchapp;

import android.app.ListActivity;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ViewUtil;

/**
 * A list screen that is loading (0), showing its content (1) or showing an error (2). The layout
 * holds the list (android:id/list), R.id.loading_screen, and R.id.error_screen with its message in
 * R.id.error_title; the loading screen shows until content or an error arrives.
 */
public class StatefulListActivity extends ListActivity {
	public static final int VIEW_STATE_LOADING = 0;
	public static final int VIEW_STATE_CONTENT = 1;
	public static final int VIEW_STATE_ERROR = 2;

	private int viewState = VIEW_STATE_LOADING;

	public int getViewState() {
		return viewState;
	}

	public void showContent() {
		setViewState(VIEW_STATE_CONTENT);
	}

	public void showError(String message) {
		((TextView) findViewById(R.id.error_title)).setText(message);
		setViewState(VIEW_STATE_ERROR);
	}

	private void setViewState(int state) {
		viewState = state;
		ViewUtil.showConditionally(findViewById(R.id.loading_screen), state == VIEW_STATE_LOADING);
		ViewUtil.showConditionally(getListView(), state == VIEW_STATE_CONTENT);
		ViewUtil.showConditionally(findViewById(R.id.error_screen), state == VIEW_STATE_ERROR);
	}

	/**
	 * true when the screen runs as a tab of a sub-tabs screen
	 */
	public boolean isChildOfSubtabs() {
		return getParent() instanceof SubtabsActivity;
	}

	public ImageLoader getImageLoader() {
		return ((TheChurchApp) getApplication()).getImageLoader();
	}
}
