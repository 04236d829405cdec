/*
 * Fills each list row view from a TableRow. getView inflates rowLayout only when no recycled view
 * is offered and hands the row to setupReusableView, which sets the visibility of every optional
 * child on each call so a recycled view keeps nothing of its previous row. Style and section
 * titles must be set through setStyle and setSectionsMap after construction; until then the table
 * counts as not grouped and shows no section titles. Row thumbnails are loaded through the
 * application-wide ImageLoader held by TheChurchApp.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LangUtil;
import com.lanmetra.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Binds TableRow items to rowLayout. Style and section titles are set after construction.
 */
public class TableRowAdapter extends ArrayAdapter<TableRow> {

	private int rowLayout;
	private Context context;
	private List<TableRow> items;
	private Map<Integer, String> sectionTitles;
	private TableStyle style;
	
	
	public TableRowAdapter(Context context, int rowViewResourceId, List<TableRow> rows) {
		super(context, rowViewResourceId, rows);
		rowLayout = rowViewResourceId;
		this.context = context;
		items = rows;
	   
	}
	
	
	
	
	/**
	 * The trailing slot shows at most one of position text, thumbnail or date, in that priority,
	 * because each later check needs blankIndicator still true; a row with position "3" and a
	 * thumbnail URL shows only "3", and the indicator view is visible whenever one of the three
	 * was shown.
	 */
	private void setupReusableView(int position, View reusableView, TableRow row) {
		RelativeLayout container = (RelativeLayout) reusableView.findViewById(R.id.row_container);
		TextView sectionTitle = (TextView) reusableView.findViewById(R.id.section_title);
		TextView titleView = (TextView) reusableView.findViewById(R.id.row_name);
		TextView altView = (TextView) reusableView.findViewById(R.id.row_alt);
		TextView positionView = (TextView) reusableView.findViewById(R.id.row_position);
		TextView monthView = (TextView) reusableView.findViewById(R.id.row_month);
		TextView dayView = (TextView) reusableView.findViewById(R.id.row_dayOfMonth);
		ImageView thumbView = (ImageView) reusableView.findViewById(R.id.row_thumbnail);
		ImageView thumbViewBorder = (ImageView) reusableView.findViewById(R.id.row_thumbnail_border);
		View indicator = reusableView.findViewById(R.id.row_indicator);
		ImageView topPadding = (ImageView) reusableView.findViewById(R.id.row_padding_top);
		ImageView bottomPadding = (ImageView) reusableView.findViewById(R.id.row_padding_bottom);
		ImageView overlay = (ImageView) reusableView.findViewById(R.id.row_overlay);

		
		// grouped
		if (isGroupedStyle()) {
			// The only-row case is tested first because a single row is both first and last; with
			// three rows the overlays go top, middle, bottom.
			if (isOnlyRow()) {
				overlay.setImageResource(R.drawable.overlay_row);
			}
			else if (isFirstRow(position)) {
				overlay.setImageResource(R.drawable.overlay_row_top);
			}
			else if (isLastRow(position)) {
				overlay.setImageResource(R.drawable.overlay_row_bottom);
			}
			else {
				overlay.setImageResource(R.drawable.overlay_row_middle);
			}
		}
		
		// Grouped tables get padding above the first row and below the last one only.
		ViewUtil.showConditionally(topPadding, isGroupedStyle() && isFirstRow(position));
		ViewUtil.showConditionally(bottomPadding, isGroupedStyle() && isLastRow(position));
		
		// section title exists
		if (sectionTitles != null && sectionTitles.containsKey(position)) {
			// A section title mapped to this position takes the place of the top padding, so a
			// grouped first row with a title shows no top padding.
			topPadding.setVisibility(View.GONE);
			sectionTitle.setVisibility(View.VISIBLE);
			sectionTitle.setText(sectionTitles.get(Integer.valueOf(position)));	
		} else {
			sectionTitle.setVisibility(View.GONE);
		}
		
		titleView.setText(row.getName());
		
		// alt title exists
		boolean blankIndicator = true;
		if (!LangUtil.isEmpty(row.getAlternative())) {
			altView.setVisibility(View.VISIBLE);
			altView.setText(row.getAlternative());
			// With an alternative line the title loses its padding; without one it gets 12sp above
			// and 10sp below.
			titleView.setPadding(0, 0, 0, 0);
		} else {
			altView.setVisibility(View.GONE);
			titleView.setPadding(0, ViewUtil.pixelsFromSP(12), 0, ViewUtil.pixelsFromSP(10));
		}
		
		// known position exists
		if (!LangUtil.isEmpty(row.getPosition())) {
			positionView.setText(row.getPosition());
			positionView.setVisibility(View.VISIBLE);
			blankIndicator = false;
		} else {
			positionView.setVisibility(View.GONE);
		}
		
		
		if (row.getThumbnailUrl() != null && blankIndicator) {
			thumbView.setVisibility(View.VISIBLE);
			thumbViewBorder.setVisibility(View.VISIBLE);
			// The placeholder drawable is set first so a recycled view does not keep the previous
			// row's thumbnail.
			thumbView.setImageResource(R.drawable.detail_loader);
			getImageLoader().load(thumbView, row.getThumbnailUrl().toString(), true);
			blankIndicator = false;
		} else {
			thumbView.setVisibility(View.GONE);
			thumbViewBorder.setVisibility(View.GONE);
		}
		
	
		
		if (row.getDate() != null && blankIndicator) {
			monthView.setVisibility(View.VISIBLE);
			dayView.setVisibility(View.VISIBLE);
			// A row with a date but no position or thumbnail shows the upper-cased short month
			// name in the default locale, such as "MAR", above the day of the month, such as "14".
			SimpleDateFormat df = new SimpleDateFormat("MMM");
			String month = df.format(row.getDate());
			monthView.setText(month.toUpperCase());
			dayView.setText(String.valueOf(row.getDate().getDate()));
			blankIndicator = false;
		} else {
			monthView.setVisibility(View.GONE);
			dayView.setVisibility(View.GONE);
		}
		
		// do this last because we use the blankIndicator flag (!) to tell us so!
		if (blankIndicator) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	
	@Override
	public View getView(int position, View reusableView, ViewGroup parent) {
		if (reusableView == null) {
			reusableView = ViewUtil.inflate(rowLayout, null, getContext());
		}
		try {
			TableRow row = items.get(position);
			// A null entry is bound as an empty TableRow so the row view is still filled and
			// returned.
			if (row == null) {
				row = new TableRow();
			}
			
			setupReusableView(position, reusableView, row);
			
			
		} catch (Resources.NotFoundException e) {
			// A resource missing while binding is logged, and the partly bound view is still
			// returned.
			Log.e("TableRowAdapter", e.toString());			
		}
		return reusableView;
	}
	
	/**
	 * returns true if the given position is the first row in the list of rows
	 */
	public boolean isFirstRow(int row) {
		return row == 0;
	}
	

	/**
	 * returns true if the given position is the last row in the list of rows
	 */
	public boolean isLastRow(int row) {
		// For an empty list this compares with -1, so no position counts as last.
		return row == items.size() - 1;
	}
	
	
	
	/**
	 * returns true if the current list has only one row
	 */
	public boolean isOnlyRow() {
		return items.size() == 1;
	}
	

	
	/**
	 * returns true if this adapter is designed for a grouped display
	 */
	public boolean isGroupedStyle() {
		// style stays null until setStyle is called, so an adapter without a style is drawn as
		// plain.
		return style == TableStyle.TABLE_STYLE_GROUPED;
	}


	
	private ImageLoader getImageLoader() {
		// This is the same loader that TableActivity clears on low memory and on destroy.
		return ((TheChurchApp) context.getApplicationContext()).getImageLoader();
	}


	public void setSectionsMap(Map<Integer, String> sectionMap) {
		// Keys are list positions; a null map, the default, shows no section titles.
		this.sectionTitles = sectionMap;
	}
	
	public void setStyle(int value) {
		style = TableStyle.fromInt(value);
	}
	
}
