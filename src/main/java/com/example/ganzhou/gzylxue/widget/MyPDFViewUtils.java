/*
 * Shows a PDF in a PDFView from a cached local copy, downloading it first through
 * NetLoadPdfFileUtils when no cached copy exists, and enforces a minimum reading time per page.
 * The Builder gathers the view, path, start page, read state and ids. The constructor looks up the
 * stored read record for the start page, sets up the countdown TextView and then loads the file.
 * While a page is unread and the countdown is on, swiping is locked and a CountDownRunable posted
 * on MyHandler ticks once a second. When it finishes, the page is saved as read through
 * ReadRecordUtils and swiping is unlocked. Vertical drags become page jumps only once the current
 * page counts as read.
 */
package com.example.ganzhou.gzylxue.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.callback.CountDownRunable;
import com.example.ganzhou.gzylxue.callback.CountDownTimerCallBack;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ReadRecordUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.MyHandler;
import com.example.ganzhou.gzylxue.utils.NetLoadPdfFileUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.util.ArrayList;

/**
 * PDFView 加载pdf 文档
 */
public class MyPDFViewUtils implements NetLoadPdfFileUtils.LoadFileFinish, View.OnTouchListener {
    private Context context;
    private PDFView pdfView;
    private String path;
    private NetLoadPdfFileUtils netLoadPdfFileUtils;
    /**
     * Zero-based page index used as the PDFView default page; the constructor converts the
     * one-based value given to the Builder.
     */
    private int pages = 0;  //当前页
    /**
     * Flipped by each tap while swiping is enabled and passed to BottomLinListener.
     */
    private boolean isShowBottomLin = false;
    /**
     * Read state from the Builder: 0 turns on per-page read tracking and gating, 1 treats the
     * document as already read. It is also stored in each saved record's state.
     */
    private int states = 0;
    /**
     * Whether the current page has met its minimum reading time; it drives enableSwipe and whether
     * swipes in onTouch may change pages.
     */
    private boolean isRead = false;
    private float downX, downY;
    private TextView timeTv;
    /**
     * Total page count, set in loadComplete. It stays 0 until the document loads, so the last-page
     * check in onTouch depends on loading having finished.
     */
    private int pageCounts = 0;
    private MyHandler myHandler;
    /**
     * Countdown length in seconds. It is declared above runnable so the field initializer of
     * runnable sees 11, and countDownTime resets the runnable to it on each restart.
     */
    private int time = 11;
    /**
     * Reset at the start of every touch event and set only by an upward swipe, so onPageChanged
     * can tell a swipe to the next page from other page changes.
     */
    private boolean isUpScroll = false;
    private BottomLinListener bottomLinListener;
    private int eid; //电子书的 id
    private int cid; //电子书 某一节的id
    private PageChangeListener pageChangeListener;
    /**
     * 1 turns on the countdown; 0 marks each unread page as read as soon as it is shown.
     */
    private int mReadingCountdown;

    /**
     * Page is zero-based as PDFView counts pages, and the jump is animated; nothing happens before
     * the view is set.
     */
    public void jumpToPage(int page) {
        if (pdfView != null) {
            pdfView.jumpTo(page, true);
        }
        LogsUtils.e("跳到指定页数");
    }

    public interface BottomLinListener {
        void onBottomLinListener(boolean isShow);
    }

    public void setBottomLinListener(BottomLinListener bottomLinListener) {
        this.bottomLinListener = bottomLinListener;
    }

    /**
     * 计时器
     */
    public CountDownRunable runnable = new CountDownRunable(time, new CountDownTimerCallBack() {
        // Each tick schedules this same runnable again one second later on myHandler, keeps the
        // page unread with swiping locked, and shows the seconds left.
        @Override
        public void onTick(long millisUntilFinished) {
            myHandler.postDelayed(runnable, 1000);
            isRead = false;
            pdfView.setSwipeEnabled(false);
            timeTv.setText("剩余阅读时间：" + millisUntilFinished + " s");
        }

        // isRead is set before setDbData so the saved record gets isRead 1. The listener is then
        // told that the current page may be left.
        @Override
        public void onFinish() {
            isRead = true;
            pdfView.setSwipeEnabled(true);
            setDbData();
            pageChangeListener.onPageChange(pdfView.getCurrentPage(), pageCounts, isRead);
            timeTv.setVisibility(View.INVISIBLE);
        }
    });

    /**
     * Any handler set here is replaced the next time countDownTime runs.
     */
    public void setMyHandler(MyHandler myHandler) {
        this.myHandler = myHandler;
    }

    /**
     * 提供给Activity 销毁的时候进行销毁Handler ,Runnable
     */
    public MyHandler getMyHandler() {
        return myHandler;
    }

