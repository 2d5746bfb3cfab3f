/*
 * Drives the navigation policy page of MainActivity against a local ADB daemon and checks what
 * each row changes on the fake device. Before any daemon is running, a row tap only toasts that
 * ADB is not connected. Tapping the state view then connects, and each row's command writes files
 * under the daemon's state directory, which the test reads back as UTF-8. Rows report their
 * outcome only through toasts, so every tap goes through a helper that waits for a new toast.
 */
package com.rallevel.byd.adbtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.binding.SystemSettingsBinding;
import com.rallevel.byd.adbtool.host.AdbDaemon;
import com.rallevel.byd.adbtool.ui.view.update.NavigationPolicyPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationPolicyPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachRowRunsItsCommandOverAdb() throws Exception {
        // Storage is granted before the activity is built, so startup does not stop at the storage
        // permission warning.
        TestSupport.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView state = activity.getContentBinding().stateView;
        // Gives startup work 200 ms to run before the menu list is used.
        TestSupport.run(200);
        ListView menu = activity.getContentBinding().menuView;
        // Menu position 2 opens the navigation policy page, which becomes the first child of
        // contentView.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        SystemSettingsBinding rows = ((NavigationPolicyPage) activity.getContentBinding().contentView.getChildAt(0)).getViewBinding();
        // With no daemon listening, the first connection attempt fails and the state view switches
        // to its reconnect text.
        TestSupport.waitFor("failed attempt", () -> "点击重连".contentEquals(state.getText()));
        assertEquals("ADB没有连接!", tap(rows.hideNavItem));

        // The daemon lives in the temporary folder and is closed when the try block ends,
        // including on a failed assertion.
        try (AdbDaemon daemon = new AdbDaemon(tmp.getRoot().toPath())) {
            // Tapping the state view retries the connection, now against the running daemon.
            state.performClick();
            TestSupport.waitFor("connection", () -> "已连接".contentEquals(state.getText()));
            // no pair anywhere: a new one was generated and saved in the app's files
            assertTrue(new File(activity.getFilesDir(), "private_key").exists());
            // The daemon records the effect of each shell command as files under this directory.
            Path deviceState = daemon.home().resolve("state");

            assertEquals("处理成功", tap(rows.setNoticeItem));
            assertEquals("com.rallevel.autoui/com.rallevel.autoui.service.musicInfo.GetMusicInfoService\n",
                    read(deviceState.resolve("notification_listeners")));
            assertEquals("处理成功", tap(rows.setLogItem));
            assertEquals("处理成功", tap(rows.systemSetItem));
            assertEquals("android.permission.READ_LOGS\nandroid.permission.WRITE_SECURE_SETTINGS\n",
                    read(deviceState.resolve("grants/com.rallevel.autoui")));
            assertEquals("处理成功", tap(rows.hideNavItem));
            // Hiding writes the immersive navigation policy, and the show row that follows resets
            // the same global setting, which then reads back as null.
            assertEquals("immersive.navigation=*\n", read(deviceState.resolve("settings/global.policy_control")));
            assertEquals("处理成功", tap(rows.showHideItem));
            assertEquals("null\n", read(deviceState.resolve("settings/global.policy_control")));

            // a command that prints something counts as failed
            Files.delete(daemon.home().resolve("bin/pm"));
            // With pm removed, the log permission row's command prints output, so the page reports
            // failure instead of success.
            assertEquals("处理失败", tap(rows.setLogItem));
        }
    }

    /**
     * Counting the toasts before the click means an older toast with the same text cannot satisfy
     * the wait, so the returned text belongs to this tap.
     */
    private static String tap(View row) {
        int before = ShadowToast.shownToastCount();
        row.performClick();
        TestSupport.waitFor("toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), "UTF-8");
    }
}
