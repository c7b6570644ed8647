/*
 * Requests a certificate for the training class named by the "tid" extra under
 * "Trainclass/CreateUserCert". The image path returned is turned into a Bitmap on a background
 * thread and shown in a zoomable PhotoView. MyHandler carries that result back to the main thread
 * while holding the activity only weakly, so a pending message does not keep a finished screen
 * reachable. The confirm button saves the current bitmap under a timestamped file name and closes
 * the screen only if the save succeeds.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.utils.FileUtils;
import com.example.ganzhou.gzylxue.utils.GlideUtils;
import com.example.ganzhou.gzylxue.utils.ImageUtils;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CertificateActivity extends BaseActivity<LrePresenter> {


    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.img_certificate)
    PhotoView imgCertificate;
    @BindView(R.id.mStatusView)
    StatusView statusView;

    /**
     * The message "what" that MyHandler treats as "bitmap ready".
     */
    private static final int handler_image_certificate = 1;
    /**
     * Written by the loader thread and read on the main thread by MyHandler and the save button;
     * it stays null until the load finishes.
     */
    private Bitmap bitmap;
    private String path = "";

    private int tid;
    private MyHandler myHandler;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imgCertificate.enable();
            imgCertificate.setImageBitmap(bitmap);
        }
    };

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent
                .builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected void setData() {
        Intent intent = getIntent();
        if (intent.hasExtra("tid")) {
            // The -1 default is never used because of the hasExtra check; tid stays 0 without the
            // extra.
            tid = intent.getIntExtra("tid", -1);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("tid", tid);
        mPresenter.netWorkData(map, "Trainclass/CreateUserCert");

        // Created after the request is sent, but still before onSuccess, because the presenter
        // delivers results on the main thread only after this method returns.
        myHandler = new MyHandler(this);

    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("证书");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLisenter() {

    }

    @OnClick({R.id.view_back_icon, R.id.cerfiticate_sure_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back_icon:
                onBackPressed();
                break;
            case R.id.cerfiticate_sure_btn:
                // The millisecond timestamp prefix gives each save a distinct file name.
                String name = System.currentTimeMillis() + "cerf.jpg";
                if (FileUtils.saveFile(bitmap, name,"", this)) {
                    ToastUtils.showToast(this, "保存成功！");
                    // Leaves the screen only after a successful save; a failure keeps it open so
                    // the user can retry.
                    onBackPressed();
                } else {
                    ToastUtils.showToast(this, "保存失败！");
                }
                break;
        }
    }

    @Override
    public void onSuccess(BaseEntitys entitys, String requestCode) {
        if (requestCode.equals("Trainclass/CreateUserCert")) {
            // The server returns the certificate image location as a String in the data.
            path = (String) entitys.getData();

            // Load the certificate image off the main thread, then show it via the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs on this worker thread so the main thread is not blocked while
                    // the image is fetched.
                    bitmap = ImageUtils.getBitMBitmap(path);
                    // Hands control back to the main thread, where MyHandler puts the bitmap into
                    // the view.
                    myHandler.sendEmptyMessage(handler_image_certificate);
                }
            }).start();
        }
    }


    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // Server errors, empty results and network failures all surface as a toast.
        ToastUtils.showToast(this, message);
    }

    /**
     * Being static, it holds no implicit reference to the activity, only the WeakReference below.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CertificateActivity> mWeakReference;

        MyHandler(CertificateActivity certificateActivity) {
            mWeakReference = new WeakReference<>(certificateActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CertificateActivity mCertificateActivity = mWeakReference.get();
            // Drops the message if the activity has already been collected.
            if (mCertificateActivity == null) {
                return;
            }
            if (msg.what == handler_image_certificate) {
                mCertificateActivity.imgCertificate.enable();
                // Enables zooming on the PhotoView and loads the decoded bitmap into it through
                // GlideUtils.
                GlideUtils.create().init(mCertificateActivity, mCertificateActivity.bitmap, mCertificateActivity.imgCertificate);
            }
        }
    }

}
