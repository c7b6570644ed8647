/*
 * Shows the logged-in user's profile, read from the "LoginBean" JSON in preferences. setData
 * parses it, and setVew fills the masked ID number, the work location, the mobile number and the
 * unit, so setVew depends on setData having run first. The location and unit rows open edit pages
 * with request codes 1007 and 1008. onActivityResult matches those codes, updates the labels and
 * caches the new text in gzdStr and unitStr.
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
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangAddressActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangUnitActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangeLoginPwdActivity;
import com.example.ganzhou.gzylxue.mvp.ui.entity.LoginBean;
import com.example.ganzhou.gzylxue.utils.JsonUtils;

/**
 * 描述:个人中心 --- 信息 fragment
 */
public class InformationFragment extends BaseFragment<LrePresenter> {

    @BindView(R.id.frag_mine_infor_idNumberTv)
    TextView idNumberTv;
    @BindView(R.id.frag_mine_infor_gzdTv)
    TextView gzdTv;
    @BindView(R.id.frag_mine_infor_mobileTv)
    TextView mobileTv;
    @BindView(R.id.frag_mine_infor_unitTv)
    TextView unitTv;
    private LoginBean loginBean;
    /**
     * Last unit text shown; restored when the edit page returns the placeholder.
     */
    private String unitStr;
    /**
     * Last work-location text shown; restored the same way for request 1007.
     */
    private String gzdStr;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_information;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setData() {
        loginBean = JsonUtils.jsonToBean(spUtils.getString("LoginBean"), LoginBean.class);
    }

    @Override
    protected void setVew() {
        String idNumberStr = "";
        // isEmty turns null or empty into the placeholder, so only a real ID number reaches the
        // masking; the placeholder itself is shown unmasked.
        if (!isEmty(loginBean.getS_idnumber()).equals("暂无信息")) {
            // Keeps the first 2 and the last 4 characters with 12 asterisks between, e.g. 2 + 12 + 4
            // for an 18-character number (characters 14–17) or an old 15-digit one.
            idNumberStr = loginBean.getS_idnumber().substring(0, 2) + "************" + loginBean.getS_idnumber().substring(loginBean.getS_idnumber().length() - 4);
        } else {
            idNumberStr = isEmty(loginBean.getS_idnumber());
        }
        idNumberTv.setText(idNumberStr);
        gzdStr = "";
        // Province keeps its placeholder while missing city or area become empty. With nothing
        // set, the placeholder shows once; with only a province, the province alone shows.
        String s_provinceName = isEmty(loginBean.getS_provinceName());
        String s_cityName = isEmty(loginBean.getS_cityName());
        String s_areaName = isEmty(loginBean.getS_areaName());
        if (s_cityName.equals("暂无信息")) {
            s_cityName = "";
        }
        if (s_areaName.equals("暂无信息")) {
            s_areaName = "";
        }
        gzdStr = s_provinceName + s_cityName + s_areaName;
        gzdTv.setText(gzdStr);
        mobileTv.setText(isEmty(loginBean.getS_mobile()));

        unitStr = isEmty(loginBean.getS_unitsName());
        unitTv.setText(unitStr);
    }

    /**
     * Null or an object equal to "" gives the placeholder; anything else gives its toString().
     */
    private String isEmty(Object str) {
        if (str == null || str.equals("")) {
            return "暂无信息";
        }
        return str.toString();
    }

    @Override
    protected void initLisenter() {

    }

    /**
     * The 1007 and 1008 request codes here must match the branches in onActivityResult.
     */
    @OnClick({R.id.frag_mine_infor_gzdRela, R.id.frag_mine_infor_mobileRela, R.id.frag_mine_infor_unitRela, R.id.frag_mine_infor_changPwdRela})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_mine_infor_gzdRela://工作地点
                startActivityForResult(new Intent(getActivity(), ChangAddressActivity.class), 1007);
                break;

            case R.id.frag_mine_infor_unitRela://所用单位
                startActivityForResult(new Intent(getActivity(), ChangUnitActivity.class), 1008);
                break;

            case R.id.frag_mine_infor_changPwdRela://修改密码
                activityCollector.startPage(getActivity(), ChangeLoginPwdActivity.class, true);
                break;
        }
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the edit page sends the placeholder, the label goes back to the cached text. Any
        // other value is shown and becomes the new cache, so a later placeholder restores it.
        if (requestCode == 1007) {//修改工作地点
            String str;
            if (data.hasExtra("addressStr")) {
                str = data.getStringExtra("addressStr");
                if (str.equals("暂无信息")) {
                    gzdTv.setText(gzdStr);
                } else {
                    gzdTv.setText(gzdStr = str);
                }
            }

        } else if (requestCode == 1008) {//修改单位信息
            // Same rule as the location branch, using the "unitStr" extra and the unitStr cache.
            if (data.hasExtra("unitStr")) {
                String str = data.getStringExtra("unitStr");
                if (str.equals("暂无信息")) {
                    unitTv.setText(unitStr);
                } else {
                    unitTv.setText(unitStr = str);
                }
            }
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {

    }
}
