package com.example;

import android.app.Activity;
import com.anythink.publish.core.loader.PublishConfig;
import com.example.bean.RiskControlAppInfo;
import com.example.callback.InitCallBack;
import com.example.notification.NotificationView;
import com.tencent.bugly.crashreport.CrashReport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.*;
import game.ExampleGameRun;
import game.GameMetaData;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class H5ScratchTest {
    @Test
    public void explore() throws Exception {
        BackendServer backend = BackendServer.start();
        RiskControlAppInfo.online_url = backend.url();
        PublishConfig.configUrl = backend.url() + "v2/open/cp_app";
        CrashReport.setServerUrl(backend.url() + "bugly");
        backend.register("p1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameMetaData.supply(activity);
        System.out.println("meta " + activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128).metaData);
        NotificationView.isPermissionPopup = "1";
        List<String> heard = new ArrayList<>();
        HGRiskControlSystemCenter.getInstance().init3rdSdk(activity, "p1", true, new ArrayList<>(), new InitCallBack() {
            public void onInitOaid(String oaid) { heard.add("oaid " + oaid); }
            public void onInitSuccess(String q, boolean fake) { heard.add("success " + q + " " + fake); }
            public void onInitFail() { heard.add("fail"); }
        });
        ExampleGameRun.waitFor(() -> heard.size() >= 2);
        System.out.println("heard " + heard);
        Thread.sleep(3000);
        for (BackendServer.Call c : backend.calls) System.out.println("call " + c.method + " " + c.path + " " + c.headers);
        backend.stop();
    }
}
