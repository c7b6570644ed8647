/*
 * Lets the user edit a province, city and district and sends them, together with the stored
 * user_id, as UsersInfo/UpdateAddress through the injected LrePresenter. On success it patches the
 * same three fields into the login JSON kept under "LoginBean", returns the joined address with
 * RESULT_OK and closes. Leaving without saving returns RESULT_CANCELED.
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
 * 修改工作地点：省、市、区，保存后把 "addressStr" 交回信息页
 */
public class ChangAddressActivity extends BaseActivity<LrePresenter> {
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.chang_address_provinceEt)
    EditText provinceEt;
    @BindView(R.id.chang_address_cityEt)
    EditText cityEt;
    @BindView(R.id.chang_address_areaEt)
    EditText areaEt;

    @Override
    protected void setupActivityComponent() {
        // Builds a new component for this screen with the activity as its view. BaseActivity calls
        // this after binding, so mPresenter exists before any click can reach onClick.
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chang_address;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        titleTv.setText("修改工作地点");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick(R.id.chang_address_sureBtn)
    public void onClick() {
        // If any of the three fields counts as empty under isEmptyEt, nothing is sent.
        if (UseUtils.isEmptyEt(provinceEt) || UseUtils.isEmptyEt(cityEt) || UseUtils.isEmptyEt(areaEt)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The user id saved in SpUtils tells the server whose address to change.
        map.put("uid", spUtils.getInt("user_id"));
        map.put("provinceName", UseUtils.getEtStr(provinceEt));
        map.put("cityName", UseUtils.getEtStr(cityEt));
        map.put("areaName", UseUtils.getEtStr(areaEt));
        mPresenter.netWorkData(map, "UsersInfo/UpdateAddress");
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        // The fields are read again instead of taking values from the reply, so what gets stored
        // is the text in the fields at the moment the reply arrives.
        String p = UseUtils.getEtStr(provinceEt), c = UseUtils.getEtStr(cityEt), a = UseUtils.getEtStr(areaEt);
        // A JSON object must already be stored under LoginBean. Only the three address properties
        // are overwritten, and the rest of the login data is kept.
        JsonObject bean = new JsonParser().parse(spUtils.getString("LoginBean")).getAsJsonObject();
        bean.addProperty("s_provinceName", p);
        bean.addProperty("s_cityName", c);
        bean.addProperty("s_areaName", a);
        spUtils.setString("LoginBean", bean.toString());
        // The parts are joined with no separator, so A, B and C come back as ABC.
        setResult(RESULT_OK, new Intent().putExtra("addressStr", p + c + a));
        finish();
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // Failures arrive here as text and are shown as a toast, and the screen stays open so the
        // user can try again.
        ToastUtils.showToast(this, message);
    }

    /**
     * Bound to the back icon as well as to the system back key, so both ways out return this same
     * result.
     */
    @OnClick(R.id.view_back_icon)
    @Override
    public void onBackPressed() {
        // 未保存离开：信息页保留原来的文字
        setResult(RESULT_CANCELED, new Intent().putExtra("addressStr", "暂无信息"));
        // The result has to be set before super.onBackPressed, because that call finishes the
        // activity and delivers the result.
        super.onBackPressed();
    }
}
