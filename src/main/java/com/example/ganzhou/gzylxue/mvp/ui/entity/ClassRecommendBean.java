package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** A recommended course shown by HomeRvAdapter. */
public class ClassRecommendBean {
    private String s_courseName;
    private String s_phoneImg;

    public String getS_courseName() { return s_courseName; }
    public String getS_phoneImg() { return s_phoneImg; }
}
