/*
 * The base class for pages in MainActivity's content area. Its constructor accepts only a
 * MainActivity, which getActivity casts the context back to.
 */
package com.rallevel.byd.adbtool;

import androidx.viewbinding.ViewBinding;

import com.rallevel.byd.adbtool.ui.base.BaseView;

public abstract class MainActivityView<BV extends ViewBinding> extends BaseView<BV> {
    public MainActivityView(MainActivity context) {
        super(context);
    }

    public MainActivity getActivity() {
        return (MainActivity) getContext();
    }
}
