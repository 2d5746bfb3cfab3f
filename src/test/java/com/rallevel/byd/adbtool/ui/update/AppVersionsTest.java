/*
 * Checks that the version rows on the update page follow package broadcasts. Both apps start as
 * not installed, with a download button on the PRO row. After both packages are installed, a
 * broadcast for an unrelated package leaves the rows unchanged, while one for a watched package
 * refreshes them.
 */
package com.rallevel.byd.adbtool.ui.update;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.binding.SettingsBinding;
import com.rallevel.byd.adbtool.ui.view.update.AppUpdateView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionsTest {

    @Test
    public void versionsFollowPackageBroadcasts() {
        MainActivity activity = TestSupport.launch();
        SettingsBinding rows = ((AppUpdateView) activity.getContentBinding().contentView.getChildAt(0)).getViewBinding();
        assertEquals(Arrays.asList("PRO版本", "未安装"), TestSupport.texts(rows.duduproVersionItem));
        assertEquals(Arrays.asList("桌面版本", "未安装"), TestSupport.texts(rows.duduVersionItem));
        assertEquals("下载安装", TestSupport.texts(rows.duduproCheckUpdateItem).get(0));

        TestSupport.install("com.rallevel.autoui", "2.9.0", 290);
        TestSupport.install("com.wow.carlauncher", "5.2.0", 520);
        // a broadcast for another package changes nothing
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        TestSupport.run(200);
        assertEquals("未安装", TestSupport.texts(rows.duduproVersionItem).get(1));

        // Only the PRO package's broadcast is sent, but the desktop row also shows 5.2.0
        // afterwards, so one refresh reads both versions.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.rallevel.autoui")));
        TestSupport.waitFor("new version", () -> TestSupport.texts(rows.duduproVersionItem).contains("2.9.0"));
        assertEquals(Arrays.asList("桌面版本", "5.2.0"), TestSupport.texts(rows.duduVersionItem));
        // Once the PRO app is installed, its update button changes from download to check.
        assertEquals("检查新版", TestSupport.texts(rows.duduproCheckUpdateItem).get(0));
    }
}
