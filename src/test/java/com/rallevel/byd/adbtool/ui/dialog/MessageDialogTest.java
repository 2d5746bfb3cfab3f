/*
 * Tests MessageDialog inside a bare Activity: which icon each type shows, the default texts of a
 * dialog built without a type, how buttons with and without listeners behave, and whether
 * ToastManager.showDialog opens a dialog for a finished activity. Types 1 to 4 map to the error,
 * success, warning and info icons in that order. A dialog built without a type hides its icon.
 */
package com.rallevel.byd.adbtool.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.util2.ToastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void iconByTypeAndTitleForTypeZero() {
        // Indexed by type minus one, so type 3 expects icons[2], the warning icon.
        int[] icons = {R.drawable.dialog_icon_error, R.drawable.dialog_icon_success, R.drawable.dialog_icon_warning, R.drawable.dialog_icon_info};
        for (int type = 1; type <= 4; type++) {
            MessageDialog dialog = new MessageDialog(activity, type).setTitle("标题").setMessage("内容");
            dialog.show();
            ImageView icon = dialog.findViewById(R.id.iconView);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(icons[type - 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // This dialog is shown before its title and message are set, which checks that texts set
        // after show still appear; the only button keeps its default text.
        MessageDialog plain = new MessageDialog(activity);
        plain.show();
        plain.setTitle("标题").setMessage("内容");
        assertEquals(View.GONE, plain.findViewById(R.id.iconView).getVisibility());
        assertEquals(Arrays.asList("标题", "内容", "确定"), TestSupport.texts(plain.getWindow().getDecorView()));
    }

    @Test
    public void buttonWithoutListenerClosesAndOneWithListenerCallsIt() {
        List<MessageDialog> clicked = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity, 3).setPositiveText("关闭").setNegativeText("执行");
        dialog.setNegativeListener(clicked::add);
        dialog.show();
        // The negative button has a listener, so the click passes the dialog to it and the dialog
        // stays open; it is still showing after 500 ms.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(Arrays.asList(dialog), clicked);
        TestSupport.run(500);
        assertTrue(dialog.isShowing());
        // The positive button has no listener, so it closes the dialog; closing waits for an exit
        // animation, which is why the test waits.
        dialog.findViewById(R.id.positiveButton).performClick();
        TestSupport.waitFor("closed after the exit animation", () -> !dialog.isShowing());
        // shown again, the same dialog is visible, and a positive listener is called
        dialog.setPositiveListener(clicked::add);
        dialog.show();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("关闭"));
        dialog.findViewById(R.id.positiveButton).performClick();
        // With a listener set, the positive click reaches the listener, so the same dialog appears
        // a second time in the list.
        assertEquals(Arrays.asList(dialog, dialog), clicked);
    }

    @Test
    public void toastManagerShowsAMessageDialog() {
        // Type 2 is the success dialog; its button reads "确认" rather than the plain dialog's
        // default.
        ToastManager.getInstance().showDialog(activity, "完成", 2);
        MessageDialog dialog = TestSupport.waitForDialog(MessageDialog.class, "完成");
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("确认"));
        // After finish, a second showDialog on this activity adds no dialog; the MessageDialog
        // still reported as showing is the first one and lacks the new text.
        activity.finish();
        ToastManager.getInstance().showDialog(activity, "不显示", 2);
        TestSupport.run(200);
        assertFalse(TestSupport.texts(TestSupport.showing(MessageDialog.class).getWindow().getDecorView()).contains("不显示"));
    }
}
