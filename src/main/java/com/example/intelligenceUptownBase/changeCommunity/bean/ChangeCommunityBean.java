package com.example.intelligenceUptownBase.changeCommunity.bean;

/**
 * 文件 {@link ChangeCommunityBean}
 * 功 能 ： 房屋列表信息。
 */
public class ChangeCommunityBean {

	/** 小区序号ID */
	private String CommunityID;


	/** 房屋ID */
	private String HouseID;
	/** 用户类型ID */
	private String UserTypeID;


	/** 用户ID */
	private String OwnerID;


	/** 省份ID */
	private String Province;
	/** 地市ID */
	private String City;

	/** 区县ID */
	private String AreaID;


	/** 省份姓名 */
	private String ProvinceName;
	/** 地市姓名 */
	private String CityName;
	/** 区县姓名 */
	private String AreaName;

	/** 省份姓名首字母 */
	private String ProvinceFirst;
	/** 地市姓名首字母 */
	private String CityFirst;
	/** 区县姓名首字母 */
	private String AreaFirst;


	/** 社区姓名 */
	private String CommunityName;

	/** 楼栋姓名 */
	private String BuilddingName;

	/** 房间姓名 */
	private String HouseName;


	/** 用户类型名称 */
	private String UserTypeName;

	/** 用户类型编码 */
	private String UserTypeCode;


	/**
	 * Plain holder for one house entry. Every field is a String and stays null until its setter
	 * runs, and no setter checks its input. The ID fields are kept as text, so compare them with
	 * equals and never with ==.
	 */
	public void setCommunityName(String communityName) {
		this.CommunityName = communityName;
	}

	public String getCommunityName() {
		return this.CommunityName;
	}

	/**
	 * The parameter is named buildding, and it fills BuilddingName. Keep that spelling in callers.
	 */
	public void setBuilddingName(String buildding) {
		this.BuilddingName = buildding;
	}

	public String getBuilddingName() {
		return this.BuilddingName;
	}

	public void setHouseName(String houseName) {
		this.HouseName = houseName;
	}

	public String getHouseName() {
		return this.HouseName;
	}


	/**
	 *
	 * @param houseID 房屋ID
	 */
	public void setHouseID(String houseID) {
		this.HouseID = houseID;
	}

	/** @return 房屋ID */
	public String getHouseID() {
		return this.HouseID;
	}

	/**
	 *
	 * @param userTypeName 用户类型名称
	 */
	public void setUserTypeName(String userTypeName) {
		this.UserTypeName = userTypeName;
	}

	/**
	 *
	 * @return 用户类型名称
	 */
	public String getUserTypeName() {
		return this.UserTypeName;
	}

	/**
	 *
	 * @param userTypeCode 用户类型编码
	 */
	public void setUserTypeCode(String userTypeCode) {
		this.UserTypeCode = userTypeCode;
	}

	/**
	 *
	 * @return 用户类型编码
	 */
	public String getUserTypeCode() {
		return this.UserTypeCode;
	}

	/**
	 *
	 * @param userTypeID 用户类型ID
	 */
	public void setUserTypeID(String userTypeID) {
		this.UserTypeID = userTypeID;
	}

	/**
	 *
	 * @return 用户类型ID
	 */
	public String getUserTypeID() {
		return this.UserTypeID;
	}

	/**
	 * CommunityID is stored as given. Null or empty values pass through unchecked.
	 */
	public void setCommunityID(String communityID) {
		this.CommunityID = communityID;
	}

	public String getCommunityID() {
		return this.CommunityID;
	}


	/**
	 *
	 * @param ownerID 用户ID
	 */
	public void setOwnerID(String ownerID) {
		this.OwnerID = ownerID;
	}

	/**
	 *
	 * @return 用户ID
	 */
	public String getOwnerID() {
		return this.OwnerID;
	}


	/**
	 *
	 * @param province 省份ID
	 */
	public void setProvince(String province) {
		// Province, City and AreaID hold IDs. The matching Name fields hold display names, and the
		// First fields hold initial letters. The three kinds are set separately, so nothing keeps
		// them consistent with each other.
		this.Province = province;
	}

	/**
	 *
	 * @return 省份ID
	 */
	public String getProvince() {
		return this.Province;
	}


	/**
	 *
	 * @param provinceName 省份姓名
	 */
	public void setProvinceName(String provinceName) {
		this.ProvinceName = provinceName;
	}

	/**
	 *
	 * @return 省份姓名
	 */
	public String getProvinceName() {
		return this.ProvinceName;
	}


	/**
	 *
	 * @param provinceFirst 省份姓名首字母
	 */
	public void setProvinceFirst(String provinceFirst) {
		// The initial-letter fields are plain strings with no length limit. Any grouping by first
		// letter depends on what the caller stores here.
		this.ProvinceFirst = provinceFirst;
	}

	/**
	 *
	 * @return 省份姓名首字母
	 */
	public String getProvinceFirst() {
		return this.ProvinceFirst;
	}


	/**
	 *
	 * @param city 地市ID
	 */
	public void setCity(String city) {
		this.City = city;
	}

	/**
	 *
	 * @return 地市ID
	 */
	public String getCity() {
		return this.City;
	}


	/**
	 *
	 * @param cityName 地市姓名
	 */
	public void setCityName(String cityName) {
		this.CityName = cityName;
	}

	/**
	 *
	 * @return 地市姓名
	 */
	public String getCityName() {
		return this.CityName;
	}



	/**
	 *
	 * @param cityFirst 地市姓名首字母
	 */
	public void setCityFirst(String cityFirst) {
		this.CityFirst = cityFirst;
	}

	/**
	 *
	 * @return 地市姓名首字母
	 */
	public String getCityFirst() {
		return this.CityFirst;
	}



	/**
	 *
	 * @param areaID 区县ID
	 */
	public void setAreaID(String areaID) {
		this.AreaID = areaID;
	}

	/**
	 *
	 * @return 区县ID
	 */
	public String getAreaID() {
		return this.AreaID;
	}


	/**
	 *
	 * @param areaName 区县姓名
	 */
	public void setAreaName(String areaName) {
		this.AreaName = areaName;
	}

	/**
	 *
	 * @return 区县姓名
	 */
	public String getAreaName() {
		return this.AreaName;
	}


	/**
	 *
	 * @param areaFirst 区县姓名首字母
	 */
	public void setAreaFirst(String areaFirst) {
		this.AreaFirst = areaFirst;
	}

	/**
	 *
	 * @return 区县姓名首字母
	 */
	public String getAreaFirst() {
		return this.AreaFirst;
	}

}
