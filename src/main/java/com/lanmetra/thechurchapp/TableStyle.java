/*
 * Converts table styles to and from ints by ordinal: plain 0, grouped 1.
 */
package com.lanmetra.thechurchapp;

public enum TableStyle {
	TABLE_STYLE_PLAIN, TABLE_STYLE_GROUPED;

	public int toInt() {
		return ordinal();
	}

	public static TableStyle fromInt(int value) {
		return values()[value];
	}
}
