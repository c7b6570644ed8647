package com.example.ganzhou.gzylxue.mvp.ui.entity;

import com.example.ganzhou.gzylxue.base.BaseEntitys;

import java.io.Serializable;
import java.util.List;

/**
 * A question set: the whole reply of ChapterQuestion/GetTrainPracticeQuestion and GetExamsQuestion.
 * A kind without questions is absent (null).
 */
public class TestListInfo extends BaseEntitys<Object> {
    private List<TestQuestionsBean> listSingle;
    private List<TestQuestionsBean> checkSingle;
    private List<TestQuestionsBean> judgeSingle;
    private List<TestQuestionsBean> blankSingle;

    public List<TestQuestionsBean> getListSingle() { return listSingle; }
    public List<TestQuestionsBean> getCheckSingle() { return checkSingle; }
    public List<TestQuestionsBean> getJudgeSingle() { return judgeSingle; }
    public List<TestQuestionsBean> getBlankSingle() { return blankSingle; }

    /**
     * i_type: 1 single choice, 2 multiple choice, 3 true/false, 4 fill-in-the-blank. s_answer is the
     * right answer: the option letters (s_option) in option order, e.g. "B" or "AC"; for blanks the
     * answers joined with "!@#" (UseUtils.splitStr), each blank in s_question written "________".
     */
    public static class TestQuestionsBean implements Serializable {
        private int i_id;
        private int i_type;
        private String s_question;
        private int i_score;
        private String s_answer;
        private List<AnswerListBean> answerList;

        public int getI_id() { return i_id; }
        public int getI_type() { return i_type; }
        public String getS_question() { return s_question; }
        public int getI_score() { return i_score; }
        public String getS_answer() { return s_answer; }
        public List<AnswerListBean> getAnswerList() { return answerList; }

        /** An option: its letter (s_option) and text (s_content); isCheck is the user's choice. */
        public static class AnswerListBean implements Serializable {
            private String s_option;
            private String s_content;
            private boolean isCheck;

            public String getS_option() { return s_option; }
            public String getS_content() { return s_content; }
            public boolean isCheck() { return isCheck; }
            public void setCheck(boolean check) { isCheck = check; }
        }
    }
}
