/*
 * A page built on MainActivityView with the SystemSettingsBinding layout, in which each row starts
 * its work on ThreadManager when clicked rather than on the click thread. Three rows pass this
 * page to grant tasks. Two rows run a settings shell command over the ADB connection and report
 * the outcome in a toast.
 */
package com.rallevel.byd.adbtool.ui.view.update;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.MainActivityView;
import com.rallevel.byd.adbtool.adb.AdbManager;
import com.rallevel.byd.adbtool.binding.SystemSettingsBinding;
import com.rallevel.byd.adbtool.util2.Logger;
import com.rallevel.byd.adbtool.util2.ThreadManager;
import com.rallevel.byd.adbtool.util2.ToastManager;
import com.rallevel.byd.adbtool.util.ObjectUtils;

@SuppressLint({"ViewConstructor"})
public class NavigationPolicyPage extends MainActivityView<SystemSettingsBinding>
{
    public NavigationPolicyPage(MainActivity mainActivity)
    {
        super(mainActivity);
    }

    @Override
    protected SystemSettingsBinding createBinding(LayoutInflater inflater)
    {
        return SystemSettingsBinding.inflate(inflater);
    }

    @Override
    protected void setupListeners()
    {
        // Each grant task receives this page as its argument and runs on ThreadManager.
        getViewBinding().setNoticeItem.setOnClickListener(v ->
        {
            ThreadManager.getInstance().execute(new NotificationListenerGrant(this));
        });
        getViewBinding().setLogItem
                .setOnClickListener(v -> ThreadManager.getInstance().execute(new ReadLogsGrant(this)));
        getViewBinding().systemSetItem.setOnClickListener(
                v -> ThreadManager.getInstance().execute(new WriteSecureSettingsGrant(this)));
        getViewBinding().hideNavItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ThreadManager.getInstance().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The connection is checked first. Without one, only the not-connected
                        // toast is shown and no command is sent.
                        if (AdbManager.getInstance().isConnected())
                        {
                            // Writes the global setting policy_control with
                            // immersive.navigation=*. Output equal to an empty string counts as
                            // success, and any other output counts as failure.
                            String result = AdbManager.getInstance()
                                    .executeShell("settings put global policy_control immersive.navigation=*");
                            if (ObjectUtils.equal(result, ""))
                            {
                                ToastManager.getInstance().showToast("处理成功");
                            }
                            else
                            {
                                ToastManager.getInstance().showToast("处理失败");
                            }
                            // Here this refers to the anonymous Runnable, not the page, so the
                            // Runnable is what Logger receives.
                            Logger.log(this, "xxxx:" + result);
                        }
                        else
                        {
                            ToastManager.getInstance().showToast("ADB没有连接!");
                        }
                    }
                });
            }
        });
        getViewBinding().showHideItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ThreadManager.getInstance().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (AdbManager.getInstance().isConnected())
                        {
                            // Sets policy_control to null, replacing the value written by the
                            // hideNavItem row. Success is judged the same way, by empty output.
                            String result = AdbManager.getInstance().executeShell("settings put global policy_control null");
                            if (ObjectUtils.equal(result, ""))
                            {
                                ToastManager.getInstance().showToast("处理成功");
                            }
                            else
                            {
                                ToastManager.getInstance().showToast("处理失败");
                            }
                            Logger.log(this, "xxxx:" + result);
                        }
                        else
                        {
                            ToastManager.getInstance().showToast("ADB没有连接!");
                        }
                    }
                });
            }
        });
    }
}
