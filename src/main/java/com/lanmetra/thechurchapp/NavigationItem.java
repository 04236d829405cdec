package com.lanmetra.thechurchapp;

/**
 * A tab, sub-tab or menu entry of a structure: its name, its icon name and what it opens.
 */
public class NavigationItem {
	final boolean isMenuItem;
	String name;
	NavigationHandler navigationHandler;

	/** a key of MainTabIndicator's icons */
	public String icon;

	public NavigationItem(boolean isMenuItem) {
		this.isMenuItem = isMenuItem;
	}

	public String getName() {
		return name;
	}

	public NavigationHandler getNavigationHandler() {
		return navigationHandler;
	}
}
