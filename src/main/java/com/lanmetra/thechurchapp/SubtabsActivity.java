package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ApplicationInstance;

import java.util.List;

/**
 * Base tab screen. Nothing here calls configureTabHost, so a subclass must fill navItems and call
 * it; until then only the placeholder tab from initialize is shown.
 */
public abstract class SubtabsActivity extends TabActivity {

	private static final int MAX_TABS = 4;

	private static final String TAG = "SubtabsActivity";

	protected int LAYOUT = R.layout.subtabs;

	private static final int NOW_PLAYING_BUTTON = R.id.titlebar_now_playing_button;
	private static final int SUB_APP_BUTTON = R.id.titlebar_sub_app_button;

	protected int TITLE_BAR = R.id.subtabs_title_bar;

	protected List<NavigationItem> navItems;

	private TabHost tabs;

	private String feedUrl;



	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		initialize();
	}
	
	
	/**
	 * handle any remaining initialization
	 */
	protected void initialize() {
		// Asks for a 32-bit RGBA window surface before the content view is set.
		setupWindow();

		// set the contentview to the Subtabs template
		setContentView(LAYOUT);
		
		// Removes any existing tabs so the placeholder below is the only tab in the host.
		initializeTabHost();
		configureEmptyTabHost();

		// turn on the SubApp button if appropriate
		setupSubApp();
		
		// Like setupSubApp, this goes through getTitleBar, which throws if LAYOUT has no view with
		// the TITLE_BAR id.
		setupNowPlayingButton();
	}
	
	
	private void setupWindow() {
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	
	protected void initializeTabHost() {
		tabs = getTabHost();
		tabs.clearAllTabs();
	}

	

	/**
	 * populate the TabHost with a single, empty tab
	 */
	private void configureEmptyTabHost() {
		TabSpec emptyTab = tabs.newTabSpec("");
		emptyTab.setIndicator(new MainTabIndicator(this, new NavigationItem(false)));
		emptyTab.setContent(new Intent(this, EmptyActivity.class));
		tabs.addTab(emptyTab);
	}
	

	
	/**
	 * populate the TabHost with tabs for the navigation items
	 */
	protected void configureTabHost() {
		// limit the number of tabs
		if (navItems.size() > MAX_TABS) {
			navItems = navItems.subList(0, MAX_TABS);
		}

		// Advances only when a tab is added, so indices stay contiguous when an item's handler
		// fails and that item is skipped.
		int itemIndex = 0;
		for (NavigationItem navItem : navItems) {
			// create the Tab
			TabSpec tab = createTab(navItem, itemIndex, navItems.size());
			// add the tab to the TabHost
			if (tab != null) {
				tabs.addTab(tab);
				itemIndex++;
			}
		}
		// Index 0 is the first tab in the host, which is the placeholder from initialize unless a
		// subclass cleared the host first.
		setDefaultTab(0);
	}


	
	
	
	/**
	 * create a tab for the navigation item; returns null if its handler fails
	 */
	protected TabSpec createTab(NavigationItem navItem, int itemIndex, int numberOfItems) {
		// Returns null rather than throwing when the item's handler raises HandlerException;
		// callers must skip a null result.
		TabSpec spec = null;
		try {
			spec = tabs.newTabSpec(navItem.getName());
			spec.setIndicator(new SubtabIndicator(this, navItem.getName(), itemIndex, navItems.size()));
			spec.setContent(navItem.getNavigationHandler().getIntent(this));
		} catch (HandlerException e) {
			Log.e(TAG, e.toString());
			spec = null;
		}
		return spec;
	}
	
	
	private View.OnClickListener getSubAppOnClickListener() {
		final Activity activity = this;
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing this activity returns to whichever activity launched the sub-app
				// screen.
				activity.finish();
			}
			
		};
	}
	
	/**
	 * default click action for now playing OnClick events
	 */
	private View.OnClickListener getNowPlayingOnClickListener() {
		final Activity activity = this;
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance().show(activity);
			}
			
		};
	}
	
	/**
	 * toggle the sub-to-main navigation button in the title bar and set the onclick behavior
	 */
	private void setupSubApp() {
		boolean isSubApp = ApplicationInstance.getCurrentInstance().getIsSubApp();
		
		// the button is only shown for a subapp whose intent also asks for it
		boolean shouldShowSubAppButton = getIntent().getBooleanExtra("showSubAppButton", false);
		
		// The button is wired up only when both conditions hold; otherwise it keeps the visibility
		// the layout gives it.
		if (isSubApp && shouldShowSubAppButton) {
			View.OnClickListener onClick = getSubAppOnClickListener();
			getTitleBar().setTitleButtonClickListener(SUB_APP_BUTTON, onClick);
		}
	}
	
	/**
	 * toggle the Now Playing button in the title bar and set the onclick behavior
	 */
	private void setupNowPlayingButton() {
		View.OnClickListener onClick = getNowPlayingOnClickListener();
		getTitleBar().setTitleButtonClickListener(NOW_PLAYING_BUTTON, onClick);
	}

	
	
	/**
	 * The intent's "title" extra overrides everything. A null or blank argument falls back to
	 * "altTitle". If the result is still null or blank, nothing changes.
	 */
	protected void setTitle(String title) {
		String altTitle = getIntent().getStringExtra("altTitle");
		
		if (title == null || "".equals(title.trim()))
			title = altTitle;
		
		String navTitle = getIntent().getStringExtra("title");
		if (navTitle != null)
			title = navTitle;
		
		if (title == null || "".equals(title.trim()))
			return;
		
		super.setTitle(title);
		getTitleBar().setTitle(title);
	}

	

	/**
	 * Looked up on each call. A missing view throws instead of returning null, so a layout without
	 * TITLE_BAR fails during onCreate.
	 */
	protected TitleBar getTitleBar() {
		TitleBar titleBar = (TitleBar) this.findViewById(TITLE_BAR);
		if (titleBar == null) {
			throw new RuntimeException("Attempt to access the TitleBar, which is null");
		}
		return titleBar;
	}


	
	
	
	// MENU STUFF

	/**
	 * Handle initial creation of the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		ApplicationStructure.populateMenu(menu);
		return true;
	}

	/**
	 * Handle menu item selection
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		ApplicationStructure.menuItemSelected(item, this);
		return true;
	}
	
	
	
	@Override
    public void onPause() {
		super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Only a finishing activity reports that the app may close, not one destroyed for a
    	// configuration change.
    	if (isFinishing())
    		TheChurchApp.applicationMightClose();
    }






	
}
