/*
 * Submits a five-field unit registration form to the server and closes once the form is accepted,
 * showing the server's own message. Validation is limited to non-empty checks; the values go as
 * typed in a map keyed by the names the endpoint expects. The back icon and the submit button
 * share one click handler that branches on the view id.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.utils.UseUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.util.HashMap;
import java.util.Map;

/**
 * 单位注册
 */
public class RegisterActivity extends BaseActivity<LrePresenter> {

    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.regist_btn)
    TextView registerBtn;
    @BindView(R.id.regist_unitName_et)
    EditText unitNameEt;
    @BindView(R.id.regist_principal_et)
    EditText principalEt;
    @BindView(R.id.regist_mobile_et)
    EditText mobileEt;
    @BindView(R.id.regist_applyNum_et)
    EditText applyNumEt;
    @BindView(R.id.regist_gzd_et)
    EditText gzdEt;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("注册");
        titleTv.setVisibility(View.VISIBLE);
        // The back icon has no bound field; it is looked up here only to make it visible, and its
        // clicks reach onClick by id.
        findViewById(R.id.view_back_icon).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick({R.id.regist_btn, R.id.view_back_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back_icon:
                onBackPressed();
                break;
            case R.id.regist_btn:
                // If any of the five fields is blank, nothing is submitted; the checks run left to
                // right and stop at the first blank one.
                if (UseUtils.isEmptyEt(unitNameEt) || UseUtils.isEmptyEt(principalEt) || UseUtils.isEmptyEt(mobileEt)
                        || UseUtils.isEmptyEt(applyNumEt) || UseUtils.isEmptyEt(gzdEt)) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("unitName", UseUtils.getEtStr(unitNameEt));
                map.put("principal", UseUtils.getEtStr(principalEt));
                map.put("mobile", UseUtils.getEtStr(mobileEt));
                map.put("applyNum", UseUtils.getEtStr(applyNumEt));
                map.put("gzd", UseUtils.getEtStr(gzdEt));
                // The response comes back through onSuccess or showMessage tagged with this same
                // path string, which onSuccess checks before acting.
                mPresenter.netWorkData(map, "UnitsInfo/Register");
                break;
        }
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        if (requestCode.equals("UnitsInfo/Register")) {
            // The toast text is the response's info field, not a fixed string, so the server
            // decides what the user reads after registering.
            ToastUtils.showToast(this, entity.getInfo());
            finish();
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // On failure the form stays filled, so the user can correct it and submit again.
        ToastUtils.showToast(this, message);
    }
}
