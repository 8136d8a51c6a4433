// Stand-in for afinal's AjaxParams (afinal is not served by any registry):
// the form fields of a POST, sent by util.FinalUitl as application/x-www-form-urlencoded.
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null)
			urlParams.put(key, value);
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}
}
