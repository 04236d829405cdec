/*
 * Hosts the app's main tabbed screen and fills its tabs from an application structure. onCreate
 * sets the state from connectivity and lock checks. In the normal state it shows one placeholder
 * tab and asks the Lanmetra API to load the structure from the "structure" extra, with this
 * activity as the callback. StructureLoaded parses the XML, publishes it as the shared structure
 * and builds up to five tabs from its navigation items, while a load error opens FailureActivity.
 * Offline and locked states skip the load and build tabs from whatever shared structure already
 * exists. onResume makes this screen's instance and structure the current ones again.
 */
package com.lanmetra.thechurchapp;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.lanmetra.thechurchapp.api.StructureDelegate;
import com.lanmetra.thechurchapp.api.Lanmetra;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ApplicationInstance;

import java.util.List;

public class MainActivity extends TabActivity implements StructureDelegate {
	/**
	 * applicationState starts NORMAL; checkConnectivity may set OFFLINE and checkLockedState runs
	 * after it and may set LOCKED, so a locked app that is also offline ends up LOCKED.
	 */
	private static final int APP_STATE_NORMAL = 0;
	private static final int APP_STATE_OFFLINE = 1;
	private static final int APP_STATE_LOCKED = 2;
	private static final int APP_STATE_ERROR = 3;

	private static final int SPLASH_LAYOUT = R.layout.main;
	private static final int OFFLINE_LAYOUT = R.layout.offline;
	private static final int FAILURE_LAYOUT = R.layout.failure;

	/**
	 * Navigation items past this count get no tab.
	 */
	private static final int MAX_TABS = 5;

	private static final String TAG = "MainActivity";

	private String structureUrl;

	private List<NavigationItem> navItems;

	/**
	 * Set by tabChanged to the selected tab's tag, which is the navigation item's name, or "" for
	 * the placeholder tab.
	 */
	public static String CurrentTabName = null;

	private int applicationState = APP_STATE_NORMAL;

	private TabHost tabs;

	// this screen's own app: made the current one again whenever it resumes
	private ApplicationInstance instance = ApplicationInstance.getCurrentInstance();
	/**
	 * Set only by StructureLoaded; onResume re-publishes it as the shared structure, so returning
	 * to this screen restores its own structure even if another screen replaced the shared one.
	 */
	private ApplicationStructure structure;
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Passing 0 for both animations disables the transition animation.
		this.overridePendingTransition(0, 0);
		this.checkConnectivity();
		this.checkLockedState();

		// Without extras structureUrl stays null and that null is what loadStructure receives.
		if (this.getIntent().getExtras() != null) {
			this.structureUrl = this.getIntent().getExtras().getString("structure");
		}

		if (this.applicationState == APP_STATE_NORMAL) {
			this.initializeNormalState();
		} else {
			// Offline or locked: no load is started, and configureLayout builds tabs from the
			// shared structure already present.
			configureLayout();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The new intent is not applied; the screen keeps its current tabs.
		AppUtil.debugToast("New Intent");
	}

	private void initializeNormalState() {
		setContentView(R.layout.main);
		
		initializeTabHost();
		// Gives the host a tab with tag "" so it has content before the structure arrives.
		configureEmptyTabHost(EmptyActivity.class);

		loadApplicationStructure();
	}

	private void loadApplicationStructure() {
		Lanmetra api = Lanmetra.getInstance();
		// The result comes back through StructureLoaded or StructureLoadError on this activity.
		api.loadStructure(this.structureUrl, MainActivity.this);
	}

	private void configureLayout() {
		switch (this.applicationState) {
		case APP_STATE_OFFLINE:
			setContentView(OFFLINE_LAYOUT);
			break;

		case APP_STATE_ERROR:
			setContentView(FAILURE_LAYOUT);
			break;

		default:
			setContentView(SPLASH_LAYOUT);
			break;
		}

		// Runs for every state, so the offline and failure layouts also get tabs built from the
		// shared structure.
		configureTabHost();
	}

