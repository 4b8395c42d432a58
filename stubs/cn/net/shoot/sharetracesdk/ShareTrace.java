// Stand-in for the ShareTrace install-attribution SDK (cn.net.shoot.sharetracesdk): no attribution service here, so every install carries no referral data.
package cn.net.shoot.sharetracesdk;

import android.content.Context;

public class ShareTrace {
    public static void init(Context context) {
    }

    /** Answers at once with the install's referral parameters, which are always empty here. */
    public static void getInstallTrace(ShareTraceInstallListener listener) {
        listener.onInstall(new AppData(""));
    }
}
