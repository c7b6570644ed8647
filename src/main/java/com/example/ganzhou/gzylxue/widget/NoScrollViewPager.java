/*
 * A ViewPager whose swiping can be switched off with setScroll(false). Touch handling and
 * interception then both return false, so swipes neither turn pages nor are taken from child
 * views, while setCurrentItem still changes pages.
 */
package com.example.ganzhou.gzylxue.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** setScroll(false) 时禁止滑动 */
public class NoScrollViewPager extends ViewPager {

    private boolean scroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits when scrolling is off, so the superclass never sees the event and no drag
        // starts.
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }
}
