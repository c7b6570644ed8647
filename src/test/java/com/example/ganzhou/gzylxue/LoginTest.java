/*
 * Tests login, the single-session check and unit registration through the UI against the
 * StandInServer. Each test checks toasts, the screen on top, the saved preferences and what the
 * server state ends up holding.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.ganzhou.gzylxue.mvp.model.LreModel;
import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.MainActivity;
import com.example.ganzhou.gzylxue.utils.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server = TestSupport.startServer();

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void login() {
        // Login with both fields empty is refused with a toast.
        TestSupport.Nav nav = new TestSupport.Nav(LoginActivity.class).click(R.id.login_btn);
        assertEquals("输入不可为空！", toast());
        // A wrong password is refused, and the login screen stays on top.
        nav.type(R.id.login_idNumber_et, TestSupport.ID_NUMBER).type(R.id.login_pwd_et, "654321").click(R.id.login_btn);
        assertEquals("密码错误", toast());
        assertTrue(nav.top() instanceof LoginActivity);

        nav.type(R.id.login_pwd_et, TestSupport.PASSWORD).click(R.id.login_btn);
        assertTrue(nav.top() instanceof MainActivity);
        assertEquals("总8学分", nav.text(R.id.home_total_score_tv));
        SpUtils sp = new SpUtils(RuntimeEnvironment.getApplication());
        JsonObject user = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
        // A successful login stores the id and guid from the server's user record, and the login
        // response as JSON under LoginBean.
        assertEquals(user.get("i_id").getAsInt(), sp.getInt("user_id"));
        assertEquals(user.get("s_guid").getAsString(), sp.getString("user_guid"));
        assertTrue(sp.getString("LoginBean").contains("\"s_idnumber\":\"" + TestSupport.ID_NUMBER + "\""));
        // the tab row switches pages
        nav.click(R.id.main_mine_tv);
        // Tapping the mine tab moves the main pager to index 3.
        assertEquals(3, ((android.support.v4.view.ViewPager) nav.view(R.id.main_vp)).getCurrentItem());
    }

    @Test
    public void secondLoginElsewhereLogsOut() throws Exception {
        TestSupport.login();
        TestSupport.Nav nav = new TestSupport.Nav(MainActivity.class);
        // Each round trip through the notice list brings MainActivity back to the front, and the
        // test reads the session check's outcome at that point.
        nav.click(R.id.item_home_notify_Lin).back();
        assertTrue(nav.top() instanceof MainActivity); // same guid: stays signed in
        JsonObject user = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
        // With i_id 0 the server refuses the check and gives no guid, yet the app stays signed in.
        user.addProperty("i_id", 0); // the check is refused, with no guid
        nav.click(R.id.item_home_notify_Lin).back();
        assertTrue(nav.top() instanceof MainActivity);
        user.addProperty("i_id", 1001);
        // Restores the real id. The cache file shows whether the logout clears the cache dir.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.tmp");
        assertTrue(cached.createNewFile());

        Map<String, Object> map = new HashMap<>(); // the same user signs in on another device
        map.put("idNumber", TestSupport.ID_NUMBER);
        map.put("password", TestSupport.PASSWORD);
        // A second login for the same user, posted directly through LreModel and blocking for its
        // reply, which the app's next check treats as a login elsewhere.
        new LreModel().postAllData(map, "UsersInfo/Login").blockingFirst();
        nav.click(R.id.item_home_notify_Lin).back();
        assertEquals("您已登录，不可重复登录！", toast());
        assertTrue(nav.top() instanceof LoginActivity);
        // That one check produces the toast, the return to LoginActivity and the deleted cache
        // file.
        assertFalse(cached.exists());
        SpUtils sp = new SpUtils(RuntimeEnvironment.getApplication());
        assertEquals("1", sp.getString("infrist"));
        assertEquals(1001, sp.getInt("user_id")); // preferences survive the cache clean
    }

    @Test
    public void register() {
        TestSupport.Nav nav = new TestSupport.Nav(LoginActivity.class).click(R.id.login_register_tv);
        assertEquals("注册", nav.text(R.id.view_back_title));
        nav.type(R.id.regist_unitName_et, "赣州市中医院").type(R.id.regist_principal_et, "李四")
                .type(R.id.regist_mobile_et, "13900139000").type(R.id.regist_applyNum_et, "20").click(R.id.regist_btn);
        // Every field but the location is filled, so registration is refused as incomplete.
        assertEquals("输入不可为空！", toast());
        // The size taken before submitting is the index of the new unit, because it is appended at
        // the end.
        int units = server.state.getAsJsonArray("units").size();
        nav.type(R.id.regist_gzd_et, "江西省赣州市").click(R.id.regist_btn);
        assertEquals("注册成功，请等待审核", toast());
        assertTrue(nav.top() instanceof LoginActivity);
        JsonObject unit = server.state.getAsJsonArray("units").get(units).getAsJsonObject();
        // Each form value reaches the server under its matching key.
        assertEquals("赣州市中医院", unit.get("unitName").getAsString());
        assertEquals("李四", unit.get("principal").getAsString());
        assertEquals("13900139000", unit.get("mobile").getAsString());
        assertEquals("20", unit.get("applyNum").getAsString());
        assertEquals("江西省赣州市", unit.get("gzd").getAsString());
    }
}
