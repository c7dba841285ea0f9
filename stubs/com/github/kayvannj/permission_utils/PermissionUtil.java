/*
 * Replacement for the permission_utils library's PermissionUtil: asks for runtime permissions and
 * runs the onAllGranted action once every one of them is granted.
 */
package com.github.kayvannj.permission_utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    public static PermissionObject with(Activity activity) {
        return new PermissionObject(activity);
    }

    public static final class PermissionObject {
        private final Activity activity;

        private PermissionObject(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequestObject request(String... permissions) {
            return new PermissionRequestObject(activity, permissions);
        }
    }

    public static final class PermissionRequestObject {
        private final Activity activity;
        private final String[] permissions;
        private Func grantedFunc;
        private int requestCode;

        private PermissionRequestObject(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequestObject onAllGranted(Func func) {
            grantedFunc = func;
            return this;
        }

        public PermissionRequestObject ask(int requestCode) {
            this.requestCode = requestCode;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    return this;
                }
            }
            if (grantedFunc != null) grantedFunc.call();
            return this;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode || grantResults.length == 0) return;
            // A denial just returns: this stub has no onAnyDenied action, which the library offers
            // for that case.
            for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
            if (grantedFunc != null) grantedFunc.call();
        }
    }
}
