package com.lanmetra.thechurchapp;

import android.net.Uri;

import java.util.Date;

/**
 * One row of a table feed. Every part but the name is optional; a tap opens priorityHandler when
 * the row has one, else handler.
 */
public class TableRow {
	String name;
	String alternative;
	String position;
	Uri thumbnailUrl;
	Date date;

	public NavigationHandler handler;
	public NavigationHandler priorityHandler;

	public String getName() {
		return name;
	}

	public String getAlternative() {
		return alternative;
	}

	public String getPosition() {
		return position;
	}

	public Uri getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Date getDate() {
		return date;
	}
}
