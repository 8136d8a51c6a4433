/*
 * Parses the raw answer once, in the constructor, into two fields using a small indexOf-based
 * scanner. memo is not extracted, and a null input leaves both fields null.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

/** Alipay's answer "resultStatus={..};memo={..};result={..}" taken apart. */
public class AliPayResult {
	private String resultStatus;
	private String result;

	public AliPayResult(String rawResult) {
		if (rawResult == null)
			return;
		resultStatus = value(rawResult, "resultStatus", false);
		result = value(rawResult, "result", true);
	}

	/** The text after key={ up to the next closing brace, or the last one when the value may hold braces. */
	private static String value(String raw, String key, boolean toLastBrace) {
		int start = raw.indexOf(key + "={");
		if (start < 0)
			return null;
		// Moves past the key and the two characters ={; for "a={xy}" and key a, start lands on x.
		start += key.length() + 2;
		// result takes the last brace so braces inside its value are kept.
		int end = toLastBrace ? raw.lastIndexOf('}') : raw.indexOf('}', start);
		// An end before start, including -1 when no brace follows, yields null instead of
		// throwing.
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
