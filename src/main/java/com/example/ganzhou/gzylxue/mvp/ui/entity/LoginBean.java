/*
 * Holds the signed-in user's id, guid, identity number, phone and region down to the unit name,
 * all read-only through getters. It is not Serializable, so it cannot go in a Bundle as a
 * Serializable extra.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** The signed-in user (UsersInfo/Login); saved as JSON under "LoginBean". */
public class LoginBean {
    private int i_id;
    private String s_guid;
    private String s_idnumber;
    private String s_mobile;
    private String s_provinceName;
    private String s_cityName;
    private String s_areaName;
    private String s_unitsName;

    public int getI_id() { return i_id; }
    public String getS_guid() { return s_guid; }
    public String getS_idnumber() { return s_idnumber; }
    public String getS_mobile() { return s_mobile; }
    public String getS_provinceName() { return s_provinceName; }
    public String getS_cityName() { return s_cityName; }
    public String getS_areaName() { return s_areaName; }
    public String getS_unitsName() { return s_unitsName; }
}
