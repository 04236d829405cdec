package com.lanmetra.thechurchapp;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ViewUtil;

/**
 * A sub-tab's label. The first and the last of the count tabs get the bar's edges.
 */
public class SubtabIndicator extends LinearLayout {

	public SubtabIndicator(Context context, String label, int index, int count) {
		super(context);
		ViewUtil.inflate(R.layout.subtabs_indicator, this, context);
		((TextView) findViewById(R.id.tab_label)).setText(label);

		if (index == 0) {
			setBackgroundResource(R.drawable.subtab_edge_left);
		} else if (index == count - 1) {
			setBackgroundResource(R.drawable.subtab_edge_right);
		} else {
			setBackgroundResource(R.drawable.subtab_bar);
		}
	}
}
