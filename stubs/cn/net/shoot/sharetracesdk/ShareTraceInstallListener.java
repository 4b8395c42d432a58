// Stand-in for ShareTrace's ShareTraceInstallListener (cn.net.shoot.sharetracesdk): the answer to an install-trace query.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int code, String msg);
}
