/*
 * Tests the storage permission flow when MainActivity starts. Without the permissions, a warning
 * dialog offers to grant them; its negative button starts AndPermission's BridgeActivity, and the
 * test answers that activity's request by hand. Granting ends in a success dialog. Denying shows a
 * retry dialog whose button opens the app details settings screen for result with request code
 * 9876. Refusing the warning simply closes it, and a later start through TestSupport.launch shows
 * no dialog.
 */
package com.rallevel.byd.adbtool.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Granted on the application shadow when the test answers yes, so later permission checks
     * agree with the answer it delivers.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Kept so the denied test can read the activity that MainActivity started for a result.
     */
    private MainActivity activity;

    @Test
    public void grantedRequestEndsInSuccess() {
        answerRequest(true);
        TestSupport.waitForDialog(MessageDialog.class, "授权成功!");
    }

    @Test
    public void deniedRequestOpensTheAppSettingsOnRetry() {
        answerRequest(false);
        MessageDialog denied = TestSupport.waitForDialog(MessageDialog.class, "重新授权");
        assertTrue(TestSupport.texts(denied.getWindow().getDecorView()).contains("警告!"));
        denied.findViewById(R.id.negativeButton).performClick();
        // The settings screen is started for a result from MainActivity itself, so the request
        // code comes back to it.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9876, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void refusingClosesTheWarningAndGrantedStartAsksNothing() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageDialog warning = TestSupport.waitForDialog(MessageDialog.class, "警告!");
        // The positive button of the warning is the refusal and only closes the dialog.
        warning.findViewById(R.id.positiveButton).performClick();
        TestSupport.waitFor("warning closed", () -> !warning.isShowing());

        TestSupport.launch();
        // This start is given 300 ms and must leave no MessageDialog showing.
        TestSupport.run(300);
        assertNull(TestSupport.showing(MessageDialog.class));
    }

    /** Starts without the permissions, taps "前往授权" and answers the request in AndPermission's BridgeActivity. */
    private void answerRequest(boolean grant) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageDialog warning = TestSupport.waitForDialog(MessageDialog.class, "警告!");
        // The second text in the warning, after its title, is the request message naming the
        // permissions.
        assertTrue(TestSupport.texts(warning.getWindow().getDecorView()).get(1).startsWith("嘟嘟桌面正在申请:"));
        warning.findViewById(R.id.negativeButton).performClick();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity takes the intent off the queue, so the lambda stores the first
        // non-null one; reading the queue again would return a later intent or null.
        TestSupport.waitFor("bridge started", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
            return intent != null;
        });
        assertEquals(BridgeActivity.class.getName(), started.get(0).getComponent().getClassName());
        // Building the bridge with the captured intent makes it issue the permission request that
        // its shadow records.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, started.get(0)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // One result for each requested permission, all granted or all denied to match the answer.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
