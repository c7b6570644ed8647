package com.example.ganzhou.gzylxue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the status bar above a screen's own title bar: as high as the status bar.
 */
public class StatusView extends View {
    private int statusHeight;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusHeight);
    }
}
