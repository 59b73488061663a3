// Stand-in for TedPermission (a runtime permission helper, not served here): the listener told the outcome.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
