/*
 * Checks the update-check dialogs for both apps against a local UpdateService, started fresh
 * before each test and closed after it. The base URL property is set before MainActivity launches
 * so requests reach that service. The service records each check's query string, which shows appId
 * 20 for the PRO app, 0 for the desktop app, and channel 2 with the debug switch off.
 */
package com.rallevel.byd.adbtool.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.binding.SettingsBinding;
import com.rallevel.byd.adbtool.host.UpdateService;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;
import com.rallevel.byd.adbtool.ui.view.update.AppUpdateView;

import java.util.List;

import lib.net.http.api.core.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private UpdateService service;
    private SettingsBinding rows;

    @Before
    public void start() throws Exception {
        service = new UpdateService();
        System.setProperty(HttpManager.BASE_URL_PROPERTY, service.baseUrl());
        MainActivity activity = TestSupport.launch();
        rows = ((AppUpdateView) activity.getContentBinding().contentView.getChildAt(0)).getViewBinding();
    }

    @After
    public void stop() {
        service.close();
    }

    @Test
    public void newerReleaseIsOffered() {
        // Installed 2.9.0 is older than the service's 3.0.0, so the offer dialog appears with the
        // release notes and the update and skip buttons.
        TestSupport.install("com.rallevel.autoui", "2.9.0", 290);
        rows.duduproCheckUpdateItem.performClick();
        MessageDialog offer = TestSupport.waitForDialog(MessageDialog.class, "发现新版本:3.0.0");
        List<String> texts = TestSupport.texts(offer.getWindow().getDecorView());
        assertTrue(texts.contains("PRO 正式版 3.0.0\n新增音乐信息"));
        assertTrue(texts.contains("立即更新"));
        assertTrue(texts.contains("不更新"));
        assertEquals("channel=2&appId=20&platform=2", service.checks().get(0));
    }

    @Test
    public void noNewerReleaseOrNoServiceSaysSo() {
        // At 5.2.0 the desktop app gets no newer release from the service, which the page reports
        // as no new version.
        TestSupport.install("com.wow.carlauncher", "5.2.0", 520);
        rows.duduCheckUpdateItem.performClick();
        MessageDialog none = TestSupport.waitForDialog(MessageDialog.class, "没有新版本");
        assertEquals("channel=2&appId=0&platform=2", service.checks().get(0));
        none.findViewById(R.id.positiveButton).performClick();
        TestSupport.waitFor("dialog closed", () -> !none.isShowing());

        // Once the service is closed, a failed check also ends in the no-new-version dialog, and
        // the service's recorded checks still number one.
        service.close();
        rows.duduproCheckUpdateItem.performClick();
        TestSupport.waitForDialog(MessageDialog.class, "没有新版本");
        assertEquals(1, service.checks().size());
    }
}
