package com.lanmetra.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

	/**
	 * With a parent, the layout is attached to it and the parent is returned; without one, the
	 * layout's own root is returned.
	 */
	public static View inflate(int layout, ViewGroup parent, Context context) {
		return LayoutInflater.from(context).inflate(layout, parent);
	}

	public static void showConditionally(View view, boolean show) {
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public static int pixelsFromSP(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				Resources.getSystem().getDisplayMetrics());
	}
}
