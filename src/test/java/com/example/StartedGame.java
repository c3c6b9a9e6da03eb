package com.example;

import android.app.Activity;

import com.example.bean.RiskControlAppInfo;
import com.example.tokenlogin.callback.TokenLoginCallBack;
import com.example.tourist.callback.TouristLoginCallBack;
import com.example.wxutils.callback.WXCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import game.ExampleGameRun;
import standin.BackendServer;

/**
 * A game after start-up, before its player logs in: the backend knows the product, and what
 * init3rdSdk leaves behind is there (the app context, ThinkingData, the shuzilm query id).
 */
public abstract class StartedGame {

    protected static final String PRODUCT = "test-game";
    protected static final String QUERY_ID = "q-device";

    protected BackendServer backend;
    protected Activity activity;

    @Before
    public void startUp() throws Exception {
        backend = BackendServer.start();
        RiskControlAppInfo.online_url = backend.url();
        backend.register(PRODUCT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.init(activity.getApplication());
        HGRiskControlSystemCenter.activity = activity;
        HGRiskControlSystemCenter.productId = PRODUCT;
        HGRiskControlSystemCenter.getInstance().initChannel();
        HGRiskControlSystemCenter.getInstance().initSS(activity, "test-ss", "http://127.0.0.1/sync");
        // Set last, after the init calls, so every test starts with this query id in place.
        RiskControlAppInfo.shuzilm_queryId = QUERY_ID;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The answer of any login callback, once it has come. */
    public static class Answer implements TouristLoginCallBack, TokenLoginCallBack, WXCallBack {
        public JSONObject success;
        public JSONObject failure;

        @Override
        public void onSuccess(JSONObject data) {
            success = data;
        }

        @Override
        public void onFail(JSONObject data) {
            failure = data;
        }

        public Answer await() throws InterruptedException {
            // Blocks until either callback has stored its data; the caller then checks which of
            // the two fields is non-null.
            ExampleGameRun.waitFor(() -> success != null || failure != null);
            return this;
        }
    }
}
