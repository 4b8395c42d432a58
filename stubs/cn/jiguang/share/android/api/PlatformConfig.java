// Stand-in for JShare's PlatformConfig (cn.jiguang.share.android.api): the app keys of the share platforms.
package cn.jiguang.share.android.api;

public class PlatformConfig {
    private String wechatAppId;
    private String wechatSecret;
    private String qqAppId;
    private String qqAppKey;

    public void setWechat(String appId, String secret) {
        wechatAppId = appId;
        wechatSecret = secret;
    }

    public void setQQ(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }
}
