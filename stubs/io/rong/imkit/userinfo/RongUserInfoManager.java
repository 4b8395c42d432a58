// Stand-in for RongCloud IMKit's RongUserInfoManager (io.rong.imkit.userinfo): the user info cache, filled by refreshes or the app's provider.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private final List<Runnable> observers = new ArrayList<>();
    private UserDataProvider.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** Messages here carry no sender info, so there is nothing to attach. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider) {
        this.provider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        cache.put(userInfo.getUserId(), userInfo);
        for (Runnable observer : new ArrayList<>(observers)) observer.run();
    }

    /** The cached info, else the provider's answer (null while it is still fetching). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null) cache.put(userId, info);
        }
        return info;
    }

    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }
}
