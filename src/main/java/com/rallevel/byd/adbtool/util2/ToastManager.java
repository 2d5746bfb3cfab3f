/*
 * Shows toasts and message dialogs on the main thread when called from any thread. A single static
 * Toast is kept so that each new toast cancels the one still showing before replacing it.
 */
package com.rallevel.byd.adbtool.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Toast;

import com.rallevel.byd.adbtool.AppEx;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;

public class ToastManager {
    private static Toast toast;

    private static class ToastManagerHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ToastManager INSTANCE = new ToastManager();
    }

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return ToastManager.ToastManagerHolder.INSTANCE;
    }

    /**
     * The lock covers only the hand-off; the lambda runs later on the main thread, where the toast
     * field is read and replaced.
     */
    public synchronized void showToast(String text) {
        Logger.log(this, "show:" + text);
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(AppEx.getInstance(), text, Toast.LENGTH_LONG);
            toast.show();
        });
    }

    public synchronized void showDialog(Activity activity, String content, int type) {
        // Nothing is shown for a null or finishing activity, because the dialog is built on that
        // activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ThreadManager.getInstance().runOnUiThread(() -> {
            MessageDialog d = new MessageDialog(activity, type);
            d.setMessage(content);
            d.setPositiveText("确认");
            d.show();
        });
    }
}
