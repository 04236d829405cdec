package com.lanmetra.util;

import android.graphics.Color;
import android.util.Log;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class ParseUtil {

	/**
	 * returns the colour, or 0 for a value that isn't one
	 */
	public static int optionalHexColor(String tag, String hex) {
		try {
			return Color.parseColor(hex);
		} catch (RuntimeException e) {
			Log.w(tag, "Not a colour: " + hex);
			return 0;
		}
	}

	/**
	 * returns the root element of an XML document; throws on text that isn't XML or whose root
	 * isn't the given element
	 */
	public static Element parseXml(String xml, String rootTag) throws Exception {
		InputSource source = new InputSource(new StringReader(xml));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
		if (!rootTag.equals(root.getTagName())) {
			throw new Exception("Expected " + rootTag + ", not " + root.getTagName());
		}
		return root;
	}
}
