/*
 * Turns table feed XML into a Table, with one TableRow per row element in document order.
 * getAttribute returns an empty string for a missing attribute, so name, alt and position are
 * never null, while thumbnail and date stay null when absent or blank.
 */
package com.lanmetra.thechurchapp;

import android.net.Uri;

import com.lanmetra.util.LangUtil;
import com.lanmetra.util.ParseUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;

/**
 * Reads a table feed:
 *
 * <pre>
 * &lt;table title="..."&gt;
 *   &lt;row name="..." alt="..." position="..." thumbnail="URL" date="yyyy-MM-dd"&gt;
 *     &lt;handler type="..." url="..."/&gt;
 *     &lt;priorityHandler type="..." url="..."/&gt;
 *   &lt;/row&gt;
 * &lt;/table&gt;
 * </pre>
 */
public class TableParser {

	public Table parse(String xml) throws Exception {
		Element root = ParseUtil.parseXml(xml, "table");

		Table table = new Table();
		table.headerTitle = root.getAttribute("title");
		// getElementsByTagName searches all descendants, not only direct children of the table.
		NodeList rows = root.getElementsByTagName("row");
		for (int index = 0; index < rows.getLength(); index++) {
			Element element = (Element) rows.item(index);
			TableRow row = new TableRow();
			row.name = element.getAttribute("name");
			row.alternative = element.getAttribute("alt");
			row.position = element.getAttribute("position");
			if (!LangUtil.isEmpty(element.getAttribute("thumbnail"))) {
				row.thumbnailUrl = Uri.parse(element.getAttribute("thumbnail"));
			}
			if (!LangUtil.isEmpty(element.getAttribute("date"))) {
				// A date the pattern cannot read throws ParseException, which fails the whole
				// table.
				row.date = new SimpleDateFormat("yyyy-MM-dd").parse(element.getAttribute("date"));
			}
			row.handler = NavigationHandler.fromElement(child(element, "handler"));
			row.priorityHandler = NavigationHandler.fromElement(child(element, "priorityHandler"));
			table.tableRows.add(row);
		}
		return table;
	}

	/**
	 * Returns the first matching descendant or null; fromElement turns null into a null handler.
	 */
	private static Element child(Element parent, String tag) {
		NodeList children = parent.getElementsByTagName(tag);
		return children.getLength() == 0 ? null : (Element) children.item(0);
	}
}
