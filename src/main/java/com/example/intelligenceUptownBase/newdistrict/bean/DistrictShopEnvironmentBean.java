package com.example.intelligenceUptownBase.newdistrict.bean;

/** A picture of a shop's premises (the pictures themselves come as CompanyBean.getContentImage()). */
public class DistrictShopEnvironmentBean {
}
