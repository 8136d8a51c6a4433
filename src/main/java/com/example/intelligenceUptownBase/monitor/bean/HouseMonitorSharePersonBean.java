/*
 * Holds one person a camera is shared with, as three string fields that are null until their
 * setters run. HouseMonitorSharePersonAdapter reads only the mobile number for display.
 */
package com.example.intelligenceUptownBase.monitor.bean;

public class HouseMonitorSharePersonBean {

    private String UserID;
    private String UserName;
    private String UserMobile;

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setUserMobile(String UserMobile) {
        this.UserMobile = UserMobile;
    }

    public String getUserMobile() {
        return this.UserMobile;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserName() {
        return this.UserName;
    }

}
