package com.example.intelligenceUptownBase.newdistrict.bean;

/** A cell of the category grid (the grid shows MoreGoodSortBean names). */
public class SeparateAdapterBean {
}
