// Stand-in for JShare's WechatFavorite platform (cn.jiguang.share.wechat): its name.
package cn.jiguang.share.wechat;

public class WechatFavorite {
    public static final String Name = "WechatFavorite";
}
