/*
 * Lets the user edit their work unit, sends it to the server with the stored user id, and on
 * success copies the new value into the cached login JSON and hands it back to the calling screen.
 * Data flows from the edit text into a request map, through the presenter, and back through
 * onSuccess, which is the only place the cache is written. Leaving by the back icon or the system
 * back key returns a cancelled result instead.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.content.Intent;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改所在单位，保存后把 "unitStr" 交回信息页
 */
public class ChangUnitActivity extends BaseActivity<LrePresenter> {
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.chang_unit_nameEt)
    EditText unitEt;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chang_unit;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        titleTv.setText("修改所在单位");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick(R.id.chang_unit_sureBtn)
    public void onClick() {
        // Nothing is sent when the field is blank; whatever feedback isEmptyEt gives is the only
        // response.
        if (UseUtils.isEmptyEt(unitEt)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("unitsName", UseUtils.getEtStr(unitEt));
        mPresenter.netWorkData(map, "UsersInfo/UpdateUnit");
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        // The unit is read from the field again when the response arrives, not taken from the
        // request map, so the cache and the result hold the field's current text.
        String unit = UseUtils.getEtStr(unitEt);
        // The cached "LoginBean" string written at login is parsed, patched on s_unitsName and
        // saved back, so later reads of the cache see the new unit without a fresh login.
        JsonObject bean = new JsonParser().parse(spUtils.getString("LoginBean")).getAsJsonObject();
        bean.addProperty("s_unitsName", unit);
        spUtils.setString("LoginBean", bean.toString());
        setResult(RESULT_OK, new Intent().putExtra("unitStr", unit));
        finish();
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        ToastUtils.showToast(this, message);
    }

    @OnClick(R.id.view_back_icon)
    @Override
    public void onBackPressed() {
        // The cancelled result still carries "unitStr", with a placeholder, so a caller that reads
        // the extra unconditionally gets text rather than null.
        setResult(RESULT_CANCELED, new Intent().putExtra("unitStr", "暂无信息"));
        super.onBackPressed();
    }
}
