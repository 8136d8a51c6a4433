/*
 * Plain mutable holder of the signed-in user's ids, names and house details; its setters change
 * only this object and never the saved prefs. MyApplication.onCreate fills every field from the
 * prefs, so each one is "" when nothing was saved, except IsChildorElder, which defaults to "0".
 */
package com.example.intelligenceUptownBase.base;

/** The signed-in user and the house the app shows, as MyApplication.user. */
public class User {
	/**
	 * BaseActivity.readUserId reloads this field from the prefs; the other fields change only
	 * through their setters.
	 */
	private String UserID;
	private String HouseID;
	private String UserType;
	private String OwnerId;
	private String CommunityName;
	private String BuildingName;
	private String HouseName;
	private String CommunityID;
	private String LoginTel;
	private String Paw;
	private String Name;
	private String AreaID;
	private String AreaName;
	/**
	 * City and Province hold ids, from the prefs keys cityID and provinceID, while CityName and
	 * ProvinceName hold the names.
	 */
	private String City;
	private String CityName;
	private String Province;
	private String ProvinceName;
	private String IsChildorElder;

	/**
	 * The getters return the fields as set, with no defaults of their own, so a User filled by
	 * anything other than MyApplication may return null.
	 */
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	public String getHouseID() {
		return HouseID;
	}

	public void setHouseID(String HouseID) {
		this.HouseID = HouseID;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String UserType) {
		this.UserType = UserType;
	}

	public String getOwnerId() {
		return OwnerId;
	}

	public void setOwnerId(String OwnerId) {
		this.OwnerId = OwnerId;
	}

	public String getCommunityName() {
		return CommunityName;
	}

	public void setCommunityName(String CommunityName) {
		this.CommunityName = CommunityName;
	}

	public String getBuildingName() {
		return BuildingName;
	}

	public void setBuildingName(String BuildingName) {
		this.BuildingName = BuildingName;
	}

	public String getHouseName() {
		return HouseName;
	}

	public void setHouseName(String HouseName) {
		this.HouseName = HouseName;
	}

	public String getCommunityID() {
		return CommunityID;
	}

	public void setCommunityID(String CommunityID) {
		this.CommunityID = CommunityID;
	}

	public String getLoginTel() {
		return LoginTel;
	}

	public void setLoginTel(String LoginTel) {
		this.LoginTel = LoginTel;
	}

	public String getPaw() {
		return Paw;
	}

	public void setPaw(String Paw) {
		this.Paw = Paw;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String AreaID) {
		this.AreaID = AreaID;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String AreaName) {
		this.AreaName = AreaName;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String CityName) {
		this.CityName = CityName;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String Province) {
		this.Province = Province;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String ProvinceName) {
		this.ProvinceName = ProvinceName;
	}

	public String getIsChildorElder() {
		return IsChildorElder;
	}

	public void setIsChildorElder(String IsChildorElder) {
		this.IsChildorElder = IsChildorElder;
	}
}
