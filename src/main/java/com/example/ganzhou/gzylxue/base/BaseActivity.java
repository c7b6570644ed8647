/*
 * Base for screens that implement LreContract.View. onCreate registers the activity with its own
 * ActivityCollector and opens SpUtils, then lets the subclass fill mPresenter before the setup
 * hooks run. onActivityResult passes every result on to PictureSelectUtils. onDestroy unregisters
 * the activity, unbinds its views and releases the presenter.
 */
package com.example.ganzhou.gzylxue.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.example.ganzhou.gzylxue.mvp.contract.LreContract;
import com.example.ganzhou.gzylxue.mvp.presenter.BasePresenter;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.utils.PictureSelectUtils;
import com.example.ganzhou.gzylxue.utils.SpUtils;
import com.example.ganzhou.gzylxue.widget.ActivityCollector;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every screen: lays out getLayoutId(), binds its views, builds its presenter
 * (setupActivityComponent), then setData, setView and initLisenter in that order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements LreContract.View {

    /**
     * Filled by Dagger inside setupActivityComponent. It stays null when a subclass injects
     * nothing, which both onCreate and onDestroy allow for.
     */
    @Inject
    protected P mPresenter;
    protected SpUtils spUtils;
    protected ActivityCollector activityCollector;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity gets a new ActivityCollector, and the same instance is later handed to an
        // LrePresenter through setDialog.
        activityCollector = new ActivityCollector();
        activityCollector.addActivity(this);
        spUtils = new SpUtils(this);
        // The layout must be set before ButterKnife.bind, because binding looks up views in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Injection runs after binding and before setData, so setData, setView and initLisenter
        // can all use mPresenter.
        setupActivityComponent();
        // instanceof is false for a null presenter, so screens that inject nothing skip setDialog.
        if (mPresenter instanceof LrePresenter) {
            ((LrePresenter) mPresenter).setDialog(this, activityCollector);
        }
        setData();
        setView();
        initLisenter();
    }

    protected abstract void setupActivityComponent();

    protected abstract int getLayoutId();

    protected abstract void setData();

    protected abstract void setView();

    protected abstract void initLisenter();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code, and it is left to
        // PictureSelectUtils to pick out its own requests.
        PictureSelectUtils.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityCollector.removeActivity(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Clears the presenter's pending requests and drops its reference to this activity.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
