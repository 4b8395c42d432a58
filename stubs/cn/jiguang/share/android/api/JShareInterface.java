// Stand-in for JShare's JShareInterface (cn.jiguang.share.android.api): there are no social apps here. share records what it
// was given and completes. WeChat sign-in answers for the account named by the JVM system property "jshare.wechat.account",
// holding the account's WeChat profile as JSON, e.g. {"openid":"o1","unionid":"u1","nickname":"Ann","headimgurl":"http://...","sex":1};
// with no account named it errs as on a phone without WeChat, as does sign-in on any other platform.
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JShareInterface {
    private static final String WECHAT_ACCOUNT_PROPERTY = "jshare.wechat.account";

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_REMOVE_AUTHORIZING = 2;
    private static final int ACTION_USER_INFO = 3;
    private static final int ACTION_SHARE = 4;
    private static final int ERROR_NOT_INSTALLED = 1;
    private static final List<String> WECHAT = Arrays.asList(Wechat.Name, WechatMoments.Name, WechatFavorite.Name);

    private static final Set<String> authorized = new HashSet<>();
    private static final Map<String, ShareParams> lastShared = new HashMap<>();

    /** Nothing to set up: there are no platform apps or services to reach. */
    public static void init(Context context) {
    }

    /**
     * Ignored in this stub, unlike JShare, which takes the WeChat and QQ app keys from this
     * config.
     */
    public static void init(Context context, PlatformConfig config) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void share(String platName, ShareParams params, PlatActionListener listener) {
        lastShared.put(platName, params);
        listener.onComplete(new Platform(platName), ACTION_SHARE, new HashMap<>());
    }

    /** What was last shared to the platform (for inspection; the app does not read it). */
    public static synchronized ShareParams getLastShared(String platName) {
        return lastShared.get(platName);
    }

    public static void authorize(String platName, AuthListener listener) {
        JSONObject account = account(platName);
        if (account == null) {
            notInstalled(platName, ACTION_AUTHORIZING, listener);
            return;
        }
        synchronized (JShareInterface.class) {
            authorized.add(platName);
        }
        listener.onComplete(new Platform(platName), ACTION_AUTHORIZING, new BaseResponseInfo(account.toString()));
    }

    public static void getUserInfo(String platName, AuthListener listener) {
        JSONObject account = account(platName);
        if (account == null) {
            notInstalled(platName, ACTION_USER_INFO, listener);
            return;
        }
        synchronized (JShareInterface.class) {
            authorized.add(platName);
        }
        listener.onComplete(new Platform(platName), ACTION_USER_INFO, new UserInfo(account.optString("openid"),
                account.optString("nickname"), account.optString("headimgurl"), account.optInt("sex"), account.toString()));
    }

    public static synchronized boolean isAuthorize(String platName) {
        return authorized.contains(platName) && account(platName) != null;
    }

    public static void removeAuthorize(String platName, AuthListener listener) {
        synchronized (JShareInterface.class) {
            authorized.remove(platName);
        }
        listener.onComplete(new Platform(platName), ACTION_REMOVE_AUTHORIZING, null);
    }

    /** The named WeChat account's profile, or null when the platform has no app with an account here. */
    private static JSONObject account(String platName) {
        String json = System.getProperty(WECHAT_ACCOUNT_PROPERTY);
        if (!WECHAT.contains(platName) || json == null || json.isEmpty()) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(WECHAT_ACCOUNT_PROPERTY + " is not a JSON object", e);
        }
    }

    private static void notInstalled(String platName, int action, AuthListener listener) {
        listener.onError(new Platform(platName), action, ERROR_NOT_INSTALLED, new IllegalStateException(platName + " is not installed"));
    }
}
