/*
 * Shows a list screen whose rows come from a structure feed named by the launching intent's data
 * URI. onCreate lets a subclass pick layouts through setLayout, then asks the Lanmetra API to load
 * the feed with this activity as delegate, and the API answers through StructureLoaded or
 * StructureLoadError. A parsed Table goes through displayContent, whose
 * configureContentForDisplay, setupTableRowAdapter, getTableStyle and getRowPositionOffset hooks
 * let subclasses change content, style and click mapping.
 */
package com.lanmetra.thechurchapp;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lanmetra.thechurchapp.api.StructureDelegate;
import com.lanmetra.thechurchapp.api.Lanmetra;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

public class TableActivity extends StatefulListActivity implements StructureDelegate {

	private static final String TAG = "TableActivity";

	protected int layout;
	protected int rowLayout;
	protected int backgroundResource;
	protected Table table;
	
	

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// setLayout must run before setContentView, since layout and backgroundResource stay 0
		// until it assigns them.
		setLayout();
		setContentView(layout);
		getWindow().setBackgroundDrawableResource(backgroundResource);
		// Fails here because the next line dereferences the intent data to get the feed URL.
		throwIfDataIsNull();
		String feedUrl = getIntent().getData().toString();
		Log.i(TAG, feedUrl);
    	loadData(feedUrl);
    }
	
	@Override
    public void onResume() {
		super.onResume();
		// reload after an error
		if (getViewState() == VIEW_STATE_ERROR) {
			// Only an activity left in the error state loads again; one that loaded its table
			// keeps it on resume.
			String feedUrl = getIntent().getData().toString();
			Log.i(TAG, feedUrl);
	    	loadData(feedUrl);
		}
    }
	
	
	// MENU STUFF
	
    /**
     * Handle initial creation of the menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // When this list sits inside a subtabs screen the application menu items are not added
        // here.
        if (!isChildOfSubtabs())
        	ApplicationStructure.populateMenu(menu);
    	return true;
    }
    
    /**
     * Handle menu item selection
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        ApplicationStructure.menuItemSelected(item, this);
        return true;
    }
	
	
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// handle clicks
		int rowPosition = getRowPositionOffset(position);
		// The clicked position is first mapped through getRowPositionOffset, so a subclass that
		// puts extra rows above the table can shift it back; the row's priorityHandler wins over
		// its ordinary handler when set.
		TableRow row = table.tableRows.get(rowPosition);
		NavigationHandler.loadHandler(TAG, (row.priorityHandler == null ? row.handler : row.priorityHandler),
				table.tableRows.get(rowPosition).getName(), this);
	}
	
	
	protected void configureContentForDisplay() {
		// make any last minute alterations to the Table; will be overridden in subclasses
	}
	
	
	/**
	 * return the position in the list['s rows] that is equivalent to the position that 
	 * was clicked; will be overridden in subclasses
	 */
	protected int getRowPositionOffset(int position) {
		return position;
	}

	@Override
	public void StructureLoaded(String xml) {
		TableParser tableParser = new TableParser();
		try {
			// Any exception from parsing or from displaying the parsed table goes to
			// StructureLoadError, so the user sees the error message rather than a crash.
			table = tableParser.parse(xml);
			displayContent();
		} catch (Exception e) {
			StructureLoadError(e);
		}
	}
	
	
	@Override
	public void StructureLoadError(Exception e) {
		e.printStackTrace();
		Log.e(TAG, "Structure Load Error: " + e.toString());
		showError("There is a problem with this content.  Try accessing it again later.");
	}
	
	@Override
	public void onLowMemory() {
		getImageLoader().clearCache();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Image requests still queued for this screen's rows are dropped once it is destroyed.
		getImageLoader().clearQueue();

    	if (isFinishing())
    		TheChurchApp.applicationMightClose();
	}

	
	private void loadData(String feedUrl) {
		Lanmetra api = Lanmetra.getInstance();
        api.loadStructure(feedUrl, this);
	}
	
	
	private void displayContent() {
		setTitle(table.headerTitle);
		// Subclass changes run before the adapter is built, so the adapter is created from the
		// changed rows.
		configureContentForDisplay();
		setupTableRowAdapter();
		showContent();
	}
	
	protected void setupTableRowAdapter() {
		TableRowAdapter adapter = new TableRowAdapter(this, rowLayout, table.tableRows);
		adapter.setStyle(getTableStyle().toInt());
		setListAdapter(adapter);	
	}
	
	protected TableStyle getTableStyle() {
		return TableStyle.TABLE_STYLE_PLAIN;
	}
	
	
	protected void setLayout() {
		// plain; override in subclasses
		this.layout = R.layout.table_plain;
		this.rowLayout = R.layout.table_row_plain;
		this.backgroundResource = R.color.plain_background;
	}	
	

	/**
	 * throws an exception if the external data is not passed to the new Activity
	 */
	private void throwIfDataIsNull() {
		if (getIntent().getData() == null) {
			throw new RuntimeException("TableActivity received no data.");
		}
	}

}
