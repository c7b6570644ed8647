package com.example.ganzhou.gzylxue.mvp.ui.entity;

import java.io.Serializable;

/** An exam of the class (Trainclass/GetExamCenterList); i_examMinute is the length in minutes. */
public class ExamCenterListBean implements Serializable {
    private int i_id;
    private String s_majorName;
    private String i_examMinute;
    private int f_examfullmarks;
    private int f_qualifiedScore;

    public int getI_id() { return i_id; }
    public String getS_majorName() { return s_majorName; }
    public String getI_examMinute() { return i_examMinute; }
    public int getF_examfullmarks() { return f_examfullmarks; }
    public int getF_qualifiedScore() { return f_qualifiedScore; }
}
