/*
 * Calls the local server over HTTP through the app's own LreModel and checks the replies. It
 * covers a refused login and two logins that issue distinct GUIDs. It also covers the GUID lookup
 * and a saved learning record that then shows up in the chapter list.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.mvp.model.LreModel;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookChapterListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server over HTTP through the app's own LreModel: logins and a chapter list. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    /**
     * Reads kv as name and value pairs, so it needs an even count; blockingFirst waits for the
     * reply, and the cast takes the caller's type on trust.
     */
    private static <T> BaseEntitys<T> post(String code, Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return (BaseEntitys<T>) new LreModel().postAllData(map, code).blockingFirst();
    }

    @Test
    public void loginAndChapterList() {
        // Starts a fresh server; login() also saves the bean's id and GUID as LoginActivity does.
        TestSupport.startServer();
        BaseEntitys<LoginBean> bad = post("UsersInfo/Login", "idNumber", TestSupport.ID_NUMBER, "password", "x");
        assertEquals(1, bad.getStatusCode());
        assertEquals("密码错误", bad.getInfo());

        LoginBean first = TestSupport.login();
        LoginBean user = TestSupport.login();
        assertEquals(1001, user.getI_id());
        assertEquals("赣州市", user.getS_cityName());
        // Each login issues a new GUID, and GetdlGuidById returns the latest one.
        assertNotEquals(first.getS_guid(), user.getS_guid());
        assertEquals(user.getS_guid(), post("UsersInfo/GetdlGuidById", "uid", 1001).getData());

        // Saves chapter 4002 as learned at 100 percent, with clrId 0 for a new record.
        BaseEntitys<?> saved = post("ChapterLearningRecord/SaveLearningRecord", "operateDevice", "android",
                "uid", 1001, "tid", 2001, "eid", 3001, "cid", 4002, "clrId", 0, "state", 1, "learnProgress", 100.0f);
        assertEquals(0, saved.getStatusCode());
        BaseEntitys<List<BookChapterListBean>> list = post("eBookChapter/GetUserChapterList", "uid", 1001, "tid", 2001, "eid", 3001);
        assertEquals(0, list.getStatusCode());
        List<BookChapterListBean> chapters = list.getData();
        assertEquals(3, chapters.size());
        BookChapterListBean c1 = chapters.get(0), c2 = chapters.get(1);
        assertEquals(4001, c1.getI_id());
        // The first chapter has no record and stays unlearned; the second carries the saved record
        // with a nonzero id.
        assertEquals(0, c1.getI_isLearn());
        assertEquals("UploadPath/eBookChapter/4001.pdf", c1.getS_filePath());
        assertEquals(1, c2.getI_isLearn());
        assertEquals(100f, c2.getD_learnProgress(), 0f);
        assertNotEquals(0, c2.getI_clrId());
    }
}
