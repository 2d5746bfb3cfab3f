/*
 * Places a subclass's content binding inside a title bar layout. createBinding, which
 * BaseActivity's onCreate calls, inflates the bar, then has the subclass create its content with
 * the same inflater and adds that root to fill the bar's content container.
 */
package com.rallevel.byd.adbtool.ui.base;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rallevel.byd.adbtool.binding.TitleBarBinding;

public abstract class TitleActivity<BV extends ViewBinding> extends BaseActivity<TitleBarBinding> {

    private BV contentBinding;

    protected abstract BV createContentBinding(LayoutInflater inflater);

    @Override
    protected final TitleBarBinding createBinding(LayoutInflater inflater) {
        TitleBarBinding titleBar = TitleBarBinding.inflate(inflater);
        // This stays null until onCreate, so getContentBinding returns null before that.
        contentBinding = createContentBinding(inflater);
        titleBar.contentView.addView(contentBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return titleBar;
    }

    public BV getContentBinding() {
        return contentBinding;
    }
}
