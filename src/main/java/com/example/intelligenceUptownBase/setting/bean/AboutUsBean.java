package com.example.intelligenceUptownBase.setting.bean;

/** About/GetAbout's answer (AboutUsActivity keeps a field of it). */
public class AboutUsBean {
}
