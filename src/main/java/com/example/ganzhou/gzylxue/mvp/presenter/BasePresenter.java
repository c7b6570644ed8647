/*
 * Keeps the screen as mRootView and collects the subscriptions of its requests so that they can be
 * cancelled together. The composite is created on the first addDispose, and unDispose clears it
 * while leaving it usable for later additions.
 */
package com.example.ganzhou.gzylxue.mvp.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<M, V> {

    protected V mRootView;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
    }

    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * The screen is gone: drop its pending requests and let go of it.
     */
    public void onDestroy() {
        unDispose();
        mRootView = null;
    }
}
