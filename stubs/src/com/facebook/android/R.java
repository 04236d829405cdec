/*
 * Stand-in for the Facebook SDK's resource class (com.facebook.android.R): the one drawable that the
 * app uses, which is the app's own facebook_icon.
 */
package com.facebook.android;

public final class R {
	public static final class drawable {
		public static final int facebook_icon = com.lanmetra.thechurchapp.mountzionbaptistchurch.R.drawable.facebook_icon;
	}
}
