/*
 * Base for pages hosted in an activity. onCreateView inflates and binds the layout, and
 * onViewCreated creates SpUtils and an ActivityCollector, injects mPresenter through the subclass
 * and then runs the setup hooks. Everything is tied to the view rather than to the fragment, so a
 * page whose view is rebuilt gets new bindings and a new presenter.
 */
package com.example.ganzhou.gzylxue.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * Every page: inflates getLayoutId(), binds its views, builds its presenter, then setData,
 * setVew, initLisenter and loadData in that order.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements LreContract.View {

    @Inject
    protected P mPresenter;
    protected SpUtils spUtils;
    protected ActivityCollector activityCollector;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getContext() is available here because onViewCreated runs while the fragment is
        // attached.
        spUtils = new SpUtils(getContext());
        activityCollector = new ActivityCollector();
        setupActivityComponent();
        // The host activity, not the fragment, is what gets handed to the presenter's setDialog.
        if (mPresenter instanceof LrePresenter) {
            ((LrePresenter) mPresenter).setDialog(getActivity(), activityCollector);
        }
        setData();
        setVew();
        initLisenter();
        // loadData runs last, so any request starts only after the data, views and listeners are
        // ready.
        loadData();
    }

    protected abstract void setupActivityComponent();

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected abstract void setData();

    protected abstract void setVew();

    protected abstract void initLisenter();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded with the host activity, so PictureSelectUtils handles the result as if the
        // activity had received it.
        PictureSelectUtils.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // After this point, a fragment kept in the back stack is given new views and a new
        // presenter on its next onViewCreated.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
