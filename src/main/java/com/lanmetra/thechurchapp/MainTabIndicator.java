/*
 * Builds the view that labels one main tab, showing a navigation item's name and an icon looked up
 * by the item's icon string. A static table built once per class load maps icon names to drawable
 * resources. Most names also have a "_selected" key. The constructor inflates tab_indicator into
 * this layout, sets the label and the unselected icon, and drawableStateChanged swaps between the
 * plain and "_selected" drawables as the tab's selection changes. Items whose icon name is not in
 * the table get no image and no swapping.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ViewUtil;

import java.util.HashMap;

public class MainTabIndicator extends LinearLayout {
	private NavigationItem navItem;
	private View tab;
	private ImageView icon;

	/**
	 * Builds a new map on each call; keys are the icon names navigation items use, and a selected
	 * variant is the same key with "_selected" appended, for example "map" and "map_selected".
	 */
	public static HashMap<String, Integer> setIcons() {
		HashMap<String, Integer> iconHash = new HashMap<String, Integer>();

		iconHash.put("listen", R.drawable.listen);
		iconHash.put("radio", R.drawable.radio);
		iconHash.put("media", R.drawable.media);
		iconHash.put("notebook", R.drawable.notebook);
		iconHash.put("favorites", R.drawable.favorites);
		iconHash.put("more", R.drawable.more);
		iconHash.put("blog", R.drawable.blog);
		iconHash.put("microphone", R.drawable.microphone);
		iconHash.put("events", R.drawable.events);
		iconHash.put("video", R.drawable.video);
		iconHash.put("connect", R.drawable.connect);
		iconHash.put("star", R.drawable.star);
		iconHash.put("about", com.facebook.android.R.drawable.facebook_icon);
		iconHash.put("clock", R.drawable.clock);
		iconHash.put("directions", R.drawable.directions);
		iconHash.put("gear", R.drawable.gear);
		iconHash.put("music", R.drawable.music);
		iconHash.put("exclusivehavenboat", R.drawable.exclusive_haven_boat);
		iconHash.put("exclusivehavenanchor", R.drawable.exclusivehavenanchor);
		iconHash.put("cart", R.drawable.cart);
		iconHash.put("globe", R.drawable.globe);

		iconHash.put("listen_selected", R.drawable.listen_selected);
		iconHash.put("radio_selected", R.drawable.radio_selected);
		iconHash.put("media_selected", R.drawable.media_selected);
		iconHash.put("notebook_selected", R.drawable.notebook_selected);
		iconHash.put("favorites_selected", R.drawable.favorites_selected);
		iconHash.put("more_selected", R.drawable.more_selected);
		iconHash.put("blog_selected", R.drawable.blog_selected);
		iconHash.put("microphone_selected", R.drawable.microphone_selected);
		iconHash.put("events_selected", R.drawable.events_selected);
		iconHash.put("video_selected", R.drawable.video_selected);
		iconHash.put("connect_selected", R.drawable.connect_selected);
		iconHash.put("star_selected", R.drawable.star_selected);
		iconHash.put("about_selected", R.drawable.about_selected);
		iconHash.put("clock_selected", R.drawable.clock_selected);
		iconHash.put("directions_selected", R.drawable.directions_selected);
		iconHash.put("gear_selected", R.drawable.gear_selected);
		iconHash.put("music_selected", R.drawable.music_selected);
		iconHash.put("exclusivehavenboat_selected", R.drawable.exclusive_haven_boat_selected);
		iconHash.put("exclusivehavenanchor_selected", R.drawable.exclusivehavenanchor_selected);
		iconHash.put("cart_selected", R.drawable.cart_selected);
		iconHash.put("globe_selected", R.drawable.globe_selected);

		iconHash.put("churches", R.drawable.churches);
		iconHash.put("churches_selected", R.drawable.churches_selected);

		iconHash.put("cross", R.drawable.cross);
		iconHash.put("cross_selected", R.drawable.cross_selected);

		iconHash.put("list", R.drawable.list);
		iconHash.put("list_selected", R.drawable.list_selected);

		iconHash.put("map", R.drawable.map);
		iconHash.put("map_selected", R.drawable.map_selected);

		iconHash.put("tv", R.drawable.tv);
		iconHash.put("tv_selected", R.drawable.tv_selected);

		iconHash.put("book", R.drawable.book);
		iconHash.put("book_selected", R.drawable.book_selected);

		iconHash.put("gallery", R.drawable.gallery);
		iconHash.put("gallery_selected", R.drawable.gallery_selected);

		iconHash.put("journal", R.drawable.journal);
		iconHash.put("journal_selected", R.drawable.journal_selected);

		iconHash.put("locations", R.drawable.locations);
		iconHash.put("locations_selected", R.drawable.locations_selected);

		return iconHash;
	}

	/**
	 * Filled once when the class initialises and shared by every indicator.
	 */
	private static HashMap<String, Integer> icons = setIcons();

	public MainTabIndicator(Context context, NavigationItem item) {
		super(context);
		// A null item leaves an empty layout with no inflated views; icon stays null, so
		// drawableStateChanged then does nothing.
		if (item != null)
		{
			navItem = item;
			tab = ViewUtil.inflate(R.layout.tab_indicator, this, context);
			
			// An icon name missing from the table leaves icon null, so only the label shows and
			// selection changes never touch the image.
			if ( item.icon != null) {
				Integer iconResource = icons.get(item.icon);
	
				if (iconResource != null) {
					icon = (ImageView) tab.findViewById(R.id.tab_icon);
					icon.setImageResource(iconResource);
				}
			}
	
			// A null name leaves whatever text the inflated label already holds.
			if (item.getName() != null) {
				TextView tv = (TextView) tab.findViewById(R.id.tab_label);
				tv.setText(item.getName());
			}
			
			// Requests a redraw now that the inflated child views have their contents.
			invalidate();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// icon is non-null only when the constructor found the item's icon name in the table.
		if (this.icon != null) {
			// isSelected follows the TabHost's selection; a selected "map" tab shows map_selected
			// and switches back to map when deselected.
			if (this.isSelected())
				this.icon.setImageResource(icons.get(this.navItem.icon + "_selected"));
			else
				this.icon.setImageResource(icons.get(this.navItem.icon));
		}
	}
}
