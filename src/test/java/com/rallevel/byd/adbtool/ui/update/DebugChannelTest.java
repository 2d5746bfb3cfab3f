/*
 * Checks the debug switch on the update page. Turning it on is stored under SDATA_CHECK_DEBUG_APP
 * in the "settings" preferences. A newly launched activity shows the stored state. With the switch
 * on, an update check asks the local UpdateService for channel 1 and receives its beta release.
 */
package com.rallevel.byd.adbtool.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.binding.SettingsBinding;
import com.rallevel.byd.adbtool.host.UpdateService;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;
import com.rallevel.byd.adbtool.ui.view.update.AppUpdateView;

import lib.net.http.api.core.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugChannelTest {

    @Test
    public void switchIsKeptAndMovesChecksToChannelOne() throws Exception {
        try (UpdateService service = new UpdateService()) {
            // The base URL property must be set before launch so that HttpManager sends requests
            // to the local service.
            System.setProperty(HttpManager.BASE_URL_PROPERTY, service.baseUrl());
            MainActivity activity = TestSupport.launch();
            SettingsBinding rows = rowsOf(activity);
            assertEquals(R.drawable.check_off, checkIcon(rows));
            rows.checkDebugItem.performClick();
            assertEquals(R.drawable.check_on, checkIcon(rows));
            assertTrue(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("SDATA_CHECK_DEBUG_APP", false));

            // A second launch reads the saved flag, so the switch starts on without another tap.
            SettingsBinding again = rowsOf(TestSupport.launch());
            assertEquals(R.drawable.check_on, checkIcon(again));
            again.duduproCheckUpdateItem.performClick();
            TestSupport.waitForDialog(MessageDialog.class, "发现新版本:3.1.0-beta");
            // The service records each check's query string in order; channel 1 replaces the
            // channel 2 that UpdateCheckTest sees with the switch off.
            assertEquals("channel=1&appId=20&platform=2", service.checks().get(0));
        }
    }

    private static SettingsBinding rowsOf(MainActivity activity) {
        return ((AppUpdateView) activity.getContentBinding().contentView.getChildAt(0)).getViewBinding();
    }

    /**
     * Returns the resource id that the switch icon's current drawable was created from, so
     * check_on and check_off can be told apart.
     */
    private static int checkIcon(SettingsBinding rows) {
        return shadowOf(((ImageView) rows.checkDebugItem.findViewById(R.id.check_icon)).getDrawable()).getCreatedFromResId();
    }
}
