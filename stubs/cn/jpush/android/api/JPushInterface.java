// Stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service here; it keeps the alias and the stopped state it is given.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;
    private static boolean stopped;

    /**
     * Empty in this stub, unlike JPush, which starts its push service here.
     */
    public static void init(Context context) {
    }

    public static synchronized void setAlias(Context context, String alias) {
        JPushInterface.alias = alias;
    }

    public static synchronized void deleteAlias(Context context) {
        alias = null;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /** The alias last set (for inspection; the app does not read it). */
    public static synchronized String alias() {
        return alias;
    }
}