    /**
     * 倒计时
     */
    private void countDownTime() {
        // Removes any pending run from the previous handler first, so two tick chains never count
        // down at once when the page changes mid-countdown.
        if (myHandler != null) {
            myHandler.removeRunable(runnable);
            myHandler = null;
        }
        // Restarts from the full 11 seconds, so each unread page waits the whole time, however
        // much of the previous countdown was left.
        runnable.setTime(time);
        myHandler = MyHandler.getInstance();
        myHandler.post(runnable);

    }

    private MyPDFViewUtils(Builder builder) {
        this.pageChangeListener = builder.mPageChangeListener;
        this.context = builder.buildContext;
        this.eid = builder.mEid;
        this.cid = builder.mCid;
        this.states = builder.mStates;
        this.pdfView = builder.mPdfView;
        this.path = builder.mUrlPath;
        // Builder pages are one-based, so loadPage(5) gives index 4. Both 0 and 1 give index 0.
        if (builder.mPage != 0)
            this.pages = builder.mPage - 1;
        else
            this.pages = builder.mPage;
        this.timeTv = builder.mTv;
        this.mReadingCountdown=builder.mIsCountdown;
        // The load callback is registered before onLineLoad runs, so a finished download reaches
        // onLoadFileFinish and then setView.
        netLoadPdfFileUtils = new NetLoadPdfFileUtils(path);
        netLoadPdfFileUtils.setLoadFileFinish(this);
        // Reads and changes timeTv visibility, so countDownView and into must be set on the
        // Builder before build().
        currentPageIsRead(pages);
        // The touch listener is installed only for states 0 with the countdown on, so only that
        // mode gets tap toggling and swipe-driven page jumps.
        if (states == 0) {
            if (mReadingCountdown == 0) {
                timeTv.setVisibility(View.INVISIBLE);
            } else {
                currentPageIsRead(pages);
                pdfView.setOnTouchListener(this);
                timeTv.setVisibility(View.VISIBLE);
            }

        } else if (states == 1) {
            isRead = true;
            timeTv.setVisibility(View.INVISIBLE);
        }
        // Called last so every field that setView reads is already set.
        onLineLoad();
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface PageChangeListener {
        /**
         * page is zero-based as PDFView reports it. isRead tells the caller whether leaving the
         * page is allowed.
         */
        void onPageChange(int page, int pageCount, boolean isRead);  //true 允许滑动 ,false不允许滑动

        /**
         * Called once the document has loaded, with the total number of pages.
         */
        void onPageCount(int pageCounts);
    }

    /**
     * Each setter returns the Builder for chaining. build() starts loading at once, and the
     * callbacks call the listener, view and TextView without null checks, so these must all be set
     * first.
     */
    public static class Builder {
        private PDFView mPdfView;
        private String mUrlPath;
        private int mPage;
        private Context buildContext;
        private TextView mTv;
        private int mStates;
        private int mEid;
        private int mCid;
        private PageChangeListener mPageChangeListener;
        private int mIsCountdown;



        public Builder(Context context) {
            this.buildContext = context;
        }

        public Builder into(PDFView pdfView) {
            this.mPdfView = pdfView;
            return this;
        }

        public Builder load(String urlPath) {
            this.mUrlPath = urlPath;
            return this;
        }

        public Builder loadPage(int page) {
            this.mPage = page;
            return this;
        }

        public Builder countDownView(TextView textView) {
            this.mTv = textView;
            return this;
        }

        public Builder readState(int states) {
            this.mStates = states;
            return this;
        }

        public Builder eid(int eid) {
            this.mEid = eid;
            return this;
        }

        public Builder cid(int cid) {
            this.mCid = cid;
            return this;
        }

        public Builder setOnListener(PageChangeListener pageChangeListener) {
            this.mPageChangeListener = pageChangeListener;
            return this;
        }

        /**
         * 1 turns on the per-page countdown; any other value leaves it off.
         */
        public Builder setReadCountdown(int mIsCountdown) {
            this.mIsCountdown = mIsCountdown;
            return this;
        }

        public MyPDFViewUtils build() {
            return new MyPDFViewUtils(this);

        }
    }

    /**
     * 使用缓存文件显示，缓存不存在时先下载
     */
    private void onLineLoad() {
        LogsUtils.e("是否存在目录 ： " + netLoadPdfFileUtils.getCacheDir(path).exists() + " , 是否存在文件 ：" + netLoadPdfFileUtils.getCacheFile(path).exists());
        // The cached file is used only when both its directory and the file exist; otherwise the
        // download runs and setView follows in onLoadFileFinish.
        if (netLoadPdfFileUtils.getCacheDir(path).exists() && netLoadPdfFileUtils.getCacheFile(path).exists()) {
            setView();
        } else {
            netLoadPdfFileUtils.loadPdfFile();
        }
    }

    /**
     * 获取当前页 是否 已经读了一段时间
     */
    private void currentPageIsRead(int page) {
        // Stored records count pages from 1, so the zero-based index is shifted before comparing.
        int pages = page + 1;
        LogsUtils.e("获取数据的 页数 ：" + pages);
        ArrayList<ReadRecordUtils> lists = ReadRecordUtils.getReadRecordLists(context, eid);
        if (lists != null && lists.size() != 0) {
            LogsUtils.e("本地电子书 记录 ：" + lists.toString());
            // Only records for section cid are looked at. The first record for this page decides
            // isRead; section records for other pages set it false and the scan goes on. With no
            // records at all, isRead keeps its earlier value. Example: section records for page 1
            // (isRead 1) and page 3 (isRead 0) make index 0 read and index 1 unread.
            for (ReadRecordUtils info : lists) {
                if (info.sectionId == cid) {
                    LogsUtils.e("本地电子书 章节 记录 ：" + info.toString());
                    if (info.page == pages) {
                        if (info.isRead == 1) {
                            isRead = true;
                            break;
                        } else {
                            isRead = false;
                            break;
                        }
                    } else {
                        isRead = false;
                    }
                }
            }
        } else {
            LogsUtils.e("本地暂无数据");
        }
        if (isRead) {
            if (timeTv.getVisibility() == View.VISIBLE) {
                timeTv.setVisibility(View.INVISIBLE);
            }
        } else {
            if (timeTv.getVisibility() == View.INVISIBLE) {
                timeTv.setVisibility(View.VISIBLE);
            }
            // With the countdown off the timer is always hidden, even on an unread page.
            if (mReadingCountdown==0){
                timeTv.setVisibility(View.INVISIBLE);
            }
        }
        LogsUtils.e("获取 当前页数 ：" + pages + " , 是否阅读 ：" + isRead);
    }

    /**
     * 保存 当前页的数据
     */
    private void setDbData() {
        ReadRecordUtils readRecordUtils = new ReadRecordUtils();
        readRecordUtils.bookId = eid;
        readRecordUtils.sectionId = cid;
        // Saved with a one-based page, matching how currentPageIsRead reads records back; for
        // example, index 2 is stored as page 3.
        readRecordUtils.page = pdfView.getCurrentPage() + 1;
        readRecordUtils.state = states;
        if (isRead) {
            readRecordUtils.isRead = 1;
        } else {
            readRecordUtils.isRead = 0;
        }
        LogsUtils.e("保存到本地的数据 ：" + readRecordUtils.toString());
        ArrayList<ReadRecordUtils> lists = ReadRecordUtils.getReadRecordLists(context, eid);
        // A record is updated when one already exists for this section and page; otherwise a new
        // one is added, including when the book has no records yet.
        if (lists != null && lists.size() > 0) {
            boolean isExist = false;
            for (ReadRecordUtils info : lists) {
                if (info.sectionId != cid) continue;
                if (info.page == pdfView.getCurrentPage() + 1) {
                    isExist = true;
                    break;
                } else {
                    isExist = false;
                }
            }
            if (isExist) {
                LogsUtils.e("本地已有  当前页 数据 ----- 更新 ----- ");
                ReadRecordUtils.UpdateReadRecord(context, readRecordUtils);
            } else {
                LogsUtils.e("本地没有当前页数据 -----添加----");
                ReadRecordUtils.addReadRecord(context, readRecordUtils);
            }
        } else {
            ReadRecordUtils.addReadRecord(context, readRecordUtils);
        }

    }

    public void setView() {
        // The countdown starts before the file opens, so the first page's wait begins while it is
        // still rendering.
        if (states == 0 && !isRead && mReadingCountdown == 1) {
            countDownTime();
        }
        LogsUtils.e("setView 当前页 ：" + (pages));
        File file = netLoadPdfFileUtils.getCacheFile(path);
        pdfView.fromFile(file)
                .enableSwipe(isRead) // allows to block changing pages using swipe
                .defaultPage(pages)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Page changes trigger read checks only in state 0. An unread page is
                        // marked read at once when the countdown is off. A new countdown starts
                        // after an upward swipe or when the countdown is on.
                        if (states == 0) {
                            currentPageIsRead(page);
                            if (!isRead) {
                                if (mReadingCountdown == 0) {
                                    isRead = true;
                                    pdfView.setSwipeEnabled(true);
                                    setDbData();
                                }
                                if (isUpScroll) {
                                    LogsUtils.e("下一页 isSwipeEnabled : " + pdfView.isSwipeEnabled());
                                    countDownTime();
                                } else if (mReadingCountdown ==1){
                                    countDownTime();
                                }
                            }
                            LogsUtils.e("当前页：" + (page + 1) + " , 是否阅读 ： " + isRead);
                        }
                        // The listener is told about every page change, whatever the state, and
                        // gets the read flag just computed.
                        pageChangeListener.onPageChange(page, pageCount, isRead);
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {    // called after document is loaded and starts to be rendered
                        // Stored for the last-page check when swiping to the next page.
                        pageCounts = nbPages;
                        pageChangeListener.onPageCount(nbPages);
                        LogsUtils.e("onLoad 总页数 : " + nbPages);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        LogsUtils.e("onError : " + t.getMessage() + " , " + t.getLocalizedMessage());
                    }
                })
                .enableAntialiasing(true) // 抗锯齿
                .password(null)
                .pageSnap(true)
                .swipeHorizontal(false)
                .pageFitPolicy(FitPolicy.BOTH)
                .pageFling(true)
                .load();
    }

    @Override
    public void onLoadFileFinish() {
        setView();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        isUpScroll = false;
        String message = "";
        float newX = 0, newY = 0;
        newX = event.getX();
        newY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = newX;
                downY = newY;
                LogsUtils.e("=======按下时X：" + newX);
                LogsUtils.e("=======按下时Y：" + newY);
                break;
            case MotionEvent.ACTION_UP:
                LogsUtils.e("=======抬起时X：" + newX);
                LogsUtils.e("=======抬起时Y：" + newY);
                float offsetX = (newX - downX);
                float offsetY = (newY - downY);
                // A tap must lift at exactly the press coordinates. It toggles the bottom bar only
                // while swiping is enabled and otherwise forces the bar's flag off.
                if (newX == downX && newY == downY) {
                    if (pdfView.isSwipeEnabled()) {
                        isShowBottomLin = !isShowBottomLin;
                        bottomLinListener.onBottomLinListener(isShowBottomLin);
                    } else {
                        isShowBottomLin = false;
                    }
                }
                // Both axes must move more than 5 pixels, so a drag with offsetX 3 and offsetY -80
                // changes no page.
                if (Math.abs(offsetX) > 5 && Math.abs(offsetY) > 5) {
                    // 't' 向上滑, 'b' 向下滑, 'l' 向左滑, 'r' 向右滑
                    int direction = getOrientation(offsetX, offsetY);
                    if (direction == 't' || direction == 'b') {
                        // Re-reads the stored record for the current page so the isRead check
                        // below reflects saved progress.
                        currentPageIsRead(pdfView.getCurrentPage());
                    }
                    switch (direction) {
                        case 'b':
                            message = "下";
                            LogsUtils.e("onTouch isRead ------ 翻上一页 ： " + isRead);
                            if (isRead) {
                                // Moves back one page unless already on the first page (index 0).
                                int pages = pdfView.getCurrentPage() - 1;
                                if (pdfView.getCurrentPage() != 0)
                                    pdfView.jumpTo(pages);
                            } else {
                                ToastUtils.showToast(context, "您还未达到最低阅读时长");
                            }
                            break;
                        case 't':
                            message = "上";
                            isUpScroll = true;
                            LogsUtils.e("onTouch isRead ------ 翻下一页 ： " + isRead);
                            if (isRead) {
                                int pages = pdfView.getCurrentPage() + 1;
                                LogsUtils.e("向上滑 pages ：" + pages + " ,getCurrentPage : " + pdfView.getCurrentPage());
                                // pageCounts - 1 is the last zero-based index; on a 10-page
                                // document, index 9 shows the last-page toast instead of jumping.
                                if (pdfView.getCurrentPage() == pageCounts - 1) {
                                    ToastUtils.showToast(context, "最后一页了");
                                } else {
                                    pdfView.jumpTo(pages);
                                }
                            } else {
                                ToastUtils.showToast(context, "您还未达到最低阅读时长");
                            }
                            break;
                        case 'l':
                            message = "左";
                            break;
                        case 'r':
                            message = "右";
                            break;
                        default:
                            break;
                    }
                    LogsUtils.e("向" + message + "滑");
                }
                break;
        }
        return true;
    }

    /**
     * The result is one of the characters 't', 'b', 'l' or 'r', widened to int.
     */
    private int getOrientation(float offsetX, float offsetY) {
        LogsUtils.e("========X轴距离差：" + offsetX);
        LogsUtils.e("========Y轴距离差：" + offsetY);
        // The larger axis wins, and ties count as vertical. For example, offsetX 10 with offsetY
        // -40 gives 't' (up, next page), and offsetX -50 with offsetY 20 gives 'l' (left,
        // ignored).
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            return offsetX > 0 ? 'r' : 'l';
        } else {
            return offsetY > 0 ? 'b' : 't';
        }
    }
}
