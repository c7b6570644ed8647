package com.example.ganzhou.gzylxue;
import android.content.Intent;
import com.example.ganzhou.gzylxue.callback.DownloadListener;
import com.example.ganzhou.gzylxue.http.service.UpdateApkService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.*;
@RunWith(RobolectricTestRunner.class)
public class TmpSvcTest {
    @Test public void t() throws Exception {
        TestSupport.startServer();
        for (String u : new String[]{"http://admin.elearning.example/nothing.apk", "http://admin.elearning.example/UploadPath/app/gzylxue_v2.apk"}) {
            final List<String> ev = Collections.synchronizedList(new ArrayList<String>());
            Intent i = new Intent().putExtra("url", u);
            UpdateApkService s = Robolectric.buildService(UpdateApkService.class, i).create().get();
            ((UpdateApkService.MyBinder) s.onBind(i)).getMyService(new DownloadListener() {
                public void start(long m) { ev.add("start " + m); }
                public void loading(int p) { ev.add("loading " + p); }
                public void complete(String p) { ev.add("complete " + p); }
                public void fail(int c, String m) {}
                public void loadfail(String m) {}
            }).updateVersion(RuntimeEnvironment.getApplication());
            Thread.sleep(2000);
            System.out.println("EVENTS " + u + " " + ev);
        }
    }
}
