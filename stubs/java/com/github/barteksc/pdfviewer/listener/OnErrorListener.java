// Stand-in for AndroidPdfViewer (needs native pdfium), written from the app's callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
