package com.example.ganzhou.gzylxue.mvp.ui.entity;

import java.io.Serializable;

/**
 * A chapter of an e-book with the user's state (eBookChapter/GetUserChapterList): i_isLearn and
 * i_isPractice are 0/1, d_learnProgress a percentage, i_clrId the learning record id (0 before any).
 */
public class BookChapterListBean implements Serializable {
    private int i_id;
    private String s_chapterName;
    private int i_score;
    private int i_isLearn;
    private int i_isPractice;
    private float d_learnProgress;
    private int i_clrId;
    private String s_filePath;

    public int getI_id() { return i_id; }
    public String getS_chapterName() { return s_chapterName; }
    public int getI_score() { return i_score; }
    public int getI_isLearn() { return i_isLearn; }
    public int getI_isPractice() { return i_isPractice; }
    public float getD_learnProgress() { return d_learnProgress; }
    public int getI_clrId() { return i_clrId; }
    public String getS_filePath() { return s_filePath; }
}
