// Stand-in for FastPermission's PermissionCallback (com.hzh.fast.permission): the answer to a permission request.
package com.hzh.fast.permission.callback;

import java.util.List;

public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> permissions);
}
