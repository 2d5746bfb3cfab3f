/*
 * Row callbacks driven by BaseListAdapter: setup once per inflated view, binding when a row's item
 * changes, and work after every bind.
 */
package com.rallevel.byd.adbtool.ui.base;

import android.view.View;

public interface ItemCallback<T> {

    void initItemView(View view);

    void convert(BaseListAdapter.ViewHolder<T> holder, T data, int position);

    void afterConvert(BaseListAdapter.ViewHolder<T> holder, T data, int position);
}
