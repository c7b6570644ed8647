/*
 * Holds one e-book's name, description, picture path and chapter and score counts. It has only
 * getters, so its fields can only be set field by field, as parsing or deserialization does.
 * Because it is Serializable, it can travel whole in a Bundle.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

import java.io.Serializable;

/** An e-book of the class (Trainclass/GetTraineBook); i_isTime is the class's timed-reading flag. */
public class BookListBean implements Serializable {
    /**
     * ExercisesListBean extends this class and inherits every field.
     */
    private int i_id;
    private String s_eBookName;
    private String s_description;
    private String s_pcImg;
    private int i_chapter_num;
    private int i_total_score;
    private int i_learningChapterCount;
    private int i_isTime;

    public int getI_id() { return i_id; }
    public String getS_eBookName() { return s_eBookName; }
    public String getS_description() { return s_description; }
    public String getS_pcImg() { return s_pcImg; }
    public int getI_chapter_num() { return i_chapter_num; }
    public int getI_total_score() { return i_total_score; }
    public int getI_learningChapterCount() { return i_learningChapterCount; }
    public int getI_isTime() { return i_isTime; }
}
