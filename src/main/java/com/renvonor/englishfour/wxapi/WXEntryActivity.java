/*
 * Receives callbacks from the WeChat OpenSDK. On creation it builds an IWXAPI client for the
 * configured app id and hands it the launching intent, which the SDK dispatches to onReq or onResp
 * here. Responses are logged, then the activity closes.
 */
package com.renvonor.englishfour.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String appId;
    private String secret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appId = "YOUR_WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(this, appId,  false);

        // Needs api created first; this handler receives the parsed request or response.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("msg", "resp:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("msg","resp:"+ resp.errCode);
        // Every error code, success included, ends in finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
