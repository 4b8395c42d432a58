/*
 * payV2 first builds the request string from the server config held in AppConfig. It then runs the
 * blocking PayTask on a new thread and posts the result status back to the main thread, where it
 * becomes one AlipayCallBack call. A failure while building the string is reported at once on the
 * calling thread, and no payment starts.
 */
package com.sydenex.user.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.sydenex.user.AppConfig;
import com.sydenex.user.main.bean.ConfigBean;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付：按后台配置拼出并签名订单信息，在子线程调起 PayTask，结果回到主线程
 */
public class AliPay {

    /**
     * Only onSuccess and onFailure must be implemented; the cancel and pending results do nothing
     * unless overridden.
     */
    public interface AlipayCallBack {
        void onSuccess();

        void onFailure(String msg);

        default void onCancel() {
        }

        //支付结果确认中
        default void onDeeling() {
        }
    }

    private final Activity activity;
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    public void payV2(String price, String subject, String orderSn, AlipayCallBack callBack) {
        final String orderInfo;
        try {
            // Errors from the config, the key or the encoding all land here and are reported with
            // the exception message.
            orderInfo = orderInfo(AppConfig.INSTANCE.getCONFIG(), price, subject, orderSn);
        } catch (Exception e) {
            callBack.onFailure(e.getMessage());
            return;
        }
        new Thread(() -> {
            // PayTask.payV2 blocks until the payment flow returns, which is why it runs off the
            // main thread.
            AliPayResult result = new AliPayResult(new PayTask(activity).payV2(orderInfo, true));
            handler.post(() -> {
                String status = result.getResultStatus();
                // 9000 goes to onSuccess, 8000 to onDeeling and 6001 to onCancel. Any other
                // status, including null, goes to onFailure with the memo.
                if ("9000".equals(status)) callBack.onSuccess();
                else if ("8000".equals(status)) callBack.onDeeling();
                else if ("6001".equals(status)) callBack.onCancel();
                else callBack.onFailure(result.getMemo());
            });
        }).start();
    }

    /**
     * alipay.trade.app.pay 的请求串，参数按名排序；配置了应用私钥时附上 RSA2 签名
     */
    private static String orderInfo(ConfigBean config, String price, String subject, String orderSn) throws Exception {
        String key = config == null ? "" : config.getAlipay_private_key();
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", config == null ? "" : config.getUser_alipay_app_id());
        params.put("biz_content", new JSONObject().put("out_trade_no", orderSn).put("total_amount", price)
                .put("subject", subject).put("product_code", "QUICK_MSECURITY_PAY").toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", config == null ? "" : config.getAlipay_notify());
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        // plain is the text that gets signed, and encoded is the text that is returned. Both
        // follow the sorted key order, from app_id first to version last.
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
                encoded.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
            // Only the values are URL-encoded: the space and colons in the timestamp become + and
            // %3A, while the signed text keeps them raw.
            encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // With no config or an empty key, the string is returned without a sign parameter.
        if (key != null && !key.isEmpty()) {
            // The key is Base64-decoded as PKCS#8 RSA. The SHA256 signature over the UTF-8 plain
            // text is Base64-encoded without line breaks, URL-encoded, and appended last, outside
            // the sorted order.
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
            signature.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            encoded.append("&sign=").append(URLEncoder.encode(
                    Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8"));
        }
        return encoded.toString();
    }
}
