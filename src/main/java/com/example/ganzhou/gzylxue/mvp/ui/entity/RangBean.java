package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** Where a blank lies in a question's text: start inclusive, end exclusive. */
public class RangBean {
    private int start;
    private int end;

    public RangBean(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public int getEnd() { return end; }
    public void setEnd(int end) { this.end = end; }
}
