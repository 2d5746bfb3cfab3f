package com.rallevel.byd.adbtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevel.byd.adbtool.binding.BaseFrameBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsMenuAndUpdatesPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseFrameBinding frame = activity.getContentBinding();
        assertEquals("示例比亚迪ADB工具箱", activity.getViewBinding().titleView.getText().toString());
        ListView menu = frame.menuView;
        assertEquals(3, menu.getAdapter().getCount());
        System.out.println("content child: " + frame.contentView.getChildAt(0));
    }
}
