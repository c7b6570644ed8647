/*
 * Shows one chapter's PDF through the MyPDFViewUtils helper, fills a chapter drawer from the
 * network, and records reading progress both locally and on the server. setData reads tid, eid,
 * the chapter bean and the countdown flag from the Intent, requests the chapter list and restores
 * the last saved page. setView then builds the PDF helper at that page. The helper reports the
 * page total to onPageCount and page turns to onPageChange, which update the shared page,
 * pageCounts and progress fields. onPause saves the page locally and uploads it when it differs
 * from afterPage, and reaching the last page also uploads it.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.adapter.BookDetailsRvAdapter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookChapterListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ReadRecordUtils;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.MyPDFViewUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;
import com.github.barteksc.pdfviewer.PDFView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadBookActivity extends BaseActivity<LrePresenter> implements MyPDFViewUtils.PageChangeListener, MyPDFViewUtils.BottomLinListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.readbook_mPdfView)
    PDFView mPdfView;    //加载显示pdf文件
    @BindView(R.id.readbook_current_pageTv)
    TextView current_pageTv;     //显示当前页
    @BindView(R.id.readbook_total_pageTv)
    TextView total_pageTv;
    @BindView(R.id.readbook_timeTv)
    TextView timeTv;
    @BindView(R.id.readbook_bottom_LIn)
    RelativeLayout bottom_LIn;
    @BindView(R.id.mStatusView)
    StatusView statusView;

    @BindView(R.id.mStatusView2)
    StatusView statusView2;
    private MyPDFViewUtils myPDFViewUtils;   //自定义PDFView的帮助类

    private List<BookChapterListBean> list = null;
    private BookDetailsRvAdapter cataLogAdapter = null;
    @BindView(R.id.readbook_lide_rv)
    RecyclerView cataLogRv;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.left_slid)
    LinearLayout mSlidLayout;

    /**
     * Only the value 1, together with states 0, makes timeTv visible in setView; it is also passed
     * unchanged to the PDF helper, and stays 0 when the Intent lacks the key.
     */
    private int mReadingCountdown;   //操作倒计时
    private boolean isClickPdfView = false;
    private String savaPath = "";
    private int cid,eid,tid;
    /**
     * page holds a 0-based page while restoring from records and a 1-based page once onPageChange
     * has run; pageCounts stays 0 until the first onPageChange.
     */
    private float page = 0,pageCounts=0;//页数
    /**
     * Page the chapter opened at: onPause skips the server upload while page still equals it, and
     * onPageCount only jumps forward when the server page is larger.
     */
    private int afterPage = 0;
    private String path = "";  //获取的PDF 下载地址
    private float  progress = 0;
    private int states = 0;  //0 : 未学习    1:已经学习完成的
    /**
     * Set from each onPageChange and stored in the local record as 1 or 0.
     */
    private boolean isRead = false;
    private BookChapterListBean bookChapterListBean = null;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_readbook;
    }

    @Override
    protected void setData() {
        list = new ArrayList<>();
        Intent intent = getIntent();
        // When a key is absent the field keeps its default 0.
        if(intent.hasExtra("eid")){
            eid = intent.getIntExtra("eid",0);
        }
        if(intent.hasExtra("tid")) {
            tid = intent.getIntExtra("tid",-1);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("uid",spUtils.getInt("user_id"));
        map.put("tid",tid);
        map.put("eid",eid);
        // The reply arrives later in onSuccess, which appends it to list and the drawer adapter.
        mPresenter.netWorkData(map,"eBookChapter/GetUserChapterList");
        // BookChapterBean is required: the next lines and setView read bookChapterListBean without
        // a null check.
        if(intent.hasExtra("BookChapterBean")){
            bookChapterListBean = (BookChapterListBean) intent.getSerializableExtra("BookChapterBean");
            cid = bookChapterListBean.getI_id();
        }
        states = bookChapterListBean.getI_isLearn();   //设置初始状态值
        if(bookChapterListBean.getI_score() == 0){  //考试分数为 0 时视为已学习
            states = 1;
        }
        if(intent.hasExtra("ReadingCountdownTime")){
            mReadingCountdown = intent.getIntExtra("ReadingCountdownTime",1);
        }
        getDbPage();
    }
    /**
     * Restores the start page by scanning this book's local records from the last entry backward
     * and taking the page of the first one whose sectionId equals cid, so the most recently stored
     * record for the chapter wins. With no records for the book it falls back to the server
     * progress percentage; if records exist but none match the chapter, page stays 0. The result
     * is also kept in afterPage.
     */
    private  void getDbPage(){

        LogsUtils.e("书 id ："+eid);
        ArrayList<ReadRecordUtils> readRecordLists = ReadRecordUtils.getReadRecordLists(this,eid);
        if(readRecordLists!=null && readRecordLists.size()>0){
            for(int i = readRecordLists.size()-1; i>=0 ; i--){
                ReadRecordUtils info = readRecordLists.get(i);
                if(info.sectionId == cid){
                    page = info.page;
                    break;
                }
            }
        }else {
            LogsUtils.e("本地暂无阅读记录");
            int netPage = (int) (bookChapterListBean.getD_learnProgress()*pageCounts/100.0);//服务器匹配
            if(netPage!=0){
                page = netPage-1;//跳转页从0开始
            }else {
                page = 0;
            }
        }
        afterPage = (int)page;
        LogsUtils.e("获取本地保存阅读记录 ："+"章节id ： "+cid+" , page : "+page+" , 是否阅读 ： " + isRead);
        LogsUtils.e("开始阅读 页数 ："+page+" , 总页数 ："+pageCounts);
    }
    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        JudgeUtils.statusBarView(statusView2);
        // The chapter's relative file path is appended to a fixed server base to form the download
        // address.
        path = "http://admin.elearning.example/" + bookChapterListBean.getS_filePath();
        LogsUtils.e("获取到的PDF下载地址 ： "+ path);
        // With states 0 and a countdown value other than 1 neither branch runs, so timeTv keeps
        // the visibility set in the layout.
        if(states == 0 && mReadingCountdown == 1) {
            timeTv.setVisibility(View.VISIBLE);
        }else if(states == 1) {
            timeTv.setVisibility(View.INVISIBLE);
        }
        // The helper opens the PDF at the restored page and calls back this activity on page
        // changes and bottom-bar changes; initLisenter dereferences it, so it must be built first.
        myPDFViewUtils = new MyPDFViewUtils.Builder(this)
                .into(mPdfView)
                .load(path)
             .loadPage((int) page)
                .countDownView(timeTv)
                .readState(states)   //初始状态
                .eid(eid)
                .cid(cid)
                .setReadCountdown(mReadingCountdown)
                .setOnListener(this)
                .build();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cataLogRv.setLayoutManager(manager);

        // The adapter is given the same list instance that onSuccess later appends to.
        cataLogAdapter = new BookDetailsRvAdapter(R.layout.item_books_details,list);
        cataLogRv.setAdapter(cataLogAdapter);
    }

    @Override
    protected void initLisenter() {
        myPDFViewUtils.setBottomLinListener(this);
        cataLogAdapter.setOnItemChildClickListener(this);

    }

    @OnClick({R.id.readbook_back_lin,R.id.readbook_mPdfView,R.id.readbook_ml_lin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.readbook_back_lin:   //返回
                onBackPressed();
                break;
            // Each tap toggles the bottom bar; isClickPdfView is true after a tap that showed it.
            case R.id.readbook_mPdfView:
                if (isClickPdfView) {
                    bottom_LIn.setVisibility(View.GONE);
                } else {
                    bottom_LIn.setVisibility(View.VISIBLE);
                }
                isClickPdfView = !isClickPdfView;
                break;
            case R.id.readbook_ml_lin:    //目录
                if (mDrawerLayout.isDrawerOpen(mSlidLayout)) {
                    mDrawerLayout.closeDrawer(mSlidLayout);
                }else {
                    mDrawerLayout.openDrawer(mSlidLayout);
                }
                break;
        }
    }

    /**
     * Dispatches on requestCode: the save-record reply is only logged, while either chapter-list
     * reply is cast to a chapter list and appended, so a repeated reply adds its chapters to the
     * drawer a second time.
     */
    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        if(requestCode.equals("ChapterLearningRecord/SaveLearningRecord")) {
            LogsUtils.e("更新阅读记录成功 ： "+ entity.getInfo());
        }else if(requestCode.equals("eBookChapter/GetUserChapterList") || requestCode.equals("eBookChapter/GetUserPracticeChapter")) {
            List<BookChapterListBean> chapterListBeans = (List<BookChapterListBean>) entity.getData();
            LogsUtils.e("章节目录 返回数据： "+ chapterListBeans.toString());
            list.addAll(chapterListBeans);
            cataLogAdapter.setNewData(list);
        }
    }

    @Override
    public void showMessage(@NonNull String message,String requestCode) {
        LogsUtils.e(message);
    }

    @Override
    public void onPageChange(int pageIndex, int pageCount, boolean isRead) {
        page = pageIndex + 1;
        pageCounts = pageCount;
        this.isRead = isRead;
        current_pageTv.setText(""+(int)page);
        total_pageTv.setText(""+pageCount);
        LogsUtils.e("当前页："+page+" , 是否阅读 ： "+isRead);
        getReadProgress();//进度计算
        if (page == pageCount) {
            LogsUtils.e("当前章节 最后一页 ："+"阅读记录提交到服务器");
            //上传服务器阅读记录
            submitData();
        }
    }

    @Override
    public void onPageCount(int pageCount) {
        int netProgress = (int) bookChapterListBean.getD_learnProgress();
        LogsUtils.e("服务器进度："+netProgress);
        //服务器记录页数
        int netPage = (netProgress*pageCount/100);//服务器匹配
        int jumpPage = 0;    //跳转页从0开始
        if(netPage>afterPage) {
            //指定跳转页
            if(netPage!=0){
                jumpPage = netPage-1;//跳转页从0开始
            }else if(netPage==0){
                jumpPage = 0;
            }
            LogsUtils.e("服务器比当前页数大 ------ ");
            myPDFViewUtils.jumpToPage(jumpPage);
        }
        LogsUtils.e("-------- 当前页 : "+ afterPage);
        LogsUtils.e("-------- 服务器页数 ： "+netPage);
        LogsUtils.e("-------- 总页数 ： "+pageCount);
        LogsUtils.e("-------- 指定服务器页数 ： "+jumpPage);

    }
    /**
     * 根据当前页数计算阅读进度(百分比)
     */
    private void getReadProgress() {
        // Example: page 7 of 20 gives 0.35, scaled and rounded to 35, which submitData sends as
        // learnProgress.
        progress = Math.round((page/pageCounts) *100);
        // The formatted text is only used for the log line.
        DecimalFormat decimalFormat = new DecimalFormat();
        String distanceString = decimalFormat.format(progress);
        LogsUtils.e("进度 ： "+ distanceString);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(myPDFViewUtils.getMyHandler()!=null) {
            myPDFViewUtils.getMyHandler().removeRunable(myPDFViewUtils.runnable);
            myPDFViewUtils.setMyHandler(null);
            LogsUtils.e("关闭计时器");
        }
        LogsUtils.e("onPause 学习记录保存到本地");
        setDbData();    //保存阅读记录到本地
        if(afterPage == page){   //和初次阅读页数一样，不上传服务器
            LogsUtils.e("和初次阅读页数一样，不上传服务器记录");
        }else {
            submitData();    //上传阅读记录
        }

    }

    /**
     * Builds a record for this book, chapter and current page, with state 1 when the chapter was
     * already learned or the last page is reached. isExist ends true only if some record of this
     * chapter already has the same page (the loop breaks on it), so that record is updated;
     * otherwise a new one is added, letting a chapter collect one record per saved page, of which
     * getDbPage reads the latest.
     */
    private void setDbData() {
        int state = 0;
        if(bookChapterListBean.getI_isLearn() == 1){  //如果已经学习过,那么就不在修改状态
            state = 1;   //已学习完成
        }else if(pageCounts != 0 && (int)page==(int)pageCounts){   //如果最后一页
            state = 1;   //已学习完成
        }

        ReadRecordUtils readRecordUtils = new ReadRecordUtils();
        readRecordUtils.bookId = eid;
        readRecordUtils.sectionId = cid;
        readRecordUtils.page = (int) page;
        readRecordUtils.state = state;
        if(isRead){
            readRecordUtils.isRead = 1;
        }else {
            readRecordUtils.isRead = 0;
        }
        LogsUtils.e("保存到本地的数据 ："+readRecordUtils.toString());
        ArrayList<ReadRecordUtils> readRecordLists = ReadRecordUtils.getReadRecordLists(this, eid);
        if(readRecordLists!=null && readRecordLists.size()>0){
            boolean isExist = false;
            for(ReadRecordUtils info : readRecordLists){
                if(info.sectionId != cid) continue;   //判断 这本书的某章节的数据存在时，更新某页数据
                if(info.page == (int) page){
                    isExist = true;
                    break;
                }else {
                    isExist = false;
                }
            }
            if(isExist){
                LogsUtils.e("本地已有  当前页 数据 ----- 更新 ----- ");
                ReadRecordUtils.UpdateReadRecord(this,readRecordUtils);   //更新
            }else {
                LogsUtils.e("本地没有当前页数据 -----添加----");
                ReadRecordUtils.addReadRecord(this,readRecordUtils);   //添加
            }

        }else {   //本地没有该书的任何记录
            ReadRecordUtils.addReadRecord(this,readRecordUtils);   //添加
        }
    }


    /**
     * Uploads the chapter's learning record with state 1 when already learned or on the last page,
     * recomputing progress from page and pageCounts first; the reply comes back to onSuccess under
     * the same request code and is only logged.
     */
    private void submitData() {

        int state = 0;
        if(bookChapterListBean.getI_isLearn() == 1){
            state = 1;
        }else if((int)page==(int)pageCounts){   //如果最后一页
            state = 1;   //已学习完成
        }
        getReadProgress(); //计算进度
        Map<String, Object> map = new HashMap<>();
        map.put("operateDevice","android");
        map.put("uid",spUtils.getInt("user_id"));
        map.put("tid",tid);
        map.put("eid",eid);
        map.put("cid",cid);
        map.put("clrId",bookChapterListBean.getI_clrId());
        map.put("state",state);
        map.put("learnProgress",progress);
        mPresenter.netWorkData(map,"ChapterLearningRecord/SaveLearningRecord");
    }



    @Override
    public void onBackPressed() {
        if(myPDFViewUtils.getMyHandler()!=null) {
            myPDFViewUtils.getMyHandler().removeRunable(myPDFViewUtils.runnable);
            myPDFViewUtils.setMyHandler(null);
            LogsUtils.e("关闭计时器");
        }

        setResult(RESULT_OK);
        super.onBackPressed();
    }


    @Override
    public void onBottomLinListener(boolean isShow) {
        if (isShow) {
            bottom_LIn.setVisibility(View.VISIBLE);
        } else {
            bottom_LIn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<BookChapterListBean> adapterData = adapter.getData();
        final BookChapterListBean bean = adapterData.get(position);
        Intent intent;
        switch (view.getId()){
            case R.id.item_books_details_btn:   //跳转到PDFView阅读该章节

                // The new reader gets tid, eid and the chapter bean. ReadingCountdownTime keeps
                // its default there.
                intent = new Intent(this,ReadBookActivity.class);
                intent.putExtra("tid",tid);
                intent.putExtra("eid",eid);
                intent.putExtra("BookChapterBean",bean);
                activityCollector.startPage(this,intent,false);
                break;
            case R.id.item_books_details_btn2:  //考试页面
                // The exam stays blocked while the tapped chapter's i_isLearn is 0 in that list
                // data.
                if(bean.getI_isLearn() == 0){
                    ToastUtils.showToast(this,"请先阅读完本章");
                    return;
                }
                // The exam screen gets the chapter id and its practice state, with flag "2".
                intent = new Intent(this,ExamExerciseActivity.class);
                intent.putExtra("tid",tid);
                intent.putExtra("flag","2");
                intent.putExtra("cid",bean.getI_id());
                intent.putExtra("state",bean.getI_isPractice());
                activityCollector.startPage(this,intent,false);
                break;
        }

    }

}
