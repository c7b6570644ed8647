/*
 * Sends requests through LreModel on an IO thread and delivers each result on the main thread to
 * the bound view, showing a loading dialog while a request runs. setDialog must run before any
 * request, because it supplies the dialog, the preference store and the activity that the guid
 * check uses to log the user out. netWorkData passes its own request code back with each result.
 * netWorkMergeData instead derives the code from the type of the returned data. Both register
 * their subscription with the base presenter. Both dismiss the dialog on completion, and earlier
 * on a non-zero status, an empty "[]" result or an error reported to the view.
 */
package com.example.ganzhou.gzylxue.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.ganzhou.gzylxue.app.ActivityScope;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.mvp.contract.LreContract;
import com.example.ganzhou.gzylxue.mvp.model.LreModel;
import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;
import com.example.ganzhou.gzylxue.mvp.ui.entity.NotifyListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TrainClassListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.VersionCodeBean;
import com.example.ganzhou.gzylxue.utils.CleanCacheUtils;
import com.example.ganzhou.gzylxue.utils.JsonUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.SpUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.ActivityCollector;
import com.example.ganzhou.gzylxue.widget.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class LrePresenter extends BasePresenter<LreContract.Model, LreContract.View>{

    /**
     * Both request methods call this directly created model instance.
     */
    private LreModel model = new LreModel();
    /**
     * The fields below are filled by setDialog. getGuid and isNull use them without a null check,
     * so setDialog must run before a guid check or a null response arrives.
     */
    private LoadingDialog dialog;
    private SpUtils spUtils;
    private ActivityCollector activityCollector;
    private Context context;
    private Activity activity;

    @Inject
    public LrePresenter(LreContract.View rootView) {
        super(rootView);
    }

    /**
     * The context is cast to Activity, so it must be one. Calling this again replaces the dialog
     * and collector but keeps the first SpUtils.
     */
    public void setDialog(Context context, ActivityCollector collector) {
        this.activityCollector = collector;
        this.context = context;
        activity = (Activity)context;
        dialog = new LoadingDialog(context);
        if (spUtils == null) {
            spUtils = new SpUtils(context);
        }
    }

    /**
     * The request code names the endpoint handed to the model and is echoed back to the view, so
     * one view can tell its results apart. T is only the declared payload type; the view receives
     * the entity unchecked.
     */
    public <T> void netWorkData(Map<String, Object> map, String requestCode) {
        // Logs the endpoint and the parameter map serialized as JSON before the call is made.
        LogsUtils.e("\n发起请求Url接口:\thttp://api.host.example/api/"+requestCode+"\njsonMap:\t"+ JsonUtils.strToJsonMap(map));
        // The request runs on Schedulers.io, and observeOn moves every callback to the main
        // thread, where the view and dialog may be touched.
        model.postAllData(map, requestCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntitys<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the base presenter cancel the request;
                        // onComplete later calls unDispose.
                        addDispose(d);
                        // The guid check runs without showing the loading dialog; every other
                        // request shows it.
                        if (!requestCode.equals("UsersInfo/GetdlGuidById")) {
                            show();
                        }
                    }

                    @Override
                    public void onNext(BaseEntitys<T> baseEntitys) {
                        // Only dismisses the dialog when the response itself is null.
                        isNull(baseEntitys);

                        // Only a successful guid check can log out. The result still goes on to
                        // the view below.
                        if (requestCode.equals("UsersInfo/GetdlGuidById") && baseEntitys.getStatusCode() == 0) {
                            getGuid(requestCode, baseEntitys);
                        }

                        if (baseEntitys.getStatusCode() == 0) {
                            LogsUtils.e("getData : "+baseEntitys.getData());
                            // A zero status means success, but data whose toString is exactly "[]"
                            // (an empty list) is sent to showMessage with the fixed empty-result
                            // text instead of onSuccess. For example, an empty chapter list
                            // reaches showMessage with "eBookChapter/GetUserChapterList".
                            if (baseEntitys.getData() != null && "[]".equals(baseEntitys.getData().toString())) {
                                mRootView.showMessage("暂无信息", requestCode);
                                dismiss();
                            } else {
                                // On success the dialog stays up here; onComplete dismisses it.
                                mRootView.onSuccess(baseEntitys, requestCode);
                            }
                        } else {
                            // A non-zero status passes the server's info text to the view under
                            // the same request code.
                            mRootView.showMessage(baseEntitys.getInfo(), requestCode);
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When no view is attached, nothing runs, including dismissing the dialog.
                        if (mRootView != null) {
                            mRootView.showMessage(e.getMessage(), requestCode);
                            LogsUtils.e(e.getMessage());
                            dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        unDispose();
                        dismiss();
                    }
                });
    }

    /**
     * Compares the guid stored locally under "user_guid" with the guid the server returns as the
     * data. It treats any mismatch as a duplicate login: it shows a toast, sets "infrist" to "1",
     * clears application data, finishes the current activity and then every collected one, and
     * starts LoginActivity.
     */
    private void getGuid(String requestCode, BaseEntitys baseEntitys) {
        if (requestCode.equals("UsersInfo/GetdlGuidById")) {
            String newGuid = (String) baseEntitys.getData();
            String localGuid = spUtils.getString("user_guid");
            LogsUtils.e("本地保存 guid ： "+localGuid +" , 服务器获取到的 guid ： "+newGuid);
            if (!localGuid.equals(newGuid)) {
                ToastUtils.showToast(context, "您已登录，不可重复登录！");
                spUtils.setString("infrist", "1");
                //  退出 , 返回登录界面
                CleanCacheUtils.cleanApplicationData(activity);
                activityCollector.finishActivity(activity);
                activityCollector.finishAllActivity();
                Intent intent = new Intent(activity, LoginActivity.class);
                activityCollector.startPage(activity, intent, false);
            }
        }
    }

    /**
     * Sends a list of parameter maps in one merged request. The request code passed in reaches the
     * view only on error; onNext works out its own code from the result's type.
     */
    public <T> void netWorkMergeData(List<Map<String, Object>> list, String requestCode) {
        model.postAllMergeData(list, requestCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntitys<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                        // Unlike netWorkData, this always shows the loading dialog.
                        show();
                    }

                    @Override
                    public void onNext(BaseEntitys<T> baseEntitys) {
                        isNull(baseEntitys);

                        // Stays empty when the status is non-zero, when the data is empty, or when
                        // the data is none of the three recognised types. The view then receives
                        // "" as the request code.
                        String requestCodes = "";
                        if (baseEntitys.getStatusCode() == 0) {
                            if (baseEntitys.getData() != null && !"[]".equals(baseEntitys.getData().toString())) {
                                // Only the first element is inspected, and the "[]" check above
                                // keeps get(0) away from an empty standard list. For example, a
                                // two-item list of NotifyListBean becomes
                                // "Notice/GetListByPage_dzs", and a list headed by
                                // TrainClassListBean becomes the train-class code.
                                if (baseEntitys.getData() instanceof List) { // 通知公告 和 培训班
                                    if (((List) baseEntitys.getData()).get(0) instanceof NotifyListBean) {
                                        requestCodes = "Notice/GetListByPage_dzs";
                                        LogsUtils.e("通知公告");
                                    } else if (((List) baseEntitys.getData()).get(0) instanceof TrainClassListBean){
                                        requestCodes = "Trainclass/GetUsersTrainClass_dzs";
                                        LogsUtils.e("培训班");
                                    }
                                } else if (baseEntitys.getData() instanceof VersionCodeBean) { // 版本更新
                                    requestCodes = "APPVersions/GetLatestVersions";
                                    LogsUtils.e("版本更新");
                                }
                                // Data of an unrecognised type still reaches onSuccess, but with
                                // an empty request code.
                                mRootView.onSuccess(baseEntitys, requestCodes);
                            } else {
                                // requestCodes is still empty on this path, so the view cannot
                                // tell which request came back empty.
                                mRootView.showMessage("暂无信息", requestCodes);
                                dismiss();
                            }
                        } else {
                            mRootView.showMessage(baseEntitys.getInfo(), requestCodes);
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRootView != null) {
                            // Errors report the caller's request code, not a derived one.
                            mRootView.showMessage(e.getMessage(), requestCode);
                            LogsUtils.e(e.getMessage());
                            dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        unDispose();
                        dismiss();
                    }
                });
    }

    /**
     * Dismisses the dialog only for a null response; it does not stop the caller from continuing.
     */
    private<T> void isNull(BaseEntitys<T> entitys) {
        if (entitys == null) {
            dialog.dismiss();
        }
    }

    /**
     * Guarded so requests made before setDialog do not fail here.
     */
    private void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so the repeated dismiss calls from onNext and
     * onComplete are harmless.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
