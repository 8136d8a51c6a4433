// Stand-in for the Baidu POI search SDK (a search server that can't be had here): one place found.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
}
