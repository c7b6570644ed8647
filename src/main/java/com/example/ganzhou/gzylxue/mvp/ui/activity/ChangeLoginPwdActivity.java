/*
 * Collects the current and new passwords, posts them with the stored user id to the
 * password-update endpoint, and closes with a toast once the presenter reports success. Error
 * messages arrive through showMessage and are toasted, and the screen stays open for another try.
 * No result is set for the caller and nothing is written to local storage here.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.utils.UseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码：原密码 + 新密码，服务器接受后关闭
 */
public class ChangeLoginPwdActivity extends BaseActivity<LrePresenter> {
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.change_pwd_oldEt)
    EditText oldEt;
    @BindView(R.id.change_pwd_newEt)
    EditText newEt;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_login_pwd;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        titleTv.setText("修改密码");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick(R.id.change_pwd_sureBtn)
    public void onClick() {
        // Both fields must be non-empty; the new password is sent exactly as typed, with no
        // confirmation field or local rule applied.
        if (UseUtils.isEmptyEt(oldEt) || UseUtils.isEmptyEt(newEt)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("oldPwd", UseUtils.getEtStr(oldEt));
        map.put("newPwd", UseUtils.getEtStr(newEt));
        mPresenter.netWorkData(map, "UsersInfo/UpdatePwd");
    }

    /**
     * Binding the back icon to this override makes the icon behave exactly like the system back
     * key.
     */
    @OnClick(R.id.view_back_icon)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        // Any success callback ends the screen, because only one request type is ever sent from
        // here.
        ToastUtils.showToast(this, "密码修改成功");
        finish();
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        ToastUtils.showToast(this, message);
    }
}
