/*
 * A settings row that inflates a title layout and then, chosen by the integer type attribute, one
 * of five content layouts: plain (0), check icon (1), option strip (2), slider with plus and minus
 * buttons (3) or value text (4). All wiring happens once in the constructor through
 * initAttributes, so the type and the chosen container are fixed after that. The setters
 * setChecked, setSelect, setSelectArray, setNum and setValue act only when the type matches and
 * otherwise do nothing. User input comes through the row click handler, the option click listener
 * and the slider controls, which update state and then call the matching listener. The
 * programmatic setters update the display without calling any listener. An optional dialogMessage
 * attribute shows an info button that opens MessageDialog2.
 */
package com.rallevel.byd.adbtool.ui.view.setview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class SetItemView extends FrameLayout
{
    /**
     * Layout kind read from the type attribute. Any value other than 0 to 4 inflates no content,
     * and the row click handler ignores it.
     */
    private int type = 0;
    private TextView titleView;
    private FrameLayout contentContainer;
    private ImageView checkIcon;
    private TextView valueText;
    private String dialogMessage;
    private boolean checked;
    private View.OnClickListener clickListener;
    /**
     * When true, content goes into the alternate container, and the default container is hidden
     * but keeps its space.
     */
    private boolean useAltContainer = false;
    /**
     * Slider state: setNum and user input keep currentNum within minNum..maxNum, and the seek bar
     * progress is kept in step as currentNum - minNum.
     */
    private int currentNum = 0;
    private int maxNum = 0;
    private int minNum = 0;
    private String unit;
    private SeekBar seekBar;
    private LinearLayout selectContainer;
    /**
     * Option views in display order. Each view's tag holds its Integer index into selectOptions.
     */
    private List<View> selectItems;
    private int selectedIndex;
    private String[] selectOptions;
    private SetItemView.OnSelectListener selectListener;
    private SetItemView.OnCheckChangeListener checkListener;
    private SetItemView.OnNumChangeListener numListener;
    /**
     * Every option view shares this listener. It redraws all options so that only the tapped one
     * looks selected, then reads that view's tag as the index, stores it and notifies
     * selectListener. A view without an Integer tag throws inside the try. The exception is caught
     * and printed, so the highlight still changes but selectedIndex and the listener do not.
     */
    private final OnClickListener selectClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View selectItem)
        {
            for (View itemView : selectItems)
            {
                if (selectItem.equals(itemView))
                {
                    itemView.setBackgroundResource(R.drawable.option_selected);
                    ((TextView) itemView.findViewById(R.id.option_text)).setTextAppearance(R.style.SetItemOptionText_Selected);
                }
                else
                {
                    itemView.setBackgroundResource(0);
                    ((TextView) itemView.findViewById(R.id.option_text)).setTextAppearance(R.style.SetItemOptionText);
                }
            }
            try
            {
                int index = (Integer) selectItem.getTag();
                selectedIndex = index;
                if (selectListener != null)
                {
                    selectListener.onSelected(index);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public SetItemView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.initAttributes(context, attributeSet);
    }

    /**
     * Only type 1 reacts: it stores the state and swaps the icon. It does not call checkListener,
     * which is called only from the row click handler.
     */
    public void setChecked(boolean checked)
    {
        if (this.type == 1)
        {
            this.checked = checked;
            if (this.checked)
            {
                this.checkIcon.setImageResource(R.drawable.check_on);
            }
            else
            {
                this.checkIcon.setImageResource(R.drawable.check_off);
            }
        }
    }

    @SuppressLint({"SetTextI18n"})
    public void setNum(int num)
    {
        if (type == 3)
        {
            // Out-of-range input is replaced by the midpoint, using integer division. For example,
            // min 0, max 9 and num 20 give 0 + 9 / 2 = 4. numListener is not called here.
            if (num < minNum || num > maxNum)
            {
                num = minNum + (maxNum - minNum) / 2;
            }

            // currentNum holds the value; seek bar progress is its offset from minNum, in the
            // range 0..max-min. For example, min 10 and num 15 give progress 5.
            currentNum = num;
            seekBar.setProgress(currentNum - minNum);
            ((TextView) contentContainer.findViewById(R.id.slider_value)).setText(String.valueOf(num) + unit);
        }
    }

    public void setOnCheckChangeListener(SetItemView.OnCheckChangeListener listener)
    {
        checkListener = listener;
    }

    /**
     * Stores the listener instead of passing it to View. The row click handler set up in
     * initAttributes decides per type whether to forward the click, and only types 0 and 4 reach
     * this listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setOnNumChangeListener(SetItemView.OnNumChangeListener listener)
    {
        this.numListener = listener;
    }

    public void setOnSelectListener(SetItemView.OnSelectListener listener)
    {
        this.selectListener = listener;
    }

    @SuppressLint({"InflateParams"})
    public void setSelect(int selectedIndex)
    {
        // Highlights the option whose tag equals selectedIndex and draws the rest plainly. If no
        // tag matches, every option is drawn unselected and the stored index stays unchanged. No
        // listener is called.
        if (this.type == 2 && this.selectContainer != null && this.selectItems.size() > 0)
        {
            for (View button : this.selectItems)
            {
                if (ObjectUtils.equal(button.getTag(), Integer.valueOf(selectedIndex)))
                {
                    this.selectedIndex = selectedIndex;
                    button.setBackgroundResource(R.drawable.option_selected);
                    ((TextView) button.findViewById(R.id.option_text)).setTextAppearance(R.style.SetItemOptionText_Selected);
                }
                else
                {
                    button.setBackgroundResource(0);
                    ((TextView) button.findViewById(R.id.option_text)).setTextAppearance(R.style.SetItemOptionText);
                }
            }
        }
    }

    @SuppressLint({"InflateParams"})
    public void setSelectArray(String[] options)
    {
        // A null or empty array leaves the current options as they are. Otherwise every option
        // view is rebuilt with tags 0..n-1, and the first one is drawn as selected.
        if (this.type == 2 && selectContainer != null && options != null && options.length > 0)
        {
            selectContainer.removeAllViews();
            selectItems.clear();
            selectOptions = options;
            LayoutInflater inflater = LayoutInflater.from(this.getContext());

            for (int i = 0; i < options.length; ++i)
            {
                // The item is inflated without a parent and added to selectContainer afterwards.
                // Layout attributes on the item's root are therefore not applied, and the
                // container's defaults are used.
                View itemView = inflater.inflate(R.layout.view_set_item_option, null);
                itemView.setOnClickListener(this.selectClickListener);
                itemView.setTag(i);
                TextView titleView = itemView.findViewById(R.id.option_text);
                titleView.setText(options[i]);
                this.selectContainer.addView(itemView);
                this.selectItems.add(itemView);
                if (i == 0)
                {
                    itemView.setBackgroundResource(R.drawable.option_selected);
                    titleView.setTextAppearance(R.style.SetItemOptionText_Selected);
                }
            }
        }
    }

    public void setTitleEx(String title)
    {
        titleView.setText(title);
    }

    public void setValue(String value)
    {
        if (type == 4)
        {
            // Values that ObjectUtils.isNotEmpty rejects clear the text instead of being set.
            if (ObjectUtils.isNotEmpty(value))
            {
                valueText.setText(value);
            }
            else
            {
                valueText.setText("");
            }
        }
    }

    @SuppressLint({"InflateParams", "SetTextI18n", "ClickableViewAccessibility", "RtlHardcoded"})
    private void initAttributes(Context context, AttributeSet attrs)
    {
        // These defaults apply when no attributes are given: type 0, padding kept, no selector, no
        // icon and the slider's own width.
        String title = null;
        boolean switchPadding = true;
        int selectorRes = 0;
        int iconRes = 0;
        int sliderWidth = 0;
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SetItemView);
            title = typedArray.getString(R.styleable.SetItemView_title);
            if (ObjectUtils.isEmpty(title))
            {
                title = "";
            }
            this.type = typedArray.getInt(R.styleable.SetItemView_type, 0);
            this.dialogMessage = typedArray.getString(R.styleable.SetItemView_dialogMessage);
            this.useAltContainer = typedArray.getBoolean(R.styleable.SetItemView_altContainer, false);
            // Both bounds default to 0 when the attributes are absent. The type 3 branch below
            // then adjusts minNum.
            this.maxNum = typedArray.getInt(R.styleable.SetItemView_max, 0);
            this.minNum = typedArray.getInt(R.styleable.SetItemView_min, 0);
            this.unit = typedArray.getString(R.styleable.SetItemView_unit);
            if (this.unit == null)
            {
                this.unit = "";
            }
            switchPadding = typedArray.getBoolean(R.styleable.SetItemView_switchPadding, true);
            // getResourceId returns 0 when the attribute is absent, so the > 0 checks below test
            // whether a selector or icon was set.
            selectorRes = typedArray.getResourceId(R.styleable.SetItemView_selector, 0);
            iconRes = typedArray.getResourceId(R.styleable.SetItemView_icon, 0);
            sliderWidth = typedArray.getDimensionPixelSize(R.styleable.SetItemView_sliderWidth, 0);
            typedArray.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_set_item, null);
        if (!switchPadding)
        {
            rootView.setPadding(0, 0, 0, 0);
        }

        if (selectorRes > 0)
        {
            rootView.setBackgroundResource(selectorRes);
        }

        // The inflated row fills this FrameLayout. Every later lookup by id searches inside it.
        this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView iconView;
        if (iconRes > 0)
        {
            iconView = rootView.findViewById(R.id.icon);
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }

        this.titleView = rootView.findViewById(R.id.title);
        this.selectItems = new ArrayList<>();
        if (!this.useAltContainer)
        {
            this.contentContainer = rootView.findViewById(R.id.set_item_container);
        }
        else
        {
            this.contentContainer = rootView.findViewById(R.id.set_item_container_alt);
            this.contentContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the default container's space in the layout.
            rootView.findViewById(R.id.set_item_container).setVisibility(View.INVISIBLE);
        }

        this.titleView.setText(title);
        if (this.type == 0)
        {
            inflater.inflate(R.layout.view_set_item_normal, this.contentContainer);
        }
        else if (this.type == 4)
        {
            inflater.inflate(R.layout.view_set_item_value, this.contentContainer);
            this.valueText = this.contentContainer.findViewById(R.id.value_text);
        }
        else if (this.type == 1)
        {
            inflater.inflate(R.layout.view_set_item_check, this.contentContainer);
            this.checkIcon = this.contentContainer.findViewById(R.id.check_icon);
        }
        else if (this.type == 3)
        {
            // Guarantees a seek bar range of at least 1. For example, min 5 and max 5 become min
            // 4, so setMax receives 1.
            if (this.minNum >= this.maxNum)
            {
                this.minNum = this.maxNum - 1;
            }

            View sliderView = inflater.inflate(R.layout.view_set_item_slider, null);
            // Steps up by one and updates the seek bar, label and listener together. At maxNum the
            // tap does nothing.
            sliderView.findViewById(R.id.slider_plus).setOnClickListener((v) ->
            {
                if (currentNum < maxNum)
                {
                    ++currentNum;
                    seekBar.setProgress(currentNum - minNum);
                    ((TextView) this.contentContainer.findViewById(R.id.slider_value)).setText(currentNum + this.unit);
                    if (this.numListener != null)
                    {
                        this.numListener.onNumChanged(currentNum);
                    }
                }
            });
            // Mirror of the plus button: at minNum the tap does nothing.
            sliderView.findViewById(R.id.slider_minus).setOnClickListener((v) ->
            {
                if (currentNum > minNum)
                {
                    --currentNum;
                    seekBar.setProgress(currentNum - minNum);
                    ((TextView) this.contentContainer.findViewById(R.id.slider_value)).setText(currentNum + this.unit);
                    if (this.numListener != null)
                    {
                        this.numListener.onNumChanged(currentNum);
                    }
                }
            });
            // Adding with explicit sizes gives sliderView FrameLayout layout params, which the
            // sliderWidth branch below casts and edits.
            this.contentContainer.addView(sliderView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.seekBar = this.contentContainer.findViewById(R.id.slider_seek_bar);
            this.seekBar.setMax(this.maxNum - this.minNum);
            if (sliderWidth != 0)
            {
                // A sliderWidth attribute fixes the slider to that pixel width and aligns it to
                // the right of the container.
                LayoutParams layoutParams = (LayoutParams) sliderView.getLayoutParams();
                layoutParams.width = sliderWidth;
                layoutParams.gravity = Gravity.RIGHT;
                sliderView.setLayoutParams(layoutParams);
            }

            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Only user drags update currentNum, so the setProgress calls in setNum and in
                    // the buttons do not echo back to numListener. For example, min 10 and
                    // progress 7 give 17.
                    if (fromUser)
                    {
                        currentNum = minNum + progress;
                        ((TextView) contentContainer.findViewById(R.id.slider_value)).setText(currentNum + unit);
                        if (numListener != null)
                        {
                            numListener.onNumChanged(currentNum);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
            this.contentContainer.findViewById(R.id.slider_touch_area).setOnTouchListener((view, event) ->
            {
                // Forward touches near the seek bar to it, at its vertical center with x clamped to its width
                Rect rect = new Rect();
                seekBar.getHitRect(rect);
                // Touches within 500 px above or below the seek bar are redirected. x is made
                // relative to the bar's left edge and clamped: with left 100 and width 400, a
                // touch at x 50 maps to 0 and one at x 600 maps to 400. Outside this band the
                // touch is not consumed.
                if (event.getY() >= rect.top - 500 && event.getY() <= rect.bottom + 500)
                {
                    float centerY = (float) rect.top + (float) rect.height() / 2.0F;
                    float x = event.getX() - (float) rect.left;
                    if (x < 0.0F)
                    {
                        x = 0.0F;
                    }
                    else if (x > (float) rect.width())
                    {
                        x = (float) rect.width();
                    }

                    // The copy keeps the original down time, event time, action and meta state, so
                    // down, move and up events keep their timing and kind.
                    MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, centerY, event.getMetaState());
                    return this.seekBar.onTouchEvent(event2);
                }
                else
                {
                    return false;
                }
            });
        }
        else if (this.type == 2)
        {
            inflater.inflate(R.layout.view_set_item_select, this.contentContainer);
            this.selectContainer = this.contentContainer.findViewById(R.id.select_container);
        }

        // Row click handling. Type 1 toggles and notifies checkListener. Type 2 with options
        // advances to the next index, wrapping to 0 (3 options at index 2 go to 0), then notifies
        // selectListener. Types 0 and 4 fall through to the stored clickListener, and every other
        // type stops here.
        super.setOnClickListener((v) ->
        {
            if (this.type != 0)
            {
                if (this.type == 1)
                {
                    this.setChecked(!this.checked);
                    if (this.checkListener != null)
                    {
                        this.checkListener.onChecked(this.checked);
                    }

                    return;
                }

                if (this.type == 2)
                {
                    if (this.selectOptions != null)
                    {
                        int nextIndex = this.selectedIndex + 1;
                        if (nextIndex >= this.selectOptions.length)
                        {
                            nextIndex = 0;
                        }

                        this.setSelect(nextIndex);
                        if (this.selectListener != null)
                        {
                            this.selectListener.onSelected(nextIndex);
                        }
                    }

                    return;
                }

                if (this.type != 4)
                {
                    return;
                }
            }

            if (this.clickListener != null)
            {
                this.clickListener.onClick(this);
            }

        });
        // The info button appears only when a dialog message is set. The dialog needs an Activity,
        // so in any other context the tap does nothing.
        if (ObjectUtils.isNotEmpty(this.dialogMessage))
        {
            View infoButton = this.findViewById(R.id.set_item_info);
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener((e) ->
            {
                if (context instanceof Activity)
                {
                    (new MessageDialog2((Activity) context, "提示", this.dialogMessage)).show();
                }

            });
        }

        // This must come after super.setOnClickListener, which makes the view clickable. A slider
        // row is then neither clickable nor focusable, so only its own controls react.
        if (this.type == 3)
        {
            this.setFocusable(false);
            this.setClickable(false);
        }

    }

    /**
     * Receives the option index after a tap on an option, or after a row click in a select row.
     */
    public interface OnSelectListener
    {
        void onSelected(int index);
    }

    /**
     * Receives the new value after a plus or minus tap or a user drag.
     */
    public interface OnNumChangeListener
    {
        void onNumChanged(int num);
    }

    /**
     * Receives the new state after a row click toggles a check row.
     */
    public interface OnCheckChangeListener
    {
        void onChecked(boolean isChecked);
    }
}
