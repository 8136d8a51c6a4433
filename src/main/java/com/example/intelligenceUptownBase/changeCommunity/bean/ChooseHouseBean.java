/*
 * Holds one room's name and ID together with the resident's phone number and ID, all as strings.
 * The accessors do no checking, so any value stays null until set. The room name is read through
 * gethHouseName, and there is no getHouseName.
 */
package com.example.intelligenceUptownBase.changeCommunity.bean;

/**
 * 文件 {@link ChooseHouseBean}
 * 功 能 ：小区房号查询
 */
public class ChooseHouseBean {
    // 房间名称
    private String HouseName;
    // 房间名称ID
    private String HouseId;
    // 住户人手机号码
    private String OwnerPhone;
    // 住户人ID
    private String OwnerID;


    public String gethHouseName() {
        return HouseName;
    }

    public void setHouseName(String houseName) {
        HouseName = houseName;
    }

    public String getHouseId() {
        return HouseId;
    }

    public void setHouseId(String houseId) {
        HouseId = houseId;
    }

    public String getOwnerPhone() {
        return OwnerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        OwnerPhone = ownerPhone;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(String ownerID) {
        OwnerID = ownerID;
    }
}
