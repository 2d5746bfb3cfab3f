/*
 * Tests SetItemView rows built from XML-style attributes, one test per row type: 0 plain, 1 check,
 * 2 option strip, 3 slider, 4 value, plus the info button's dialog. The row helper turns
 * name-value pairs into an attribute set, then measures and lays the row out at 800 by 60 so its
 * children get real bounds; the slider drag computes touch coordinates from those bounds. Every
 * listener call is appended to one list, and each test compares that list with the calls it
 * expects.
 */
package com.rallevel.byd.adbtool.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.ui.view.setview.MessageDialog2;
import com.rallevel.byd.adbtool.ui.view.setview.SetItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetItemViewTest {
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test, so this list starts empty in every test.
     */
    private final List<Object> reported = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Arguments alternate name and value, so row("title", "行", "type", "0") adds two attributes;
     * an odd count fails at attributes[i + 1].
     */
    private SetItemView row(String... attributes) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute(attrId(attributes[i]), attributes[i + 1]);
        }
        SetItemView row = new SetItemView(activity, builder.build());
        // Exact 800 by 60 specs followed by layout give the children real widths and positions;
        // without them the seek bar would be zero wide and the drag position could not be
        // computed.
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 800, 60);
        return row;
    }

    /**
     * Any name not listed maps to dialogMessage, which is how the info test sets its message.
     */
    private static int attrId(String name) {
        switch (name) {
            case "title": return R.attr.title;
            case "type": return R.attr.type;
            case "max": return R.attr.max;
            case "min": return R.attr.min;
            case "unit": return R.attr.unit;
            default: return R.attr.dialogMessage;
        }
    }

    @Test
    public void plainAndValueRowsForwardClicks() {
        SetItemView plain = row("title", "行", "type", "0");
        plain.setOnClickListener(v -> reported.add("plain"));
        SetItemView value = row("title", "版本", "type", "4");
        value.setValue("1.2.3");
        value.setOnClickListener(v -> reported.add("value"));
        plain.performClick();
        value.performClick();
        assertEquals(Arrays.asList("plain", "value"), reported);
        assertEquals(Arrays.asList("版本", "1.2.3"), TestSupport.texts(value));
        // Setting the value to null removes the value text, leaving only the title.
        value.setValue(null);
        assertEquals(Arrays.asList("版本"), TestSupport.texts(value));
    }

    @Test
    public void checkRowTogglesAndReports() {
        SetItemView check = row("title", "开关", "type", "1");
        // The listener receives the new state: two clicks report true and then false, and the icon
        // follows each one.
        check.setOnCheckChangeListener(reported::add);
        check.performClick();
        assertEquals(R.drawable.check_on, shadowOf(((ImageView) check.findViewById(R.id.check_icon)).getDrawable()).getCreatedFromResId());
        check.performClick();
        assertEquals(R.drawable.check_off, shadowOf(((ImageView) check.findViewById(R.id.check_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(true, false), reported);
    }

    @Test
    public void optionStripSelectsAndCycles() {
        SetItemView select = row("title", "模式", "type", "2");
        // Each option becomes a child of select_container, and the first option starts selected.
        select.setSelectArray(new String[]{"A", "B", "C"});
        select.setOnSelectListener(reported::add);
        LinearLayout strip = select.findViewById(R.id.select_container);
        assertEquals(3, strip.getChildCount());
        assertEquals(R.drawable.option_selected, shadowOf(strip.getChildAt(0).getBackground()).getCreatedFromResId());
        strip.getChildAt(2).performClick();
        assertEquals(R.drawable.option_selected, shadowOf(strip.getChildAt(2).getBackground()).getCreatedFromResId());
        // Only the selected option carries the option_selected background; the others have none.
        assertEquals(null, strip.getChildAt(0).getBackground());
        // Clicking the row itself moves to the next option and wraps around: from 2 to 0 and then
        // to 1, so the reports are 2, 0, 1.
        select.performClick();
        assertEquals(R.drawable.option_selected, shadowOf(strip.getChildAt(0).getBackground()).getCreatedFromResId());
        select.performClick();
        assertEquals(Arrays.asList(2, 0, 1), reported);
    }

    @Test
    public void sliderStepsDragsAndFallsBackToTheMidpoint() {
        // Range 10 to 30 with unit dB; seek bar progress is the value minus the minimum.
        SetItemView slider = row("title", "音量", "type", "3", "min", "10", "max", "30", "unit", "dB");
        slider.setOnNumChangeListener(reported::add);
        TextView value = slider.findViewById(R.id.slider_value);
        SeekBar bar = slider.findViewById(R.id.slider_seek_bar);
        // 99 is outside 10 to 30, so the row falls back to the midpoint (10 + 30) / 2 = 20, which
        // is progress 10.
        slider.setNum(99);
        assertEquals("20dB", value.getText().toString());
        assertEquals(10, bar.getProgress());
        slider.findViewById(R.id.slider_plus).performClick();
        assertEquals("21dB", value.getText().toString());
        assertEquals(11, bar.getProgress());
        slider.findViewById(R.id.slider_minus).performClick();
        slider.findViewById(R.id.slider_minus).performClick();
        assertEquals("19dB", value.getText().toString());
        assertEquals(9, bar.getProgress());
        // Unlike the other row types, the slider row is not clickable itself.
        assertFalse(slider.isClickable());

        // a drag on the touch area moves the seek bar to the touch's x: three quarters along is progress 15
        View area = slider.findViewById(R.id.slider_touch_area);
        long now = SystemClock.uptimeMillis();
        // The track is the bar width without its padding; three quarters along gives progress 0.75
        // × 20 = 15, and 10 + 15 = 25 dB.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getLeft() + bar.getPaddingLeft() + track * 0.75f;
        // The down event lands near the bar's left edge, and the move and up events set the final
        // position at x.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getLeft() + 1, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals("25dB", value.getText().toString());
        assertEquals(15, bar.getProgress());
        // The plus and minus taps reported 21, 20 and 19 first, so setNum(99) reported nothing;
        // the drag's last report is 25, and any reports in between are not checked.
        assertEquals(Arrays.asList(21, 20, 19), reported.subList(0, 3));
        assertEquals(25, reported.get(reported.size() - 1));
    }

    @Test
    public void infoButtonOpensTheTitledMessageDialog() {
        // A dialogMessage attribute makes the info button visible; the row built without it keeps
        // the button gone.
        SetItemView row = row("title", "行", "type", "0", "dialogMessage", "这里是说明");
        View info = row.findViewById(R.id.set_item_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, row("title", "行", "type", "0").findViewById(R.id.set_item_info).getVisibility());
        info.performClick();
        // The info button opens a MessageDialog2 titled "提示" that holds the row's message; closing
        // waits for an exit animation, and showing the same dialog again keeps the message.
        MessageDialog2 dialog = TestSupport.waitForDialog(MessageDialog2.class, "提示");
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("这里是说明"));
        dialog.dismiss();
        TestSupport.waitFor("closed after the exit animation", () -> !dialog.isShowing());
        dialog.show();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("这里是说明"));
    }
}
