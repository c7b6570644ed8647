// Stand-in for AndroidPdfViewer (needs native pdfium), written from the app's callers.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy { BOTH }
