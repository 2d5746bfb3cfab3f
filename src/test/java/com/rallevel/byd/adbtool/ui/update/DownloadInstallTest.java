/*
 * Runs the whole PRO update against a local UpdateService and ADB daemon: check, download with a
 * progress dialog, install over ADB, reinstall from the cached file, and the failure path. The
 * downloaded path is stored in the "settings" preferences under CACHE_KEY. A second update
 * installs from that file without another download. When the device refuses the file, the stored
 * path becomes empty. Both servers are opened in one try-with-resources, so both are closed.
 */
package com.rallevel.byd.adbtool.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.binding.SettingsBinding;
import com.rallevel.byd.adbtool.host.AdbDaemon;
import com.rallevel.byd.adbtool.host.UpdateService;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;
import com.rallevel.byd.adbtool.ui.view.update.AppUpdateView;
import com.rallevel.byd.adbtool.util2.StorageConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import lib.net.http.api.core.HttpManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    /**
     * Preferences key that holds the cached APK path for the offered PRO release.
     */
    private static final String CACHE_KEY = "UPDATE-com.rallevel.autoui-300";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once the activity is up and used by updateNow for each check.
     */
    private SettingsBinding rows;

    @Test
    public void downloadsInstallsOverAdbAndReusesTheFile() throws Exception {
        try (UpdateService service = new UpdateService(); AdbDaemon daemon = new AdbDaemon(tmp.getRoot().toPath())) {
            System.setProperty(HttpManager.BASE_URL_PROPERTY, service.baseUrl());
            MainActivity activity = TestSupport.launch();
            rows = ((AppUpdateView) activity.getContentBinding().contentView.getChildAt(0)).getViewBinding();
            // Installing needs a connected ADB session, so the test waits for the state view to
            // show it before starting.
            TestSupport.waitFor("connection", () -> "已连接".contentEquals(activity.getContentBinding().stateView.getText()));
            SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            Path installed = daemon.home().resolve("state/installed");

            // download with progress, saved under the storage root and counted by the service
            updateNow();
            MessageDialog done = TestSupport.waitForDialog(MessageDialog.class, "嘟嘟桌面PRO下载完成");
            assertTrue(progressTexts().contains("嘟嘟桌面PRO,下载完成,请不要退出软件"));
            File apk = new File(prefs.getString(CACHE_KEY, ""));
            // The APK is saved directly in StorageConfig.ROOT_PATH, not in a subfolder.
            assertEquals(new File(StorageConfig.ROOT_PATH), apk.getParentFile());
            assertEquals(1, service.downloadCount(200));

            // installed through the ADB daemon
            tapAndWaitResult(done, R.id.negativeButton, "安装成功。");
            // The daemon keeps each installed APK as app-N.apk, numbered from 0, and its bytes
            // must match the downloaded file.
            assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(installed.resolve("app-0.apk")));

            // the cached file is installed again without a new download
            updateNow();
            TestSupport.waitForDialog(MessageDialog.class, "安装成功。");
            assertTrue(Files.exists(installed.resolve("app-1.apk")));
            assertEquals(1, service.downloadCount(200));

            // a file the device refuses: failure, and the cached path is cleared
            Files.write(apk.toPath(), "not an apk".getBytes("UTF-8"));
            closeAll();
            updateNow();
            TestSupport.waitForDialog(MessageDialog.class, "安装失败。");
            // The key is set to an empty string rather than removed; with removal, the null
            // default would be returned.
            assertEquals("", prefs.getString(CACHE_KEY, null));
        }
    }

    /** Checks for the PRO app's update and taps "立即更新" in the offer. */
    private void updateNow() {
        // Closing earlier dialogs first means the wait below matches the new offer and not an
        // older dialog with the same text.
        closeAll();
        rows.duduproCheckUpdateItem.performClick();
        MessageDialog offer = TestSupport.waitForDialog(MessageDialog.class, "发现新版本:3.0.0");
        offer.findViewById(R.id.negativeButton).performClick();
    }

    private static void tapAndWaitResult(MessageDialog dialog, int button, String result) {
        dialog.findViewById(button).performClick();
        TestSupport.waitForDialog(MessageDialog.class, result);
    }

    /**
     * Dismisses every showing MessageDialog through dismissDialog, then waits until none is
     * showing, since closing runs an exit animation.
     */
    private static void closeAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof MessageDialog) {
                ((MessageDialog) dialog).dismissDialog();
            }
        }
        TestSupport.waitFor("dialogs closed", () -> TestSupport.showing(MessageDialog.class) == null);
    }

    /**
     * Collects texts from every ProgressDialog ever shown, including closed ones, so the download
     * message is found even after the progress dialog has gone.
     */
    private static java.util.List<String> progressTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                texts.addAll(TestSupport.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }
}
