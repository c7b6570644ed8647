package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** A book to practise (Trainclass/GetTrainPracticeeBook): a book with its practised chapters. */
public class ExercisesListBean extends BookListBean {
    private int i_practice_chapter;

    public int getI_practice_chapter() { return i_practice_chapter; }
}
