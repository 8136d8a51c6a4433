/*
 * Holds one building's name and ID as plain strings, set and read through getters and setters that
 * do no checking, so either value stays null until it is set.
 */
package com.example.intelligenceUptownBase.changeCommunity.bean;

/**
 * 文件 {@link com.example.intelligenceUptownBase.changeCommunity.bean.ChooseBuildBean}
 * 功 能 ：小区楼栋
 */
public class ChooseBuildBean {
    // 楼栋名称
    private String BuilddingName;
    // 楼栋ID
    private String BuilddingId;

    public String getBuilddingName() {
        return BuilddingName;
    }

    public void setBuilddingName(String buildName) {
        BuilddingName = buildName;
    }

    public String getBuilddingId() {
        return BuilddingId;
    }

    public void setBuilddingId(String buildingID) {
        BuilddingId = buildingID;
    }

}
