/*
 * Binds each menu row by emptying the row's FrameLayout and inflating either a header layout or an
 * item layout into it. An item's background depends on its neighbours, so each group shows top,
 * middle and bottom pieces. Padding and height are set per row. MenuItem is immutable, and header
 * items carry no icon and no factory.
 */
package com.rallevel.byd.adbtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.byd.adbtool.ui.base.BaseListAdapter;
import com.rallevel.byd.adbtool.util.DensityUtils;

public class MenuAdapter extends BaseListAdapter<MenuAdapter.MenuItem> {
    @Override
    public void afterConvert(ViewHolder<MenuItem> holder, MenuItem item, int position) {
    }

    public MenuAdapter(Context context) {
        super(context, R.layout.item_main_list);
    }

    @Override
    public void convert(ViewHolder<MenuItem> holder, MenuItem item, int position) {
        View view;
        FrameLayout layout = (FrameLayout) holder.findView(R.id.content_view);
        // A recycled holder's layout may still hold the child from an earlier bind, so it is
        // cleared before a new one is added.
        layout.removeAllViews();
        if (item.isHeader) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_menu_header, layout, false);
            ((TextView) view.findViewById(R.id.text)).setText(item.title);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_menu, layout, false);
            // the background depends on where the item sits inside its group
            if (position == getCount() - 1 || getItem(position + 1).isHeader) {
                view.setBackgroundResource(R.drawable.bg_menu_bottom);
            } else if (position > 0 && getItem(position - 1).isHeader) {
                view.setBackgroundResource(R.drawable.bg_menu_top);
            } else {
                view.setBackgroundResource(R.drawable.bg_menu_middle);
            }
            ((TextView) view.findViewById(R.id.title)).setText(item.title);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.iconRes);
        }
        // Each row gets 10 dp side padding, and only the last row also gets bottom padding.
        int padding = DensityUtils.dpToPx(this.context, 10.0f);
        if (position == getCount() - 1) {
            layout.setPadding(padding, 0, padding, padding);
        } else {
            layout.setPadding(padding, 0, padding, DensityUtils.dpToPx(this.context, 0.0f));
        }
        // Every row has the same height, taken from the bar_height dimension.
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, (int) this.context.getResources().getDimension(R.dimen.bar_height));
    }

    /**
     * MainActivity calls this on every click on the item, to build the page it shows.
     */
    public interface ViewFactory {
        MainActivityView<?> create(MainActivity activity);
    }

    public static class MenuItem {
        private final ViewFactory factory;
        private final int iconRes;
        private final boolean isHeader;
        private final String title;

        public ViewFactory getFactory() {
            return this.factory;
        }

        public MenuItem(String title, int iconRes, ViewFactory factory) {
            this.isHeader = false;
            this.title = title;
            this.iconRes = iconRes;
            this.factory = factory;
        }

        /**
         * A header has icon 0 and a null factory, so it is drawn with the header layout and clicks
         * on it open nothing.
         */
        public MenuItem(String title) {
            this.title = title;
            this.iconRes = 0;
            this.isHeader = true;
            this.factory = null;
        }
    }
}
