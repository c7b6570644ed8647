/*
 * Lists the user's practice books and opens a chosen one in BooksDetailActivity. setData creates
 * list, and setVew hands that same list to TestCenterRvAdapter. initLisenter then registers this
 * fragment for row button clicks, so adapter must already exist when it runs. Each onResume
 * requests "Trainclass/GetTrainPracticeeBook" for the stored user id, and onSuccess refills list
 * in place. A click sends the row's bean along with the tid read from the "tid_id" preference.
 */
package com.example.ganzhou.gzylxue.mvp.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.base.BaseFragment;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.activity.BooksDetailActivity;
import com.example.ganzhou.gzylxue.mvp.ui.adapter.TestCenterRvAdapter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExercisesListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的：试题中心fragment
 */

public class TestCenterFragment extends BaseFragment<LrePresenter> implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.frag_test_center_mRvs)
    RecyclerView mRv;

    private List<ExercisesListBean> list = null;
    private TestCenterRvAdapter adapter = null;
    /**
     * Last tid parsed from the "tid_id" preference. It keeps its previous value (0 at first) while
     * that preference is null.
     */
    private int tid;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_center;
    }

    @Override
    protected void initLisenter() {
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    /** Asked for again each time the page returns, so the lists count the chapters just practised. */
    @Override
    public void onResume() {
        super.onResume();
        if (spUtils.getString("tid_id") != null) {
            // The preference holds a string, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            tid = Integer.parseInt(spUtils.getString("tid_id"));
        }
        Map map = new HashMap();
        map.put("uid", spUtils.getInt("user_id"));
        mPresenter.netWorkData(map, "Trainclass/GetTrainPracticeeBook");
    }

    @Override
    protected void setData() {
        // Created here because setVew passes this instance to the adapter, so setData must run
        // before setVew.
        list = new ArrayList<>();
    }

    @Override
    protected void setVew() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        adapter = new TestCenterRvAdapter(R.layout.item_frag_study_list, list);
        mRv.setAdapter(adapter);
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        switch (requestCode) {
            case "Trainclass/GetTrainPracticeeBook":
                List<ExercisesListBean> exercisesListBeans = (List<ExercisesListBean>) entity.getData();
                // Each response replaces the rows. setNewData then refreshes with this same list.
                list.clear();
                list.addAll(exercisesListBeans);
                adapter.setNewData(list);
                break;
        }
    }

    /**
     * Presenter messages, failures included, are dropped here, so a failed load leaves the
     * previous rows on screen.
     */
    @Override
    public void showMessage(@NonNull String message, String requestCode) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_study_list_btn:
                // Rows come from the adapter, whose data is the same list that onSuccess fills.
                List<ExercisesListBean> adapterData = adapter.getData();
                ExercisesListBean bean = adapterData.get(position);
                Intent intent = new Intent(getContext(), BooksDetailActivity.class);
                intent.putExtra("flag", "习题库");
                // The bean travels as an Intent extra, so ExercisesListBean has to be Serializable
                // or Parcelable.
                intent.putExtra("bookDetailsBean", bean);
                // Read again here: as a main tab this page loads before the home page stores "tid_id".
                if (spUtils.getString("tid_id") != null) tid = Integer.parseInt(spUtils.getString("tid_id"));
                intent.putExtra("tid", tid);
                activityCollector.startPage(getActivity(), intent, true);
                break;
        }


    }

}
