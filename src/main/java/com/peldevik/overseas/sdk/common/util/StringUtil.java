/*
 * Text helpers: isEmpty counts blank text as empty, and decodeHtml replaces &amp; last, so
 * "&amp;lt;" becomes "&lt;", not "<".
 */
package com.peldevik.overseas.sdk.common.util;

public class StringUtil {

	/** True for null or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Turns the HTML entities of server text back into markup. */
	public static String decodeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}
}
