/*
 * Holds one delivery address of a user: the contact name and mobile, and the region as province,
 * city and area, each kept as an id and a display name. It also holds the street address and the
 * default flag. Every field is text, and most have both a getter and a setter, so the same object
 * can be filled from a reply and edited for sending back.
 */
package com.example.intelligenceUptownBase.newdistrict.delivery.bean;

/** A delivery address of a user, as Shippingaddress/* read and write it; isdefault "1" marks the default one. */
public class DeliveryAddressBean {
	private String autoid;
	private String name;
	private String mobile;
	private String code;
	/**
	 * Each region level is stored twice, as an id and a name. Setting one without the other leaves
	 * them disagreeing.
	 */
	private String provinceid;
	private String provincename;
	private String cityid;
	private String cityname;
	private String areaid;
	private String areaname;
	private String address;
	private String isdefault;
	/**
	 * userid and state have setters but no getters, so the object only ever has them written in,
	 * for example before it is sent.
	 */
	private String userid;
	private String state;

	public String getAutoid() {
		return autoid;
	}

	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setState(String state) {
		this.state = state;
	}
}