	private void initializeTabHost() {
		// Fetched again on each call because setContentView may have replaced the content view and
		// the TabHost inside it.
		tabs = getTabHost();

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				tabChanged();
			}
		});
	}

	private void configureEmptyTabHost(Class emptyClass) {
		TabHost.TabSpec tab = tabs.newTabSpec("");
		tab.setIndicator(new MainTabIndicator(this, new NavigationItem(false)));
		tab.setContent(new Intent(this, emptyClass));
		tabs.addTab(tab);
	}

	private Intent getTabIntent(NavigationItem navItem) throws HandlerException {
		Intent intent = navItem.getNavigationHandler().getIntent(MainActivity.this, navItem.getName());
		// Every tab content intent carries showSubAppButton=true.
		intent.putExtra("showSubAppButton", true);
		
		return intent;
	}

	private void configureTabHost() {
		initializeTabHost();

		// configure tabs
		this.navItems = ApplicationStructure.getSharedStructure().getNavigationItems();

		// A structure with no navigation items gets a single MessageActivity tab plus the locked
		// alert.
		if (this.navItems == null) {
			configureEmptyTabHost(MessageActivity.class);

			TheChurchApp.showLockedAlert(this);
		} else {
			// For example, seven items become a subList of items 0 to 4, a view over the original
			// list.
			if (this.navItems.size() > MAX_TABS) {
				this.navItems = this.navItems.subList(0, MAX_TABS);
			}

			// An item whose intent fails is logged and skipped, so there can be fewer tabs than items.
			for (NavigationItem navItem : this.navItems) {
				// A HandlerException thrown by getTabIntent comes before addTab, so no partial tab
				// is added for that item.
				try {
					TabHost.TabSpec tab = tabs.newTabSpec(navItem.getName());
					tab.setIndicator(new MainTabIndicator(this, navItem));
					tab.setContent(getTabIntent(navItem));
					tabs.addTab(tab);
				} catch (HandlerException e) {
					e.printStackTrace();
					Log.e(TAG, e.toString());
				}
			}

			// configure background color
			this.setDefaultTab(0);
			this.tabs.setBackgroundColor(Color.WHITE);
		}
	}

	private void tabChanged() {
		Log.i(TAG, "tab " + tabs.getCurrentTabTag());
		MainActivity.CurrentTabName = tabs.getCurrentTabTag();
	}

	private void checkConnectivity() {
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network or one that is not connected both count as offline.
		if (network == null || !network.isConnected()) {
			this.applicationState = APP_STATE_OFFLINE;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The TheChurchApp launch flag limits runAnnouncements to the first start of a launch;
		// appDidFinishLaunching clears it afterwards.
		if (TheChurchApp.appIsLaunching()) {
			this.runAnnouncements();
			TheChurchApp.appDidFinishLaunching();
		}
	}

	private void runAnnouncements() {
		AppUtil.debugToast("Debug mode is ON");
	}

	private void checkLockedState() {
		if (TheChurchApp.appIsLocked()) {
			this.applicationState = APP_STATE_LOCKED;
		}
	}

	@Override
	public void StructureLoaded(String xml) {
		ApplicationStructure structure = new ApplicationStructure();
		structure.parse(xml);

		ApplicationStructure.setSharedStructure(structure);
		this.structure = structure;

		// Checks the object just published, which is the same structure parsed above.
		if (ApplicationStructure.getSharedStructure().didFailToLoad()) {
			this.StructureLoadError(new Exception("Structure did fail to load"));
		} else {
			configureLayout();
			
			// Only a successful load registers this activity as the current instance's tab
			// activity.
			ApplicationInstance.getCurrentInstance().setTabActivity(this);
		}
	}

	@Override
	public void StructureLoadError(Exception e) {
		Log.e(TAG, "Structure Load Error: " + e.toString());

		Intent intent = new Intent(this, FailureActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back does not return to a screen
		// with no tabs.
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		TheChurchApp.registerPause();
	}

	@Override
	public void onResume() {
		// Restores this screen's instance before super.onResume and before setTabVisibility, which
		// acts on whatever instance is current.
		ApplicationInstance.setCurrentInstance(instance);
		if (structure != null) {
			ApplicationStructure.setSharedStructure(structure);
		}
		ApplicationInstance.getCurrentInstance().setTabVisibility(View.VISIBLE);
		super.onResume();
		TheChurchApp.registerResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// isFinishing separates a real close from a destroy caused by a configuration change.
		if (this.isFinishing()) {
			TheChurchApp.applicationMightClose();
		}
	}
}
