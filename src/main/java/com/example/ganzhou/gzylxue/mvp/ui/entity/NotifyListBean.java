/*
 * Holds a notice's title, body and creation time as plain strings; DateUtils.stringToTime can turn
 * that time into a millisecond count.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

import java.io.Serializable;

/** One notice (Notice/GetListByPage_dzs); s_createTime is "yyyy-MM-dd HH:mm". */
public class NotifyListBean implements Serializable {
    private String s_title;
    private String s_content;
    private String s_createTime;

    public String getS_title() { return s_title; }
    public String getS_content() { return s_content; }
    public String getS_createTime() { return s_createTime; }
}
