/*
 * Keeps one ApplicationInstance per app key in a static map and tracks which one is current.
 * getInstance creates entries on first use, setCurrentInstance switches, and getCurrentInstance
 * falls back to the "YOUR_APP_KEY" entry when none was set. An instance may also hold a
 * TabActivity so other code can show or hide its tab strip.
 */
package com.lanmetra.util;

import android.app.TabActivity;
import android.util.Log;

import java.util.HashMap;

/**
 * Represents a unique application instance (a new config, new content, new branding, etc.).
 */
public class ApplicationInstance {
	private static String TAG = "ApplicationInstance";
	private static HashMap<String, ApplicationInstance> instances = new HashMap<String, ApplicationInstance>();
	private static ApplicationInstance currentInstance = null;
	
	public static ApplicationInstance getCurrentInstance() {
		if(currentInstance == null) {
			currentInstance = getInstance("YOUR_APP_KEY", false);
		}
		Log.d(TAG, String.format("getCurrentInstance:: App Key: %s Is Sub App: %b", currentInstance.getAppKey(), currentInstance.getIsSubApp()));
		return currentInstance;
	}
	
	public static void setCurrentInstance(ApplicationInstance value) {
		// A null value is ignored, leaving the previous current instance in place.
		if(value != null) {
			currentInstance = value;
			Log.d(TAG, String.format("setCurrentInstance:: App Key: %s Is Sub App: %b", currentInstance.getAppKey(), currentInstance.getIsSubApp()));
		}
	}
	
	/**
	 * isSubApp counts only for a new key: after getInstance("a", true), getInstance("a", false)
	 * returns that same instance, still a sub app.
	 */
	public static ApplicationInstance getInstance(String appKey, Boolean isSubApp) {
		ApplicationInstance instance = instances.get(appKey);
		if(instance == null) {
			instance = new ApplicationInstance(appKey, isSubApp);
			instances.put(appKey, instance);
		}
		
		return instance;
	}
	
	protected ApplicationInstance(String appKey, Boolean isSubApp) {
		this.appKey = appKey;
		this.isSubApp = isSubApp;
	}
	
	// members
	private String appKey;
	private Boolean isSubApp;
	
	// getters and setters
	
	public String getAppKey() {
		return appKey;
	}
	
	public Boolean getIsSubApp() {
		return isSubApp;
	}
	
	// having a reference to the tab activity enables us to set visibility of the tab strip
	private TabActivity tabActivity = null;
	
	public void setTabActivity(TabActivity value) {
		tabActivity = value;
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE; does nothing until setTabActivity has
	 * supplied an activity.
	 */
	public void setTabVisibility(int visibility) {
		if(tabActivity != null) {
			tabActivity.getTabHost().getTabWidget().setVisibility(visibility);
		}
	}
}
