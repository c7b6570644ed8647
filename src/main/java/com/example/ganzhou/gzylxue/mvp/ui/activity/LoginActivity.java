/*
 * Signs the user in with an ID number and a password and, on success, caches the returned user so
 * later screens can send it. The response bean is stored three ways: the numeric id under
 * "user_id", the guid under "user_guid" and the whole bean as JSON under "LoginBean", which the
 * unit screen reads back and patches. A link on the same screen opens registration.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.LoginBean;
import com.example.ganzhou.gzylxue.utils.JsonUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.utils.UseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：身份证号 + 密码，成功后保存用户信息并进入首页
 */
public class LoginActivity extends BaseActivity<LrePresenter> {

    @BindView(R.id.login_idNumber_et)
    EditText idNumberEt;
    @BindView(R.id.login_pwd_et)
    EditText pwdEt;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick({R.id.login_btn, R.id.login_register_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Both fields must be filled; otherwise the request is not sent.
                if (UseUtils.isEmptyEt(idNumberEt) || UseUtils.isEmptyEt(pwdEt)) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("idNumber", UseUtils.getEtStr(idNumberEt));
                map.put("password", UseUtils.getEtStr(pwdEt));
                mPresenter.netWorkData(map, "UsersInfo/Login");
                break;
            case R.id.login_register_tv:
                activityCollector.startPage(this, RegisterActivity.class, true);
                break;
        }
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        // Checking the request code first means a callback for any other request is never cast to
        // LoginBean.
        if (requestCode.equals("UsersInfo/Login")) {
            LoginBean bean = (LoginBean) entity.getData();
            // All three cache writes happen before MainActivity is started, so its onResume
            // request can already read "user_id".
            spUtils.setInt("user_id", bean.getI_id());
            spUtils.setString("user_guid", bean.getS_guid());
            spUtils.setString("LoginBean", JsonUtils.beanToJson(bean));
            activityCollector.startPage(this, MainActivity.class, false);
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // Failures reach the user only through this toast; the typed fields are left as they were.
        ToastUtils.showToast(this, message);
    }
}
