/*
 * Runs the home page: each resume sends one merged request through the presenter, and the replies
 * come back into onSuccess by request code. A training-class reply fills trainClassList, tid and
 * the credit labels. A notice reply fills up to three title rows. A version reply can open the
 * update dialog. The click handler gates the exercise and exam pages on the first training class's
 * dates and credits. Updating binds UpdateApkService through the connection made in loadData, and
 * the service reports back through the DownloadListener methods here. The progress shows in the
 * same dialog, and the signature is checked before the package is installed.
 */
package com.example.ganzhou.gzylxue.mvp.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.base.BaseFragment;
import com.example.ganzhou.gzylxue.callback.DownloadListener;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.http.service.UpdateApkService;
import com.example.ganzhou.gzylxue.mvc.ui.activity.NotifyDetailsActivity;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamCenterActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamExerciseListActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.NotifyActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.TrainClassListActivity;
import com.example.ganzhou.gzylxue.mvp.ui.entity.NotifyListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TrainClassListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.VersionCodeBean;
import com.example.ganzhou.gzylxue.utils.DateUtils;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.MessageDialog;
import com.example.ganzhou.gzylxue.utils.NetUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.utils.UseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:首页 fragment
 */
public class HomeFragment extends BaseFragment<LrePresenter> implements DownloadListener {

    /**
     * Shows the first training class's total credit; onSuccess fills it together with
     * exercises_total_score, using the same text.
     */
    @BindView(R.id.home_total_score_tv)
    TextView total_score;

    @BindView(R.id.home_exercises_total_score_tv)
    TextView exercises_total_score;
    //通知公告内容
    @BindView(R.id.home_notify_tv1)
    TextView notify_tv1;
    //通知公告内容
    @BindView(R.id.home_notify_tv2)
    TextView notify_tv2;
    //通知公告内容
    @BindView(R.id.home_notify_tv3)
    TextView notify_tv3;

    /**
     * Update dialog built by showDownloadApkDialog. downLoadApk and loading reuse it as the
     * progress view, and onPause dismisses it.
     */
    private MessageDialog dialogUtils;

    /**
     * Only element 0 is ever read, for tid and for the click gates. It stays empty until a reply
     * arrives, so the exercise and exam clicks return early until then.
     */
    private List<TrainClassListBean> trainClassList = null;
    //首页通知列表
    private List<NotifyListBean> notifyList = null;
    /**
     * Id of the first training class, passed as the "tid" extra to the exercise and exam pages; it
     * stays 0 until a non-empty class list arrives.
     */
    private int tid = 0;
    //下载的apk的地址
    private String downLoadUrl = "";
    //是否更新了apk
    private boolean isUpdate = false;
    /**
     * Non-null only after a download bind has been requested; onDestroy checks it to decide
     * whether there is anything to unbind.
     */
    private Intent serviceIntent = null;
    /**
     * Set to null after every unbind so the same binding is not released twice; downLoadApk
     * rebuilds it when it finds null.
     */
    private ServiceConnection sc = null;
    //后台下载服务
    private UpdateApkService updateApkService = null;

    /**
     * Builds the Dagger component with a module made from this fragment and injects into it.
     */
    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The lists are created here because onClick and onSuccess call size(), clear() and addAll()
     * on them without null checks.
     */
    @Override
    protected void loadData() {
        getServiceConnection();
        trainClassList = new ArrayList<>();
        notifyList = new ArrayList<>();
    }

    /**
     * Two parameter maps go out together under "home_code": the first holds the stored user id,
     * the second the paging values for the first page of 10 rows.
     */
    private void getHomeNetData(){
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("uid",spUtils.getInt("user_id"));
        //获取学习班列表
        Map<String, Object> map2 = new HashMap<>();
        map2.put("pageIndex","1");
        map2.put("pageSize","10");

        mapList.add(map1);
        mapList.add(map2);

        mPresenter.netWorkMergeData(mapList,"home_code");
    }


