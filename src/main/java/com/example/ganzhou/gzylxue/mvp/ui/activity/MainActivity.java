/*
 * Hosts four fragments (home, study record, test center and information) in a pager that cannot be
 * swiped and is switched only by the bottom text tabs. Tab order in the @BindViews list matches
 * the fragment list order, which lets a tab's list index double as the page index. Each time the
 * screen resumes it sends the stored user id to the guid endpoint; success needs no handling here
 * and failures are only logged.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.adapter.MyViewPagerAdapter;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.HomeFragment;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.InformationFragment;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.StudyRecordFragment;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.TestCenterFragment;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 主页：四个 fragment + 底部标签 */
public class MainActivity extends BaseActivity<LrePresenter> {

    @BindView(R.id.main_vp)
    NoScrollViewPager mViewPager;
    @BindViews({R.id.main_home_tv, R.id.main_record_tv, R.id.main_test_tv, R.id.main_mine_tv})
    List<TextView> tabs;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new StudyRecordFragment());
        fragments.add(new TestCenterFragment());
        fragments.add(new InformationFragment());
        mViewPager.setScroll(false);
        // With four fragments the limit is 3, so every page stays alive once created and switching
        // tabs does not rebuild a fragment.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments));
        selectTab(0);
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick({R.id.main_home_tv, R.id.main_record_tv, R.id.main_test_tv, R.id.main_mine_tv})
    public void onClick(View view) {
        // indexOf finds the clicked view among the bound tabs; e.g. tapping main_test_tv gives 2,
        // the TestCenterFragment page.
        selectTab(tabs.indexOf(view));
    }

    private void selectTab(int index) {
        // Passing false skips the smooth-scroll animation, so the page changes at once.
        mViewPager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.size(); i++) {
            // Exactly one tab gets the primary colour; e.g. index 1 colours the record tab and
            // greys the other three.
            tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.colorGray));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // guid 不一致时 LrePresenter 退出登录
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        // Runs on every return to this screen, not only on first start, so the check repeats
        // whenever the user comes back.
        mPresenter.netWorkData(map, "UsersInfo/GetdlGuidById");
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        LogsUtils.e("MainActivity : " + requestCode + " , " + message);
    }
}
