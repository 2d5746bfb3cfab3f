/*
 * A ListView adapter base that inflates a single item layout per row and delegates rendering to a
 * subclass through ItemCallback. Each new row gets a ViewHolder, stored in its tag, which caches
 * child views by id. getView calls initItemView once per inflated row and calls convert only when
 * the row's item differs, by equals, from the item it last showed. It calls afterConvert on every
 * call. addItems appends without notifying the list.
 */
package com.rallevel.byd.adbtool.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter implements ItemCallback<T> {
    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;
    protected Context context;
    private final int itemLayoutRes;

    public static class ViewHolder<T> {
        protected T data;
        private final View itemView;
        private final SparseArray<View> views;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.views = new SparseArray<>();
        }

        /**
         * Each id is looked up once per row, and later calls return the cached view. The cast to
         * the caller's expected type is unchecked.
         */
        public <T extends View> T findView(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                views.put(resId, view);
            }
            return (T) view;
        }
    }

    public BaseListAdapter(Context context, int itemLayoutRes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayoutRes;
    }

    public void addItems(Collection<T> data) {
        // Null input is ignored; callers must call notifyDataSetChanged themselves.
        if (data != null)
            items.addAll(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
            holder = new ViewHolder<>(convertView);
            initItemView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder<T>) convertView.getTag();
        }

        final T data = items.get(position);
        // Items must be non-null because equals is called on them. For example, a recycled row
        // asked again for the item it already shows skips convert but still gets afterConvert.
        if (!data.equals(holder.data)) {
            convert(holder, data, position);
            holder.data = data;
        }
        afterConvert(holder, data, position);
        return convertView;
    }

    @Override
    public void initItemView(View itemView) {
        AdapterUtils.attachItemView(this, itemView);
    }
}
