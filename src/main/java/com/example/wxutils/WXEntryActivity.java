package com.example.wxutils;

import android.app.Activity;
import android.os.Bundle;

import com.example.HGRiskControlSystemCenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat's answer to the sign-in request that vchatLogin sends. WeChat delivers it to
 * "<game package>.wxapi.WXEntryActivity", so the game declares a subclass under that name.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, HGRiskControlSystemCenter.wxAppId, true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // The SDK only answers WeChat; a request from WeChat has nothing to show here.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXUtil.login(((SendAuth.Resp) resp).code);
        } else {
            // Cancelled, denied or failed in WeChat.
            JSONObject result = new JSONObject();
            try {
                result.put("status", resp.errCode);
                result.put("message", resp.errStr == null ? "" : resp.errStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.wxCallBack.onFail(result);
        }
        finish();
    }
}
