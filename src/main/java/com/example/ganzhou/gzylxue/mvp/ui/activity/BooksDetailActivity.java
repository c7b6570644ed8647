/*
 * Shows one e-book's name, credit total and description above its chapter list. The list is loaded
 * through LrePresenter under "eBookChapter/GetUserChapterList" and reloaded whenever a reading or
 * practice screen returns. setData reads the intent before building the request, so tid and
 * eBookId are set when it is sent. The header fields that setView displays are filled by the same
 * getIntentData call. Each chapter row has two buttons: one opens ReadBookActivity, and the other
 * opens ExamExerciseActivity only for a chapter already marked as learned. Going back always
 * reports RESULT_OK to the caller.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExercisesListBean;
import com.example.ganzhou.gzylxue.utils.AdapterLoadUtils;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooksDetailActivity extends BaseActivity<LrePresenter> implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.books_detail_catalogue)
    RecyclerView mRv;
    @BindView(R.id.book_details_ms_tv)
    TextView msTv;
    @BindView(R.id.book_details_bookName_tv)
    TextView bNameTV;
    @BindView(R.id.book_details_scoreNum_tv)
    TextView scoreNumTv;
    @BindView(R.id.mStatusView)
    StatusView statusView;

    /**
     * Created in setView around the shared list, and needed by initLisenter, onSuccess and
     * showMessage.
     */
    private BookDetailsRvAdapter adapter = null;
    /**
     * Shared with the adapter; onSuccess clears and refills it in place.
     */
    private List<BookChapterListBean> list = null;

    /**
     * Sent as "eid" in every chapter-list request and passed on to ReadBookActivity.
     */
    private int eBookId;
    private int tid;
    private String eBookName;
    private String eDescription;
    private int total_score;
    /**
     * Set to 1 for a book and 2 for an exercise-bank entry; in this class it is only logged.
     */
    private int flag = 1;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_books_details;
    }

    @Override
    protected void setData() {
        // Created before any result can arrive, so onSuccess always has a list to clear.
        list = new ArrayList<>();
        getIntentData();

        Map<String, Object> map = new HashMap<>();
        // The user id comes from preferences under "user_id"; tid and eid come from the intent.
        map.put("uid", spUtils.getInt("user_id"));
        map.put("tid", tid);
        map.put("eid", eBookId);
        mPresenter.netWorkData(map, "eBookChapter/GetUserChapterList");
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Both branches copy the same four fields and differ only in the Serializable class cast.
        // The "flag" extra must be present whenever "bookDetailsBean" is, since equals is called
        // on it.
        if (intent.hasExtra("bookDetailsBean")) {
            // The exercise-bank label selects ExercisesListBean; any other flag value is read as a
            // BookListBean.
            if (intent.getStringExtra("flag").equals("习题库")) {
                flag = 2;
                ExercisesListBean bookList = (ExercisesListBean) getIntent().getSerializableExtra("bookDetailsBean");
                eBookId = bookList.getI_id();
                eBookName = bookList.getS_eBookName();
                eDescription = bookList.getS_description();
                total_score = bookList.getI_total_score();
            } else {
                flag = 1;
                BookListBean bookList = (BookListBean) getIntent().getSerializableExtra("bookDetailsBean");
                eBookId = bookList.getI_id();
                eBookName = bookList.getS_eBookName();
                eDescription = bookList.getS_description();
                total_score = bookList.getI_total_score();
            }
        }

        if (intent.hasExtra("ReadingCountdownTime")) {
            // The default of 1 is never used because hasExtra is checked first. Without the extra,
            // mReadingCountdown stays 0.
            mReadingCountdown = intent.getIntExtra("ReadingCountdownTime", 1);
        }
        if (intent.hasExtra("tid")) {
            // tid stays 0 when the extra is absent, and that 0 is then sent in the request.
            tid = intent.getIntExtra("tid", -1);
        }
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);

        bNameTV.setText(eBookName);
        // For example, total_score 5 is shown as 共5学分.
        scoreNumTv.setText("共" + total_score + "学分");
        msTv.setText(eDescription);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        LogsUtils.e("flag : "+flag);
        // The adapter wraps the same list instance that onSuccess refills.
        adapter = new BookDetailsRvAdapter(R.layout.item_books_details, list);
        mRv.setAdapter(adapter);
    }

    @Override
    protected void initLisenter() {
        // Relies on setView having created the adapter.
        adapter.setOnItemChildClickListener(this);
    }

    @OnClick(R.id.books_detail_backLin)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.books_detail_backLin:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onSuccess(BaseEntitys entitys, String requestCode) {
        // Only the chapter-list code is handled; results under other codes are ignored.
        if (requestCode.equals("eBookChapter/GetUserChapterList")) {
            // Clearing first makes a reload after returning from reading replace the rows rather
            // than append duplicates.
            list.clear();
            List<BookChapterListBean> strBean = (List<BookChapterListBean>) entitys.getData();
            LogsUtils.e("章节目录 返回数据： "+strBean.toString());
            list.addAll(strBean);
            adapter.setNewData(list);
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        LogsUtils.e(message);
        // Also receives the presenter's empty-result message, which then appears in the adapter's
        // error view as a load-failure reason.
        AdapterLoadUtils.showErrorView(this, adapter, "加载失败原因：" + message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdapterLoadUtils.removEmptyView(adapter);
    }

    /**
     * The reading time read from the intent, handed on unchanged to every ReadBookActivity started
     * from a row.
     */
    private int mReadingCountdown;
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // This local list is the adapter's data, which is the same instance as the field list.
        List<BookChapterListBean> list = adapter.getData();
        BookChapterListBean bcBean = list.get(position);
        switch (view.getId()) {
            case R.id.item_books_details_btn:

                Intent intent1 = new Intent(this, ReadBookActivity.class);
                intent1.putExtra("tid", tid);
                intent1.putExtra("eid", eBookId);
                intent1.putExtra("BookChapterBean", bcBean);
                intent1.putExtra("ReadingCountdownTime", mReadingCountdown);
                startActivityForResult(intent1, 1003);
                break;
            case R.id.item_books_details_btn2:
                // i_isLearn 0 means the chapter has not been read, so practice is refused with a
                // toast.
                if (bcBean.getI_isLearn() == 0) {
                    ToastUtils.showToast(this, "请先阅读完本章");
                } else {
                    Intent intent = new Intent(this, ExamExerciseActivity.class);
                    intent.putExtra("tid", tid);
                    // Sent as the string "2", unlike the int flag field.
                    intent.putExtra("flag", "2");
                    intent.putExtra("cid", bcBean.getI_id());
                    intent.putExtra("state", bcBean.getI_isPractice());
                    startActivityForResult(intent, 1004);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload the chapter list with the same parameters, whatever resultCode
        // is, so the learned and practised states in the rows come fresh from the server.
        if (requestCode == 1003) {
            //  更新
            Map<String, Object> map = new HashMap<>();
            map.put("uid", spUtils.getInt("user_id"));
            map.put("tid", tid);
            map.put("eid", eBookId);
            mPresenter.netWorkData(map, "eBookChapter/GetUserChapterList");
        } else if (requestCode == 1004) {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", spUtils.getInt("user_id"));
            map.put("tid", tid);
            map.put("eid", eBookId);
            mPresenter.netWorkData(map, "eBookChapter/GetUserChapterList");
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