    /**
     * Only a binder of type UpdateApkService.MyBinder is accepted. getMyService receives this
     * fragment, and then updateVersion starts the work. A disconnect does nothing, so
     * updateApkService keeps its last reference.
     */
    private void getServiceConnection() {
        //实现ServiceConnection接口
        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof UpdateApkService.MyBinder) {
                    updateApkService = ((UpdateApkService.MyBinder) service).getMyService(HomeFragment.this);
                    updateApkService.updateVersion(getContext());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setVew() {

    }


    @Override
    protected void initLisenter() {

    }

    /**
     * Each case either opens a page through activityCollector or returns early with a toast or
     * dialog when its preconditions fail.
     */
    @OnClick({R.id.item_home_notify_Lin, R.id.home_notify_tv1,R.id.home_notify_tv2,R.id.home_notify_tv3, R.id.home_train_class_list_lin, R.id.home_exercises_lin, R.id.home_exam_center_lin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_home_notify_Lin://通知公告列表
                activityCollector.startPage(getActivity(), NotifyActivity.class, true);
                break;

            case R.id.home_exercises_lin://练习页面
                if(trainClassList.size() == 0){
                    return;
                }

                // Today's date at day precision is turned into a number and compared directly with
                // the class's start and end values. A class whose end value equals today's value
                // is still open, because only today > end counts as ended.
                long sTadyTime1 = Long.parseLong(DateUtils.stringToTime(DateUtils.getFormatToday("yyyy-MM-dd"),"yyyy-MM-dd"));
                long sTime1 = Long.parseLong(trainClassList.get(0).getS_stime());
                long eTime1 = Long.parseLong(trainClassList.get(0).getS_etime());

                  // Before the start, a toast is shown; after the end, a one-button dialog that
                  // only dismisses itself. Both return without opening the page.
                  if(sTime1 > sTadyTime1){
                      ToastUtils.showToast(getContext(),"培训还未开始 !");
                      return;
                  } else if(sTadyTime1 > eTime1){
                      final MessageDialog dialog = new MessageDialog(getContext());
                      dialog.setTitleTv("温馨提示");
                      dialog.setMsgTv("本次培训已结束，如需补学请联系单位管理员。");
                      dialog.setSureClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              dialog.dismiss();
                          }
                      }).biuld().show();
                      return;
                  }

                Intent intents = new Intent(getActivity(), ExamExerciseListActivity.class);
                intents.putExtra("tid",tid);
                activityCollector.startPage(getActivity(), intents, true);

                break;

            case R.id.home_exam_center_lin://考试中心页面
                //判断考试设置 和 是否已经合格
                if(trainClassList.size() == 0){
                    ToastUtils.showToast(getContext(),"暂无考试信息");
                    return;
                }
                TrainClassListBean trainClassListBean = trainClassList.get(0);

