package com.example.ganzhou.gzylxue.mvp.ui.entity;

import java.io.Serializable;

/** An exam of the class (Trainclass/GetExamCenterList); i_examMinute is the length in minutes. */
public class ExamCenterListBean implements Serializable {
    private String s_majorName;
    private String i_examMinute;

    public String getS_majorName() { return s_majorName; }
    public String getI_examMinute() { return i_examMinute; }
}
