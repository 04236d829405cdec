package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.LangUtil;

import org.w3c.dom.Element;

/**
 * What a navigation item or a table row opens: a type and the URL of its content. The types are
 * table (TableActivity), subtabs (SubtabsFeedActivity), map (LocationsMapActivity) and app,
 * another app's structure opened in MainActivity as a sub-app with the given key.
 */
public class NavigationHandler {
	private String type;
	private String url;
	private String appKey;

	NavigationHandler(String type, String url, String appKey) {
		this.type = type;
		this.url = url;
		this.appKey = appKey;
	}

	/**
	 * reads the type, url and key attributes; null when the element names no type
	 */
	static NavigationHandler fromElement(Element element) {
		if (element == null || LangUtil.isEmpty(element.getAttribute("type"))) {
			return null;
		}
		return new NavigationHandler(element.getAttribute("type"), element.getAttribute("url"),
				element.getAttribute("key"));
	}

	/**
	 * the intent with the item's name in the altTitle extra
	 */
	public Intent getIntent(Context context, String altTitle) throws HandlerException {
		Intent intent = getIntent(context);
		intent.putExtra("altTitle", altTitle);
		return intent;
	}

	public Intent getIntent(Context context) throws HandlerException {
		if (LangUtil.isEmpty(url)) {
			throw new HandlerException("The " + type + " handler has no URL");
		}

		if ("table".equals(type)) {
			return new Intent(context, TableActivity.class).setData(Uri.parse(url));
		} else if ("subtabs".equals(type)) {
			return new Intent(context, SubtabsFeedActivity.class).setData(Uri.parse(url));
		} else if ("map".equals(type)) {
			return new Intent(context, LocationsMapActivity.class).setData(Uri.parse(url));
		} else if ("app".equals(type)) {
			ApplicationInstance.setCurrentInstance(ApplicationInstance.getInstance(appKey, true));
			return new Intent(context, MainActivity.class).putExtra("structure", url);
		}
		throw new HandlerException("Unknown handler type: " + type);
	}

	/**
	 * Starts the handler's screen. When it has none, the user is told so.
	 */
	public static void loadHandler(String tag, NavigationHandler handler, String name, Activity activity) {
		try {
			if (handler == null) {
				throw new HandlerException("No handler for " + name);
			}
			activity.startActivity(handler.getIntent(activity, name));
		} catch (HandlerException e) {
			Log.e(tag, e.toString());
			AppUtil.showToast(activity, activity.getString(R.string.error_handler_content));
		}
	}
}
