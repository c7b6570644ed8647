/*
 * Shows the logged-in user's study record and decides whether the certificate page may be opened.
 * Each onResume asks LrePresenter for "Trainclass/GetUsersLearn" with the stored user id.
 * onSuccess keeps the first returned record in bean and fills the score text views from it. The
 * certificate click reads that same bean, so it does nothing until a first response has arrived,
 * and each later response replaces the record it checks.
 */
package com.example.ganzhou.gzylxue.mvp.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.base.BaseFragment;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.activity.CertificateActivity;
import com.example.ganzhou.gzylxue.mvp.ui.entity.StudyRecordBean;
import com.example.ganzhou.gzylxue.utils.MessageDialog;
import com.example.ganzhou.gzylxue.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的：学习记录fragment
 */

public class StudyRecordFragment extends BaseFragment<LrePresenter> {
    @BindView(R.id.frag_mine_contentTv)
    TextView contentTv;
    @BindView(R.id.frag_mine_learn_scoreTv)
    TextView learn_scoreTv;
    @BindView(R.id.frag_mine_practice_scoreTv)
    TextView practice_scoreTv;
    @BindView(R.id.frag_mine_total_learn_scoreTv)
    TextView total_learn_scoreTv;
    @BindView(R.id.frag_mine_total_practice_scoreTv)
    TextView total_practice_scoreTv;

    @BindView(R.id.frag_mine_learn_chapterTv)
    TextView learn_chapterTv;
    @BindView(R.id.frag_mine_total_learn_chapterTv)
    TextView total_learn_chapterTv;

    @BindView(R.id.frag_mine_certificate_tv)
    TextView certificate_tv;

    private StudyRecordBean bean = null;

    @Override
    protected void setupActivityComponent() {
        // Builds the Dagger component with a module that holds this fragment, then injects this
        // fragment's fields.
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_studyrecord;
    }

    @Override
    protected void initLisenter() {

    }

    @Override
    protected void loadData() {
    }

    /** Asked for again each time the page returns, so the certificate checks read the current record. */
    @Override
    public void onResume() {
        super.onResume();
        Map map = new HashMap();
        // The user id is read from the stored preferences as an int under "user_id".
        map.put("uid", spUtils.getInt("user_id"));
        // This request string is also the case label in onSuccess, so both must change together or
        // the response is ignored.
        mPresenter.netWorkData(map, "Trainclass/GetUsersLearn");
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setVew() {

    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        switch (requestCode) {
            case "Trainclass/GetUsersLearn":
                // Only the first record of the returned list is shown and kept for the certificate
                // checks. An empty list never gets here: LrePresenter reports it as "暂无信息".
                bean = ((List<StudyRecordBean>) entity.getData()).get(0);
                contentTv.setText(bean.getS_name());
                // Appending "" makes setText take a string. A bare number would select
                // setText(int), which treats the value as a string resource id.
                learn_scoreTv.setText(bean.getI_learn_score() + "");
                practice_scoreTv.setText(bean.getI_practice_score() + "");
                total_learn_scoreTv.setText(bean.getI_total_score() + "");
                total_practice_scoreTv.setText(bean.getI_total_score() + "");
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // Every message from the presenter, failure texts included, is shown as a toast.
        ToastUtils.showToast(getContext(), message);
    }

    @OnClick({R.id.frag_mine_certificate_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_mine_certificate_tv:
                // bean stays null until the first GetUsersLearn response, so a click before then
                // does nothing.
                if (bean != null) {
                    // When i_examSettings is 3 the certificate page is never opened. Once the
                    // learn score and the practice score both equal the total, a dialog sends the
                    // user to an offline exam. Example: learn 100, practice 60, total 100 gives
                    // the "请先练习完习题" toast.
                    if (bean.getI_examSettings() == 3) {
                        if (bean.getI_learn_score() != bean.getI_total_score()) {
                            ToastUtils.showToast(getContext(), "请先阅读完电子书");
                        } else if (bean.getI_practice_score() != bean.getI_total_score()) {
                            ToastUtils.showToast(getContext(), "请先练习完习题");
                        } else {
                            MessageDialog dialog = new MessageDialog(getContext());
                            dialog.setTitleTv("温馨提示");
                            dialog.setMsgTv("恭喜你完成本次学习，请联系当地人力资源和社会保障局进行线下考试,并领取证书。");
                            // MessageDialog's sure button does not close the dialog itself, so
                            // this listener has to dismiss it.
                            dialog.setSureClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).biuld().show();
                        }
                    } else if (bean.getI_isPrintCert() == 1) {
                        // Checks before opening the certificate. Value 1 needs full learn and
                        // practice scores and an i_isqualified other than 0. Value 2 needs only an
                        // i_isqualified other than 0. Any other value opens the page with no
                        // checks. Each failing check shows a toast and returns.
                        if (bean.getI_examSettings() == 1) {
                            if (bean.getI_learn_score() != bean.getI_total_score()) {
                                ToastUtils.showToast(getContext(), "请先阅读完电子书");
                                return;
                            } else if (bean.getI_practice_score() != bean.getI_total_score()) {
                                ToastUtils.showToast(getContext(), "请先练习完习题");
                                return;
                            } else if (bean.getI_isqualified() == 0) {
                                ToastUtils.showToast(getContext(), "您考试未合格");
                                return;
                            }
                        } else if (bean.getI_examSettings() == 2) {
                            if (bean.getI_isqualified() == 0) {
                                ToastUtils.showToast(getContext(), "您考试未合格");
                                return;
                            }
                        }
                        Intent intent = new Intent(getActivity(), CertificateActivity.class);
                        // The record's i_id is passed to CertificateActivity under "tid".
                        intent.putExtra("tid", bean.getI_id());
                        activityCollector.startPage(getActivity(), intent, true);
                    } else {
                        // Reached when i_examSettings is not 3 and i_isPrintCert is not 1.
                        ToastUtils.showToast(getContext(), "您不需要打印证书");
                    }

                }

                break;
        }
    }
}
