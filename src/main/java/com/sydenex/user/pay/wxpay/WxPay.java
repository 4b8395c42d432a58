/*
 * Runs a WeChat Pay app payment from the client. pay checks that WeChat is installed, then places
 * a unified order with the merchant API on a background thread. It signs the launch request and
 * sends it to WeChat on the main thread. The callback is held in the shared instance until onResp
 * hands it one result and clears it. Both the order and the launch parameters are signed by sign
 * with the merchant key from AppConfig.
 */
package com.sydenex.user.pay.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.sydenex.user.AppConfig;
import com.sydenex.user.main.bean.ConfigBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 微信支付：客户端统一下单后调起微信，支付结果由 WXPayEntryActivity 交回
 */
public class WxPay {

    public interface WxCallBack {
        //0 成功，其余为微信的错误码
        void payResponse(int code);
    }

    /**
     * There is one shared instance, so a later pay replaces a callback that is still waiting for
     * its result.
     */
    private static final WxPay WX_PAY = new WxPay();

    public static WxPay getWxPay() {
        return WX_PAY;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WxCallBack callBack;

    public void pay(Context context, String orderSn, String body, String price, WxCallBack callBack) {
        ConfigBean config = AppConfig.INSTANCE.getCONFIG();
        String appId = config == null ? "" : config.getUser_wx_appid();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            // Without WeChat installed, the callback gets ERR_UNSUPPORT at once and is not stored.
            callBack.payResponse(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        api.registerApp(appId);
        this.callBack = callBack;
        new Thread(() -> {
            PayReq req;
            try {
                req = prepay(config, appId, orderSn, body, price);
            } catch (Exception e) {
                // Any exception in prepay, such as a null config or a network error, leaves the
                // request null.
                req = null;
            }
            PayReq request = req;
            handler.post(() -> {
                // A null request or a refused sendReq ends the payment through onResp with
                // ERR_SENT_FAILED.
                if (request == null || !api.sendReq(request)) onResp(BaseResp.ErrCode.ERR_SENT_FAILED);
            });
        }).start();
    }

    /**
     * 微信回传的结果，交给发起支付的页面
     */
    public void onResp(int code) {
        // The callback is cleared before it runs, so repeated results for one payment reach it
        // only once.
        WxCallBack c = callBack;
        callBack = null;
        if (c != null) c.payResponse(code);
    }

    /**
     * 统一下单取得 prepay_id，再按 APP 调起支付的字段签名
     */
    private static PayReq prepay(ConfigBean config, String appId, String orderSn, String body, String price) throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", config.getWx_mchid());
        params.put("nonce_str", nonce());
        params.put("body", body);
        params.put("out_trade_no", orderSn);
        // The price in yuan becomes fen: 12.5 gives 1250, and further digits are cut off, so 0.015
        // gives 1.
        params.put("total_fee", String.valueOf(new BigDecimal(price).movePointRight(2).intValue()));
        params.put("spbill_create_ip", NetworkUtils.getIPAddress(true));
        params.put("notify_url", config.getWxpay_notify());
        params.put("trade_type", "APP");
        // The XML lists the sorted parameters, then the sign computed over the same map.
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        xml.append("<sign>").append(sign(params, config.getWx_key())).append("</sign></xml>");
        Request request = new Request.Builder().url("https://api.mch.weixin.qq.com/pay/unifiedorder")
                .post(RequestBody.create(MediaType.get("text/xml; charset=utf-8"), xml.toString())).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // The prepay_id is read from its CDATA element with a regex; if there is no match, the
        // method returns null.
        Matcher prepayId = Pattern.compile("<prepay_id><!\\[CDATA\\[(.*?)]]></prepay_id>").matcher(answer);
        if (!prepayId.find()) return null;
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = config.getWx_mchid();
        req.prepayId = prepayId.group(1);
        req.packageValue = "Sign=WXPay";
        // The launch request uses a new nonce and a timestamp in seconds.
        req.nonceStr = nonce();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The launch signature uses these six lowercase keys, not the PayReq field names.
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", req.appId);
        signed.put("noncestr", req.nonceStr);
        signed.put("package", req.packageValue);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("timestamp", req.timeStamp);
        req.sign = sign(signed, config.getWx_key());
        return req;
    }

    private static String nonce() {
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    //参数按名排序拼接，末尾加商户密钥，MD5 后大写
    private static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // For example, {a=1, b=2} with key k hashes the text a=1&b=2&key=k.
        sb.append("key=").append(key);
        return EncryptUtils.encryptMD5ToString(sb.toString()).toUpperCase();
    }
}
