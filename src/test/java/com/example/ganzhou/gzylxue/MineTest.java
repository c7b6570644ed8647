/*
 * Drives the app's "mine" area through Robolectric and TestSupport.Nav against a local HTTP server
 * whose JSON state the tests edit directly. Each scenario starts at LoginActivity and walks the
 * screens the way a user does. Helpers seed learning and practice records into that state, so the
 * record page and the certificate button react on their next fetch. Certificate tests share the
 * nav field across calls: the first call signs in, and later calls leave and reopen the record tab
 * so it reads the changed state. Profile tests check the masked ID, the workplace, unit and
 * password editors, and that edits survive a fresh sign-in.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.mvp.ui.activity.CertificateActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangAddressActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangeLoginPwdActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** Study record, certificate, profile and its editors, from the login page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
    /**
     * JUnit makes a new instance for each test, so every test starts a fresh server with its seed
     * data and then changes server.state in place.
     */
    private final StandInServer server = TestSupport.startServer();
    /**
     * Stays null until certificate() first signs in, and is reused by later certificate() calls in
     * the same test.
     */
    private TestSupport.Nav nav;

    /** Signs in from the app's start. */
    private TestSupport.Nav start(String pwd) {
        // On success, click follows into MainActivity; a refused login leaves LoginActivity on top
        // with a toast, as changedPasswordNeededAtNextLogin checks.
        return new TestSupport.Nav(LoginActivity.class).type(R.id.login_idNumber_et, TestSupport.ID_NUMBER)
                .type(R.id.login_pwd_et, pwd).click(R.id.login_btn);
    }

    /** The record page, once its data has come. */
    private TestSupport.Nav record(String pwd) {
        return start(pwd).click(R.id.main_record_tv);
    }

    private String toast() {
        // Returns the latest toast of the whole run, so a step that shows no toast still returns
        // an older one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Marks chapters learned (and practised) for the seed user. */
    private void done(boolean practised, int... cids) {
        // Both maps are keyed "1001:" plus the chapter id, 1001 being the seed user's id; a
        // repeated id overwrites the earlier entry.
        for (int cid : cids) {
            JsonObject r = new JsonObject();
            r.addProperty("i_clrId", cid);
            r.addProperty("i_isLearn", 1);
            r.addProperty("d_learnProgress", 100);
            server.state.getAsJsonObject("learn").add("1001:" + cid, r);
            if (practised) server.state.getAsJsonObject("practice").addProperty("1001:" + cid, 1);
        }
    }

    @Test
    public void recordShowsCredits() {
        // Two chapters are read without practice, and chapter 4011 gets practice with no learn
        // record, so learned and practised credits come from different chapters; the expected
        // numbers follow from the server's seed credits.
        done(false, 4001, 4003);
        server.state.getAsJsonObject("practice").addProperty("1001:4011", 1);
        TestSupport.Nav nav = record("123456");
        assertEquals("2020年度专业技术人员继续教育培训班", nav.text(R.id.frag_mine_contentTv));
        assertEquals("3", nav.text(R.id.frag_mine_learn_scoreTv));
        assertEquals("8", nav.text(R.id.frag_mine_total_learn_scoreTv));
        assertEquals("2", nav.text(R.id.frag_mine_practice_scoreTv));
        assertEquals("8", nav.text(R.id.frag_mine_total_practice_scoreTv));
    }

    /** Signs in once; later comes back to the main screen from a notice (the record page asks anew); clicks "打印证书". */
    private TestSupport.Nav certificate() {
        // The round trip through a home notice makes MainActivity re-show the record tab, which
        // fetches again and so sees edits made to server.state since the last call.
        if (nav == null) nav = record("123456");
        else nav.click(R.id.main_home_tv).click(R.id.home_notify_tv1).back().click(R.id.main_record_tv);
        return nav.click(R.id.frag_mine_certificate_tv);
    }

    private String certificateClick() {
        // A refusal leaves MainActivity on top and shows a toast; only a permitted certificate
        // pushes CertificateActivity.
        assertTrue(certificate().top() instanceof MainActivity);
        return toast();
    }

    @Test
    public void certificateFollowsRules() {
        // The rules are checked in order: reading, then practice, then the exam result; each new
        // message appears only once the earlier rule is met.
        assertEquals("请先阅读完电子书", certificateClick());
        doneAll(false);
        assertEquals("请先练习完习题", certificateClick());
        doneAll(true);
        assertEquals("您考试未合格", certificateClick());
        // The user's class is the first entry of the seeded classes array.
        JsonObject cl = server.state.getAsJsonArray("classes").get(0).getAsJsonObject();
        cl.addProperty("i_isPrintCert", 0);
        assertEquals("您不需要打印证书", certificateClick());
        // With i_isPrintCert still 0, exam setting 3 shows a message dialog instead of a toast, so
        // the dialog is found through ShadowDialog.
        cl.addProperty("i_examSettings", 3);
        certificateClick();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_msgTv);
        assertTrue(msg.getText().toString().contains("线下考试"));
    }

    private void doneAll(boolean practised) {
        // Walks every chapter of every seeded book, so all of them become read, and practised when
        // asked.
        for (JsonElement b : server.state.getAsJsonArray("books"))
            for (JsonElement ch : b.getAsJsonObject().getAsJsonArray("chapters"))
                done(practised, ch.getAsJsonObject().get("i_id").getAsInt());
    }

    @Test
    public void certificateShownAndSaved() throws Exception {
        doneAll(true);
        assertEquals("您考试未合格", certificateClick());
        JsonObject exam = new JsonObject();
        exam.addProperty("f_exam_score", 80);
        exam.addProperty("i_isqualified", 1);
        // Stores a passing result under user 1001 and class 2001.
        server.state.getAsJsonObject("exam").add("1001:2001", exam);
        nav.click(R.id.main_home_tv).click(R.id.home_notify_tv1).back().click(R.id.main_record_tv);
        JsonObject cl = server.state.getAsJsonArray("classes").get(0).getAsJsonObject();
        cl.addProperty("i_isPrintCert", 0); // refused after the record page has read it: no image
        // CertificateActivity still opens because the record page read the earlier flag, but the
        // image request is refused, so saving has nothing to write.
        nav.click(R.id.frag_mine_certificate_tv).click(R.id.cerfiticate_sure_btn);
        assertEquals("保存失败！", toast());
        cl.addProperty("i_isPrintCert", 1);
        // Closes the failed CertificateActivity and restores the flag before certificate() opens
        // it again.
        nav.back();
        assertTrue(certificate().top() instanceof CertificateActivity);
        ImageView img = (ImageView) nav.view(R.id.img_certificate);
        int bg = 0; // the certificate's paper colour, drawn by the server
        // The image loads in the background, so this runs up to 50 follow() rounds, each sampling
        // the pixel at half the width and four fifths of the height, until it shows the paper
        // colour; bg starts at 0, so at least one round runs.
        for (int i = 0; i < 50 && bg != 0xFFFFF8E1; i++) {
            nav.follow();
            if (img.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
                bg = b.getPixel(b.getWidth() / 2, b.getHeight() * 4 / 5);
            }
        }
        assertEquals(0xFFFFF8E1, bg);
        nav.click(R.id.cerfiticate_sure_btn);
        assertEquals("保存成功！", toast());
        assertTrue(nav.top() instanceof MainActivity);
        File[] saved = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file shows that the earlier failed save wrote nothing into the Pictures
        // directory.
        assertEquals(1, saved.length);
        BufferedImage jpeg = ImageIO.read(saved[0]);
        assertTrue(saved[0].getName().endsWith("cerf.jpg"));
        assertEquals("800x560", jpeg.getWidth() + "x" + jpeg.getHeight());
    }

    @Test
    public void profileShowsMaskedId() {
        TestSupport.Nav nav = start("123456").click(R.id.main_mine_tv);
        // The mask keeps the first two and last four characters with twelve stars between, so the
        // 18-digit number shows as 18 characters.
        assertEquals("36************1234", nav.text(R.id.frag_mine_infor_idNumberTv));
        assertEquals("江西省赣州市章贡区", nav.text(R.id.frag_mine_infor_gzdTv));
        assertEquals("13800138000", nav.text(R.id.frag_mine_infor_mobileTv));
        assertEquals("赣州市人民医院", nav.text(R.id.frag_mine_infor_unitTv));
        server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("s_idnumber", "360702900101123");
        // The server-side number is changed first, so signing in with the 15-digit value succeeds.
        nav = new TestSupport.Nav(LoginActivity.class).type(R.id.login_idNumber_et, "360702900101123") // an old 15-digit number
                .type(R.id.login_pwd_et, "123456").click(R.id.login_btn).click(R.id.main_mine_tv);
        // The mask width is fixed: a 15-digit number still shows "36", twelve stars and its last
        // four, "1123", 18 characters in all.
        assertEquals("36************1123", nav.text(R.id.frag_mine_infor_idNumberTv));
    }

    @Test
    public void changedWorkplaceAndUnitStay() {
        TestSupport.Nav nav = start("123456").click(R.id.main_mine_tv).click(R.id.frag_mine_infor_gzdRela);
        nav.type(R.id.chang_address_provinceEt, "广东省").type(R.id.chang_address_cityEt, "深圳市")
                .click(R.id.chang_address_sureBtn);
        // With the area left empty, the editor refuses and stays open.
        assertEquals("输入不可为空！", toast());
        assertTrue(nav.top() instanceof ChangAddressActivity);
        nav.type(R.id.chang_address_areaEt, "南山区").click(R.id.chang_address_sureBtn);
        // The profile line joins province, city and area with no separator.
        assertEquals("广东省深圳市南山区", nav.text(R.id.frag_mine_infor_gzdTv));
        nav.click(R.id.frag_mine_infor_gzdRela).back(); // leaving keeps the changed text
        assertEquals("广东省深圳市南山区", nav.text(R.id.frag_mine_infor_gzdTv));
        nav.click(R.id.frag_mine_infor_unitRela).type(R.id.chang_unit_nameEt, "深圳大学").click(R.id.chang_unit_sureBtn);
        assertEquals("深圳大学", nav.text(R.id.frag_mine_infor_unitTv));
        // Signing in again reloads the profile from the server, so the edits must have been stored
        // there and not only on screen.
        nav = start("123456").click(R.id.main_mine_tv);
        assertEquals("广东省深圳市南山区", nav.text(R.id.frag_mine_infor_gzdTv));
        assertEquals("深圳大学", nav.text(R.id.frag_mine_infor_unitTv));
    }

    @Test
    public void leavingEditorKeepsOldText() {
        TestSupport.Nav nav = start("123456").click(R.id.main_mine_tv).click(R.id.frag_mine_infor_gzdRela);
        // The system back discards the typed province; the unit editor below is left by its own
        // back icon instead.
        nav.type(R.id.chang_address_provinceEt, "广东省").back();
        assertEquals("江西省赣州市章贡区", nav.text(R.id.frag_mine_infor_gzdTv));
        nav.click(R.id.frag_mine_infor_unitRela).type(R.id.chang_unit_nameEt, "深圳大学").click(R.id.view_back_icon);
        assertEquals("赣州市人民医院", nav.text(R.id.frag_mine_infor_unitTv));
    }

    @Test
    public void changedPasswordNeededAtNextLogin() {
        TestSupport.Nav nav = start("123456").click(R.id.main_mine_tv).click(R.id.frag_mine_infor_changPwdRela);
        // A wrong old password toasts and keeps the editor open; the retry below keeps "654321" in
        // the new field.
        nav.type(R.id.change_pwd_oldEt, "000000").type(R.id.change_pwd_newEt, "654321").click(R.id.change_pwd_sureBtn);
        assertEquals("原密码错误", toast());
        assertTrue(nav.top() instanceof ChangeLoginPwdActivity);
        nav.type(R.id.change_pwd_oldEt, "123456").click(R.id.change_pwd_sureBtn);
        assertTrue(nav.top() instanceof MainActivity);
        // After the change, the old password is refused and only the new one signs in.
        nav = start("123456");
        assertEquals("密码错误", toast());
        assertTrue(nav.top() instanceof LoginActivity);
        assertTrue(start("654321").top() instanceof MainActivity);
    }
}
