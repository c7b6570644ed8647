package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** The marks of a submitted exam (ChapterQuestion/SaveExamsQuestion): got, qualified and full. */
public class ExamResultBean {
    private int f_testScores;
    private int f_qualifiedScore;
    private int f_examfullmarks;

    public int getF_testScores() { return f_testScores; }
    public int getF_qualifiedScore() { return f_qualifiedScore; }
    public int getF_examfullmarks() { return f_examfullmarks; }
}
