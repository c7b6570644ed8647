/*
 * Holds one class's id and name with the user's learning, practice and total scores, plus three
 * int flags for exams, certificate printing and qualification. It has only getters, so its fields
 * are set only by field-level filling such as parsing, and it is not Serializable.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** The user's record in one class (Trainclass/GetUsersLearn): credits and certificate rules. */
public class StudyRecordBean {
    private int i_id;
    private String s_name;
    private int i_learn_score;
    private int i_practice_score;
    private int i_total_score;
    private int i_examSettings;
    private int i_isPrintCert;
    private int i_isqualified;

    public int getI_id() { return i_id; }
    public String getS_name() { return s_name; }
    public int getI_learn_score() { return i_learn_score; }
    public int getI_practice_score() { return i_practice_score; }
    public int getI_total_score() { return i_total_score; }
    public int getI_examSettings() { return i_examSettings; }
    public int getI_isPrintCert() { return i_isPrintCert; }
    public int getI_isqualified() { return i_isqualified; }
}
