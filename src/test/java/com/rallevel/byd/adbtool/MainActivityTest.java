/*
 * Launches MainActivity under Robolectric and checks the title, the menu rows, their backgrounds
 * and icons, the page swaps, the loading dialog and AutoSize scaling.
 */
package com.rallevel.byd.adbtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rallevel.byd.adbtool.binding.BaseFrameBinding;
import com.rallevel.byd.adbtool.ui.view.update.AppUpdateView;
import com.rallevel.byd.adbtool.ui.view.update.NavigationPolicyPage;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private BaseFrameBinding frame;

    @Before
    public void start() {
        // The storage permissions must be granted before the activity is built.
        TestSupport.grantStorage();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frame = activity.getContentBinding();
    }

    @Test
    public void startShowsTitleMenuUpdatesPageAndLoadingDialog() {
        assertEquals("示例比亚迪ADB工具箱", activity.getViewBinding().titleView.getText().toString());
        ProgressDialog loading = TestSupport.showing(ProgressDialog.class);
        assertNotNull(loading);
        assertTrue(TestSupport.texts(loading.getWindow().getDecorView()).contains("ADB加载中。"));
        // Lets the main looper and the app's threads run long enough for the menu to fill.
        TestSupport.run(200);
        ListView menu = frame.menuView;
        assertEquals(Arrays.asList("常用设置", "示例软件", "工具箱"), TestSupport.texts(menu));
        // Row 0 is the header, so the first item row has the top background and the second the
        // bottom one.
        assertEquals(R.drawable.bg_menu_top, backgroundOf(menu, 1));
        assertEquals(R.drawable.bg_menu_bottom, backgroundOf(menu, 2));
        assertEquals(R.drawable.icon_menu_item_2,
                shadowOf(((android.widget.ImageView) menu.getChildAt(1).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertTrue(frame.contentView.getChildAt(0) instanceof AppUpdateView);
        // AutoSize: the 540dp design height fills the screen
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // AutoSize sets density so that 540dp spans the screen height.
        assertEquals(metrics.heightPixels / 540f, metrics.density, 0.01f);

        // no daemon answers here: the attempt ends and the dialog goes
        TestSupport.waitFor("connect end", () -> "点击重连".equals(frame.stateView.getText().toString()));
        TestSupport.waitFor("loading dialog closed", () -> TestSupport.showing(ProgressDialog.class) == null);
        // a progress asked for within the dismiss delay stays open
        activity.showProgress("请求中");
        activity.dismissProgress();
        activity.showProgress("安装中。。。");
        // Waits long enough that a pending dismiss would have run, then checks the newest progress
        // dialog is still up.
        TestSupport.run(300);
        assertNotNull(TestSupport.showing(ProgressDialog.class));
        assertTrue(TestSupport.texts(TestSupport.showing(ProgressDialog.class).getWindow().getDecorView()).contains("安装中。。。"));
    }

    @Test
    public void menuRowsSwapThePageAndTheHeaderDoesNothing() {
        TestSupport.run(200);
        ListView menu = frame.menuView;
        click(menu, 2);
        View tools = frame.contentView.getChildAt(0);
        assertTrue(tools instanceof NavigationPolicyPage);
        // One child only: the new page replaces the old one instead of stacking on it.
        assertEquals(1, frame.contentView.getChildCount());
        click(menu, 0);
        // Tapping the header keeps the very same page instance.
        assertSame(tools, frame.contentView.getChildAt(0));
        click(menu, 1);
        assertTrue(frame.contentView.getChildAt(0) instanceof AppUpdateView);
        assertNull(frame.contentView.getChildAt(1));
    }

    private static void click(ListView menu, int position) {
        // The position is passed as the row id too.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    private static int backgroundOf(ListView menu, int position) {
        View row = ((FrameLayout) menu.getChildAt(position).findViewById(R.id.content_view)).getChildAt(0);
        // The shadow gives the resource id the drawable was inflated from.
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }
}
