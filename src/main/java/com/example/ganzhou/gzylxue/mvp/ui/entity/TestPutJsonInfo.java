/*
 * Unlike the reply beans, every field has a setter, so the client builds one per answered
 * question: the question id, the answer text, the correctness flag as a string, and the score.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

import java.io.Serializable;

/** The user's answer to one question: iscorrect "1" when answers equals the right answer. */
public class TestPutJsonInfo implements Serializable {
    private int qid;
    private String answers;
    private String iscorrect;
    private int score;

    public int getQid() { return qid; }
    public void setQid(int qid) { this.qid = qid; }
    public String getAnswers() { return answers; }
    public void setAnswers(String answers) { this.answers = answers; }
    public String getIscorrect() { return iscorrect; }
    public void setIscorrect(String iscorrect) { this.iscorrect = iscorrect; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
}
