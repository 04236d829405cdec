package com.lanmetra.util;

public class LangUtil {

	/**
	 * true for null and for text that is only white space
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
