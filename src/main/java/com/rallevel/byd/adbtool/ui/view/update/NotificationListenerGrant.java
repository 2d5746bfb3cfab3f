/*
 * Runnable that, while ADB is connected, allows one notification listener service of one package
 * via cmd notification allow_listener. It shows a success toast only when the shell output equals
 * an empty string and a failure toast for any other output. It always logs the raw output. Without
 * a connection it only shows an ADB-not-connected toast and sends no command.
 */
package com.rallevel.byd.adbtool.ui.view.update;

import com.rallevel.byd.adbtool.adb.AdbManager;
import com.rallevel.byd.adbtool.util2.Logger;
import com.rallevel.byd.adbtool.util2.ToastManager;
import com.rallevel.byd.adbtool.util.ObjectUtils;

class NotificationListenerGrant implements Runnable {
    /**
     * The page argument is accepted but not kept.
     */
    NotificationListenerGrant(NavigationPolicyPage view) {}

    @Override
    public void run() {
        if (AdbManager.getInstance().isConnected()) {
            String command = "cmd notification allow_listener com.rallevel.autoui/com.rallevel.autoui.service.musicInfo.GetMusicInfoService";
            String output = AdbManager.getInstance().executeShell(command);
            // A silent command counts as success, so any printed message, including a warning, is
            // reported as failure.
            if (ObjectUtils.equal(output, "")) {
                ToastManager.getInstance().showToast("处理成功");
            } else {
                ToastManager.getInstance().showToast("处理失败");
            }
            Logger.log(this, "xxxx:" + output);
        } else {
            ToastManager.getInstance().showToast("ADB没有连接!");
        }
    }
}
