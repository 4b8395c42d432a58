/*
 * Receives the payment result that the WeChat SDK sends back through this activity, passes its
 * error code to the shared WxPay object, and then closes. The API object is created in onCreate
 * with the app id from the stored config, or with an empty id when no config is loaded.
 * onNewIntent reuses that object, so a result delivered to an already running instance is handled
 * too.
 */
package com.sydenex.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydenex.user.AppConfig;
import com.sydenex.user.main.bean.ConfigBean;
import com.sydenex.user.pay.wxpay.WxPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把结果交给 WxPay 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigBean config = AppConfig.INSTANCE.getCONFIG();
        api = WXAPIFactory.createWXAPI(this, config == null ? "" : config.getUser_wx_appid());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPay.getWxPay().onResp(resp.errCode);
        }
        // finish runs after every response, not only after payment responses.
        finish();
    }
}
