/*
 * Asks the user for the storage permission group through AndPermission, placing explanatory
 * dialogs before and after the request. requestPermissions does nothing when every permission is
 * already held. Otherwise a first dialog names the missing permissions, and only its negative
 * button starts the runtime request. A grant shows a success dialog; a denial opens a second
 * dialog whose negative button opens the permission settings screen.
 */
package com.rallevel.byd.adbtool.util2;

import android.app.Activity;
import android.text.TextUtils;

import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionHelper {
    /**
     * With a single group passed, the result is a copy of that group's array.
     */
    private static final String[] permissions = mergeArrays(Permission.Group.STORAGE);

    /**
     * Concatenates the arrays in order in two passes: the first sums their lengths, the second
     * copies each at a running offset. For example, arrays of length 2 and 3 give a length-5
     * result with the second copied from index 2. With no arguments the result is an empty array.
     */
    private static String[] mergeArrays(String[]... args) {
        if (args == null || args.length == 0)
            return new String[0];
        int len = 0;
        for (String[] arg : args) {
            len += arg.length;
        }
        String[] merged = new String[len];
        len = 0;
        for (String[] arg : args) {
            System.arraycopy(arg, 0, merged, len, arg.length);
            len += arg.length;
        }
        return merged;
    }

    public static void requestPermissions(final Activity activity) {
        Logger.log(activity, "requestRuntime request permission");
        // Returns silently when every permission is already granted.
        if (!AndPermission.hasPermissions(activity, permissions)) {
            MessageDialog dialog = new MessageDialog(activity, 3);
            dialog.setTitle("警告!");
            dialog.setMessage("嘟嘟桌面正在申请:" + TextUtils.join(",", Permission.transformText(activity, permissions)) + " 权限");
            dialog.setPositiveText("不授权");
            dialog.setNegativeText("前往授权");
            dialog.setNegativeListener((messageDialog) -> {
                messageDialog.dismissDialog();
                try {
                    PermissionRequest request = AndPermission.with(activity).runtime().permission(permissions);
                    request.onGranted((grantedPermissions) -> ToastManager.getInstance().showDialog(activity, "授权成功!", 2));
                    request.onDenied((deniedPermissions) -> {
                        // The retry dialog appears only when at least one permission was actually
                        // denied.
                        if (deniedPermissions.size() > 0) {
                            MessageDialog retryDialog = new MessageDialog(activity, 3);
                            retryDialog.setTitle("警告!");
                            retryDialog.setMessage("嘟嘟桌面需要:" + TextUtils.join(",", Permission.transformText(activity, deniedPermissions)) + " 权限才能正常运行,前往设置界面设置!");
                            retryDialog.setPositiveText("不授权");
                            retryDialog.setNegativeText("重新授权");
                            retryDialog.setNegativeListener((clickedDialog) -> {
                                // 9876 is the request code passed when opening the settings
                                // screen.
                                AndPermission.with(activity).runtime().setting().start(9876);
                                clickedDialog.dismissDialog();
                            });
                            retryDialog.show();
                        }
                    });
                    request.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.getInstance().showToast("权限申请框架无法加载!");
                }
            });
            dialog.show();
        }
    }
}
