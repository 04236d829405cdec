package com.lanmetra.thechurchapp;

import java.util.ArrayList;
import java.util.List;

/**
 * A table feed: its title and its rows.
 */
public class Table {
	public String headerTitle;
	public List<TableRow> tableRows = new ArrayList<TableRow>();
}
