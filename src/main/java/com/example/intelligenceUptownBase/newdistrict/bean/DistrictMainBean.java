package com.example.intelligenceUptownBase.newdistrict.bean;

/** A group of the mall tab's goods; the tab declares a list of them and fills none. */
public class DistrictMainBean {
}
