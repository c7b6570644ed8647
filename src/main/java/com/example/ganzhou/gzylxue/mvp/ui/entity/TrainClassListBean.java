/*
 * Holds one record as seventeen private fields, each with a getter that returns it and a setter
 * that stores its argument unchanged. No method checks ranges or derives a value, so any meaning
 * or limit comes from the code that fills the object. Int fields read 0 and String fields read
 * null until they are set. toString renders every field as text shaped like JSON, for logging or
 * inspection.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

public class TrainClassListBean {
    /**
     * The f_ prefixed fields are ints like the i_ ones, so fractional values cannot be held and
     * toString prints whole numbers.
     */
    private int f_Learning_Progress;
    private int f_exam_score;
    private int i_LearningClassNum;
    private int i_examSettings;
    private int i_id;
    private int i_isPrintCert;
    private int i_isqualified;
    private int i_learn_score;
    private int i_practice_score;
    private int i_state;
    private int i_total_score;
    private String s_name;
    private String s_welcome;
    /**
     * Declared after the strings rather than with the other ints, and toString lists it in this
     * same position.
     */
    private int i_isTime;
    /**
     * Both time fields are kept as raw strings, and nothing in this class parses or compares them.
     */
    private String s_etime;
    private String s_stime;
    private int i_learn_chapter;

    public int getI_isTime() {
        return i_isTime;
    }

    public void setI_isTime(int i_isTime) {
        this.i_isTime = i_isTime;
    }

    public int getF_Learning_Progress() {
        return f_Learning_Progress;
    }

    public void setF_Learning_Progress(int f_Learning_Progress) {
        this.f_Learning_Progress = f_Learning_Progress;
    }

    public int getF_exam_score() {
        return f_exam_score;
    }

    public void setF_exam_score(int f_exam_score) {
        this.f_exam_score = f_exam_score;
    }

    public int getI_LearningClassNum() {
        return i_LearningClassNum;
    }

    public void setI_LearningClassNum(int i_LearningClassNum) {
        this.i_LearningClassNum = i_LearningClassNum;
    }

    public int getI_examSettings() {
        return i_examSettings;
    }

    public void setI_examSettings(int i_examSettings) {
        this.i_examSettings = i_examSettings;
    }

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public int getI_isPrintCert() {
        return i_isPrintCert;
    }

    public void setI_isPrintCert(int i_isPrintCert) {
        this.i_isPrintCert = i_isPrintCert;
    }

    public int getI_isqualified() {
        return i_isqualified;
    }

    public void setI_isqualified(int i_isqualified) {
        this.i_isqualified = i_isqualified;
    }

    public int getI_learn_score() {
        return i_learn_score;
    }

    public void setI_learn_score(int i_learn_score) {
        this.i_learn_score = i_learn_score;
    }

    public int getI_practice_score() {
        return i_practice_score;
    }

    public void setI_practice_score(int i_practice_score) {
        this.i_practice_score = i_practice_score;
    }

    public int getI_state() {
        return i_state;
    }

    public void setI_state(int i_state) {
        this.i_state = i_state;
    }

    public int getI_total_score() {
        return i_total_score;
    }

    public void setI_total_score(int i_total_score) {
        this.i_total_score = i_total_score;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_welcome() {
        return s_welcome;
    }

    public void setS_welcome(String s_welcome) {
        this.s_welcome = s_welcome;
    }

    public String getS_etime() {
        return s_etime;
    }

    public void setS_etime(String s_etime) {
        this.s_etime = s_etime;
    }

    public String getS_stime() {
        return s_stime;
    }

    public void setS_stime(String s_stime) {
        this.s_stime = s_stime;
    }

    public int getI_learn_chapter() {
        return i_learn_chapter;
    }

    public void setI_learn_chapter(int i_learn_chapter) {
        this.i_learn_chapter = i_learn_chapter;
    }

    @Override
    public String toString() {
        // Concatenates all fields in declaration order inside an outer object keyed by the class
        // name, for example {"TrainClassListBean": {"f_Learning_Progress":0, ...}}. Strings are
        // placed between quotes with no escaping, so a value holding a quote changes the shape of
        // the output. A null String appears as the quoted text "null", so the output cannot tell a
        // null field from one that holds that word. Ints print bare, so a new field must be added
        // with the quoting that matches its type.
        return "{\"TrainClassListBean\": " +
                "{\"f_Learning_Progress\":" + f_Learning_Progress +
                ", \"f_exam_score\":" + f_exam_score +
                ", \"i_LearningClassNum\":" + i_LearningClassNum +
                ", \"i_examSettings\":" + i_examSettings +
                ", \"i_id\":" + i_id +
                ", \"i_isPrintCert\":" + i_isPrintCert +
                ", \"i_isqualified\":" + i_isqualified +
                ", \"i_learn_score\":" + i_learn_score +
                ", \"i_practice_score\":" + i_practice_score +
                ", \"i_state\":" + i_state +
                ", \"i_total_score\":" + i_total_score +
                ", \"s_name\": " + "\"" + s_name + '"' +
                ", \"s_welcome\": " + "\"" + s_welcome + '"' +
                ", \"i_isTime\":" + i_isTime +
                ", \"s_etime\": " + "\"" + s_etime + '"' +
                ", \"s_stime\": " + "\"" + s_stime + '"' +
                ", \"i_learn_chapter\":" + i_learn_chapter +
                "}}";
    }
}