                long sTadyTime2 = Long.parseLong(DateUtils.stringToTime(DateUtils.getFormatToday("yyyy-MM-dd"),"yyyy-MM-dd"));
                long sTime2 = Long.parseLong(trainClassListBean.getS_stime());
                long eTime2 = Long.parseLong(trainClassListBean.getS_etime());
                if(sTadyTime2 < sTime2){
                    ToastUtils.showToast(getContext(),"培训还未开始 !");
                    return;
                } else if(sTadyTime2 > eTime2){
                    final MessageDialog dialog = new MessageDialog(getContext());
                    dialog.setTitleTv("温馨提示");
                    dialog.setMsgTv("本次培训已结束，如需补学请联系单位管理员。");
                    dialog.setSureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }).biuld().show();
                    return;
                }

                // For an unqualified user, settings 1 and 3 both require learning credit and
                // practice credit each to equal the total credit. With a total of 10, learn 10 and
                // practice 8, the practice toast is shown. Setting 3 never opens the exam page: on
                // passing it shows the offline-exam dialog and returns. Any other setting value
                // goes straight on.
                if(trainClassListBean.getI_isqualified() == 0){
                    if(trainClassListBean.getI_examSettings() == 1){
                        if(trainClassListBean.getI_learn_score() != trainClassListBean.getI_total_score()){
                            ToastUtils.showToast(getContext(),"请先阅读完电子书");
                            return;
                        } else if(trainClassListBean.getI_practice_score() != trainClassListBean.getI_total_score()){
                            ToastUtils.showToast(getContext(),"请先练习完习题");
                            return;
                        }
                    } else if(trainClassListBean.getI_examSettings() == 3){
                        if(trainClassListBean.getI_learn_score() != trainClassListBean.getI_total_score()){
                            ToastUtils.showToast(getContext(),"请先阅读完电子书");
                            return;
                        } else if(trainClassListBean.getI_practice_score() != trainClassListBean.getI_total_score()){
                            ToastUtils.showToast(getContext(),"请先练习完习题");
                            return;
                        } else {
                            final MessageDialog dialog = new MessageDialog(getContext());
                            dialog.setTitleTv("温馨提示");
                            dialog.setMsgTv("恭喜你完成本次学习，请联系当地人力资源和社会保障局进行线下考试。");
                            dialog.setSureClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            }).biuld().show();
                            return;
                        }

                    }
                } else if(trainClassListBean.getI_isqualified() == 1){//合格
                    ToastUtils.showToast(getContext(),"考试已合格！");
                }

                // Reached for a qualified user, for setting 1 with both credits complete, or for
                // an unqualified user with any setting other than 1 or 3.
                Intent intent = new Intent(getActivity(), ExamCenterActivity.class);
                intent.putExtra("tid",tid);
                activityCollector.startPage(getActivity(), intent, true);
                break;

            case R.id.home_train_class_list_lin://学习班列表
                activityCollector.startPage(getActivity(), TrainClassListActivity.class, true);
                break;

            // Each notice row opens the notice at its own index in notifyList (0, 1 or 2), passed
            // whole as the "notifyDetailsBean" extra.
            case R.id.home_notify_tv1://消息内容
                if(notifyList.size() != 0){
                    NotifyListBean bean = notifyList.get(0);
                    Intent intentNotify = new Intent(getActivity(), NotifyDetailsActivity.class);
                    intentNotify.putExtra("notifyDetailsBean",bean);
                    activityCollector.startPage(getActivity(), intentNotify, true);
                }
                break;

            case R.id.home_notify_tv2://消息内容
                if(notifyList.size() != 0){
                    NotifyListBean bean = notifyList.get(1);
                    Intent intentNotify = new Intent(getActivity(), NotifyDetailsActivity.class);
                    intentNotify.putExtra("notifyDetailsBean",bean);
                    activityCollector.startPage(getActivity(), intentNotify, true);
                }
                break;

            case R.id.home_notify_tv3://消息内容
                if(notifyList.size() != 0){
                    NotifyListBean bean = notifyList.get(2);
                    Intent intentNotify = new Intent(getActivity(), NotifyDetailsActivity.class);
                    intentNotify.putExtra("notifyDetailsBean",bean);
                    activityCollector.startPage(getActivity(), intentNotify, true);
                }
                break;

        }
    }

    /**
     * The request is sent on every resume, not once in loadData, so changes made on other pages
     * show when this page returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHomeNetData();
    }

    /**
     * Dismissing here also closes the dialog while it is showing download progress.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialogUtils != null) {
            dialogUtils.dismiss();
        }
    }

    /**
     * The training and notice branches exclude each other. The version branch is tested separately
     * but is reached only by its own code.
     */
    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {

        if (requestCode.equals("Trainclass/GetUsersTrainClass_dzs")) {
            LogsUtils.e("培训班数据列表 ====== Data");
            List<TrainClassListBean> trainClassListBeans = (List<TrainClassListBean>) entity.getData();
            trainClassList.clear(); // reloaded on every resume: the gates read the latest credits
            trainClassList.addAll(trainClassListBeans);

            // An empty list leaves tid and both labels at their previous values, for example tid
            // stays 0 if the first reply is empty.
            if (!trainClassListBeans.isEmpty()) {
                tid = trainClassListBeans.get(0).getI_id();
                spUtils.setString("tid_id", tid + "");
                total_score.setText("总" + trainClassListBeans.get(0).getI_total_score() + "学分");
                exercises_total_score.setText("总" + trainClassListBeans.get(0).getI_total_score() + "学分");
            }

        } else if(requestCode.equals("Notice/GetListByPage_dzs")){
            // All rows are shown again first because an earlier, shorter reply may have hidden
            // some. A reply of 1 hides rows 2 and 3, and a later reply of 3 must bring them back.
            // An empty reply leaves all three visible with their old titles.
            setNotifyVisibility();
            List<NotifyListBean> beanList = (List<NotifyListBean>) entity.getData();
            notifyList.clear(); // the rows open the notices of this reply
            notifyList.addAll(beanList);
            LogsUtils.e("通知公告 ："+beanList.toString());

             // Lists longer than three show only their first three titles.
             if(beanList.size() >= 3){
                notify_tv1.setText(beanList.get(0).getS_title());
                notify_tv2.setText(beanList.get(1).getS_title());
                notify_tv3.setText(beanList.get(2).getS_title());
            } else if(beanList.size() == 2){
                notify_tv3.setVisibility(View.GONE);
                notify_tv1.setText(beanList.get(0).getS_title());
                notify_tv2.setText(beanList.get(1).getS_title());
            } else if(beanList.size() == 1){
                 notify_tv2.setVisibility(View.GONE);
                 notify_tv3.setVisibility(View.GONE);
                 notify_tv1.setText(beanList.get(0).getS_title());
             }
        }

        //版本信息
        if (requestCode.equals("APPVersions/GetLatestVersions")) {
            // Neither code may be -1; after that the dialog appears only when the local code is
            // lower. Local 5 against server 6 shows the dialog, while 6 against 6 only logs.
            int nowVersionCode = JudgeUtils.getViersionCode(getContext());
            VersionCodeBean bean = (VersionCodeBean) entity.getData();
            LogsUtils.e("版本更新 ： " + bean.toString());
            int netVersionCode = Integer.parseInt(bean.getVersionCode());
            // Kept in the field because the dialog's confirm click reads it later.
            downLoadUrl = bean.getDownloadUrl();

            //根据版本号判断是否需要更新
            if (netVersionCode != -1 && nowVersionCode != -1) {
                //需要更新
                if (nowVersionCode < netVersionCode) {
                    LogsUtils.e("需要更新");
                    //显示 是否更新 的对话框
                    showDownloadApkDialog();
                    //不需要更新
                } else {
                    LogsUtils.e("已是最新版本 ： "+nowVersionCode);
                }
            }
        }
    }

    /**
     * A network state of -1 is treated as offline, and the dialog then only dismisses. Otherwise
     * confirm sets isUpdate and starts downloadApk with the saved URL. A new dialog replaces
     * dialogUtils on each call.
     */
    private void showDownloadApkDialog() {
        int netWorkState = NetUtils.getNetWrokState(getContext());
        dialogUtils = new MessageDialog(getContext());
        dialogUtils.setTitleTv("发 现 更 新");
        if (netWorkState != -1) {
            dialogUtils.setMsgTv("检测到有新版本，为了不影响您的学习体验，请尽快更新");
            dialogUtils.setSureTv2("更新");
            dialogUtils.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isUpdate = true;
                    downLoadApk(downLoadUrl);
                }
            });
        } else {
            dialogUtils.setMsgTv("当前为无网络状态，如需更新，请连接网络继续操作。");
            dialogUtils.setSureTv2("好的");
            dialogUtils.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogUtils.dismiss();
                }
            });
        }
        dialogUtils.biuld().show();
    }

    /**
     * Called from the dialog's confirm click, so dialogUtils is already set. BIND_AUTO_CREATE
     * starts the service if needed, and the URL travels as the "url" extra. The dialog then
     * switches to progress mode: the buttons are hidden so it cannot be closed until loading shows
     * them again.
     */
    public void downLoadApk(String downloadUrl) {
        if (sc == null) {
            getServiceConnection();
        }
        LogsUtils.e("下载apk操作 ------ ");
        serviceIntent = new Intent(getContext(), UpdateApkService.class);
        serviceIntent.putExtra("url", downloadUrl);
        if (sc != null) {
            getActivity().bindService(serviceIntent, sc, Context.BIND_AUTO_CREATE);
            dialogUtils.setUpdateApk(true);
            //取消按钮不可见
            dialogUtils.setBtnRootVisibility(View.INVISIBLE);
            dialogUtils.setTitleText("正在更新");
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds only when a bind was requested and loading has not already released it by
        // nulling sc.
        super.onDestroy();
        // A download still running is let go with the page.
        if (serviceIntent != null && sc != null) {
            getActivity().unbindService(sc);
            sc = null;
        }
    }

    /**
     * Restores all three notice rows before a reply decides which of them stay hidden.
     */
    private void setNotifyVisibility() {
        notify_tv1.setVisibility(View.VISIBLE);
        notify_tv2.setVisibility(View.VISIBLE);
        notify_tv3.setVisibility(View.VISIBLE);
    }


    /**
     * Any presenter message is logged and shown as a toast.
     */
    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        LogsUtils.e(message);
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void start(long max) {

    }

    /**
     * The service reports progress here, and the UI work is posted to the UI thread. A progress of
     * 404 or -1 counts as failure: an error text is shown, the binding is released and the buttons
     * come back so the dialog can be closed. The percentage text appears only after the user
     * confirmed, which sets isUpdate. At 100 the dialog closes and the binding is released.
     * Nulling sc keeps onDestroy from unbinding a second time.
     */
    @Override
    public void loading(final int progress) {
        if (getActivity() == null) {   // the page has gone; onDestroy unbound the service
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogUtils != null) {
                    if (progress == 404 || progress == -1) {
                        dialogUtils.setMsgTv2("更新异常");
                        ToastUtils.showToast(getContext(), "更新地址有误");
                        getActivity().unbindService(sc);
                        sc = null;
                        //显示取消按钮
                        dialogUtils.setBtnRootVisibility(View.VISIBLE);
                    } else {
                        dialogUtils.setProgressBar(progress);
                        if (isUpdate) {
                            dialogUtils.setMsgTv2("正在更新 " + progress + " % ......");
                        }
                        if (progress == 100) {
                            ToastUtils.showToast(getContext(), "已完成更新");
                            dialogUtils.dismiss();
                            getActivity().unbindService(sc);
                            sc = null;
                            //显示取消按钮
                            dialogUtils.setBtnRootVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    /**
     * The downloaded file is installed only if its signature matches this app; otherwise the path
     * is just logged.
     */
    @Override
    public void complete(String path) {
        LogsUtils.e("下载完成 ： " + path);
        if (isSignedLikeThisApp(path)) {
            UseUtils.apkInstall(getContext(), path);
        } else {
            LogsUtils.e("安装包签名校验失败 ： " + path);
        }
    }

    /**
     * Returns false for a null context or path, an archive that cannot be parsed, an archive
     * without signatures, or a package name different from this app's. Otherwise it compares the
     * installed app's signature array with the archive's using Arrays.equals. That needs the same
     * length and equal elements in the same order, so a reordered or extra signature fails.
     */
    private boolean isSignedLikeThisApp(String path) {
        Context context = getContext();
        if (context == null || path == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Left empty, so failures reported through fail or loadfail change nothing on screen.
     */
    @Override
    public void fail(int code, String message) {

    }

    @Override
    public void loadfail(String message) {

    }
}
