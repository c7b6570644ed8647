// Stand-in for AndroidPdfViewer (its renderer needs native pdfium, which can't load here), written from the
// app's callers. It reads the real page count with PDFBox and draws "Page N / M"; no page rendering.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int page, pageCount;
    private boolean swipe = true;
    private float downY;
    private OnPageChangeListener pageListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return page;
    }

    public boolean isSwipeEnabled() {
        return swipe;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipe = enabled;
    }

    public void jumpTo(int p) {
        page = Math.max(0, Math.min(p, pageCount - 1));
        if (pageListener != null) pageListener.onPageChanged(page, pageCount);
        invalidate();
    }

    public void jumpTo(int p, boolean withAnimation) {
        // withAnimation is ignored here, while the library can animate the move to the page.
        jumpTo(p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pageCount > 0) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("Page " + (page + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    /** Vertical drag pages when swiping is on (used when the app sets no touch listener). */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) downY = e.getY();
        float dy = e.getY() - downY;
        // The library scrolls and flings continuously, but here a release more than 50 pixels from
        // the press moves one page: dragging up goes forward, dragging down goes back.
        if (e.getAction() == MotionEvent.ACTION_UP && swipe && Math.abs(dy) > 50) {
            int to = page + (dy < 0 ? 1 : -1);
            if (to >= 0 && to < pageCount) jumpTo(to);
        }
        return true;
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean b) { enableSwipe = b; return this; }
        public Configurator defaultPage(int p) { defaultPage = p; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onError(OnErrorListener l) { onError = l; return this; }
        /**
         * These six options are accepted and ignored, whereas the library applies each of them,
         * such as the password for an encrypted file.
         */
        public Configurator password(String p) { return this; }
        public Configurator enableAntialiasing(boolean b) { return this; }
        public Configurator pageSnap(boolean b) { return this; }
        public Configurator swipeHorizontal(boolean b) { return this; }
        public Configurator pageFitPolicy(FitPolicy p) { return this; }
        public Configurator pageFling(boolean b) { return this; }

        /** Loads synchronously on the calling thread. */
        public void load() {
            int n;
            try (PDDocument doc = Loader.loadPDF(file)) {
                n = doc.getNumberOfPages();
            } catch (Exception e) {
                pageCount = 0;
                invalidate();
                if (onError != null) onError.onError(e);
                return;
            }
            pageCount = n;
            swipe = enableSwipe;
            pageListener = onPageChange;
            if (onLoad != null) onLoad.loadComplete(n);
            jumpTo(defaultPage);
        }
    }
}
