// Stand-in for the PhotoView library (can't be had here), written from the app's callers: an ImageView with enable().
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns zooming on (only a flag in this stand-in). */
    public void enable() {
        zoomEnabled = true;
    }
}
