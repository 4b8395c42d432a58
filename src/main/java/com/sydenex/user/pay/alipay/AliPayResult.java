package com.sydenex.user.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付返回结果
 */
public class AliPayResult {
    // 返回码
    private String resultStatus;
    // 返回结果
    private String result;
    // 备注信息
    private String memo;

    public AliPayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult))
            return;

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // "resultStatus" also starts with "result", so that segment is parsed a second time
            // here. It holds no "result={", so gatValue returns a garbled slice of it; result gets
            // its true value only from a result segment that comes after resultStatus.
            if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * This takes the text between key={ and the last closing brace. For example, memo={abc} gives
     * abc. If the segment has no prefix or no closing brace, indexOf or lastIndexOf returns -1 and
     * substring can throw.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Unknown keys are ignored, and fields whose key is missing stay null.
     */
    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("resultStatus={").append(resultStatus).append("};memo={")
                .append(memo).append("};result={").append(result)
                .append("}");
        return sb.toString();
    }


}
