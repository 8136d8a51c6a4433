/*
 * Holds a shop's details as read-only fields named after the server's capitalised keys. Renaming a
 * field breaks the mapping for parsers that match keys to field names. There are no setters, so
 * values come only from such field-level parsing. It is Serializable with a fixed
 * serialVersionUID, so it can travel in an Intent extra.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

import java.io.Serializable;
import java.util.List;

/** A shop as MallManager/GetCompanyModel gives it; CompanyPoint is "lng,lat". */
public class CompanyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CompanyName;
	private String CompanyContent;
	private String CompanyAddress;
	private String CompanyLinkMan;
	private String CompanyTEL;
	private String CompanyPoint;
	private String LogImageUrl;
	/**
	 * Left null when the key is missing from the reply, so callers should check it before
	 * iterating.
	 */
	private List<String> ContentImage;

	public String getCompanyName() {
		return CompanyName;
	}

	public String getCompanyContent() {
		return CompanyContent;
	}

	public String getCompanyAddress() {
		return CompanyAddress;
	}

	public String getCompanyLinkMan() {
		return CompanyLinkMan;
	}

	public String getCompanyTEL() {
		return CompanyTEL;
	}

	public String getCompanyPoint() {
		return CompanyPoint;
	}

	public String getLogImageUrl() {
		return LogImageUrl;
	}

	public List<String> getContentImage() {
		return ContentImage;
	}
}
