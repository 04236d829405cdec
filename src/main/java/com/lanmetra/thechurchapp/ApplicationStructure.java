package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanmetra.util.ParseUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's structure, as the content server gives it:
 *
 * <pre>
 * &lt;structure title="..." tint="#RRGGBB"&gt;
 *   &lt;item name="..." icon="..." type="table|subtabs|map|app" url="..." key="..."/&gt;
 *   &lt;menu name="..." type="..." url="..."/&gt;
 * &lt;/structure&gt;
 * </pre>
 *
 * item elements are the tabs (or a sub-tabs screen's tabs), menu elements the options menu.
 */
public class ApplicationStructure {
	private static final String TAG = "ApplicationStructure";

	private static ApplicationStructure sharedStructure = new ApplicationStructure();

	private boolean failedToLoad = false;
	private String title;
	private int tintColor = 0;
	private List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
	private List<NavigationItem> menuItems = new ArrayList<NavigationItem>();

	public static ApplicationStructure getSharedStructure() {
		return sharedStructure;
	}

	public static void setSharedStructure(ApplicationStructure structure) {
		sharedStructure = structure;
	}

	/**
	 * The lock symbol locks the app and leaves no items; text that isn't a structure fails.
	 */
	public void parse(String xml) {
		if (TheChurchApp.APP_LOCK_SYMBOL.equals(xml.trim())) {
			TheChurchApp.setAppIsLocked(true);
			return;
		}

		try {
			Element root = ParseUtil.parseXml(xml, "structure");
			title = root.getAttribute("title");
			tintColor = ParseUtil.optionalHexColor(TAG, root.getAttribute("tint"));

			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					Element element = (Element) node;
					NavigationItem item = new NavigationItem("menu".equals(element.getTagName()));
					item.name = element.getAttribute("name");
					item.icon = element.getAttribute("icon");
					item.navigationHandler = NavigationHandler.fromElement(element);
					(item.isMenuItem ? menuItems : navigationItems).add(item);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			failedToLoad = true;
			navigationItems.clear();
			menuItems.clear();
		}
	}

	public boolean didFailToLoad() {
		return failedToLoad;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * null when there are none
	 */
	public List<NavigationItem> getNavigationItems() {
		return navigationItems.isEmpty() ? null : navigationItems;
	}

	/**
	 * 0 when the structure gives no colour
	 */
	public int getTintColor() {
		return tintColor;
	}

	/**
	 * adds the shared structure's menu items; an item's id is Menu.FIRST plus its index
	 */
	public static void populateMenu(Menu menu) {
		List<NavigationItem> items = sharedStructure.menuItems;
		for (int index = 0; index < items.size(); index++) {
			menu.add(Menu.NONE, Menu.FIRST + index, index, items.get(index).getName());
		}
	}

	/**
	 * opens a menu item that populateMenu added
	 */
	public static void menuItemSelected(MenuItem menuItem, Activity activity) {
		int index = menuItem.getItemId() - Menu.FIRST;
		List<NavigationItem> items = sharedStructure.menuItems;
		if (index >= 0 && index < items.size()) {
			NavigationItem item = items.get(index);
			NavigationHandler.loadHandler(TAG, item.getNavigationHandler(), item.getName(), activity);
		}
	}
}
