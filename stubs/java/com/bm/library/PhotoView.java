// Stand-in for the PhotoView library (can't be had here), written from the app's callers: an ImageView with enable().
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns zooming on in the library; nothing to do here. */
    public void enable() {
    }
}
