/*
 * A BaseDialog whose frame holds a title text and a content area. The subclass content binding is
 * created inside createBinding, during the dialog's onCreate, and added to fill the content
 * container. The title is fixed at construction, and getContentBinding returns null until the
 * dialog is first created.
 */
package com.rallevel.byd.adbtool.ui.base;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rallevel.byd.adbtool.binding.CircleFrameBinding;

public abstract class TitledDialog<BV extends ViewBinding> extends BaseDialog<CircleFrameBinding> {

    private final String title;
    private BV contentBinding;

    public TitledDialog(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    protected CircleFrameBinding createBinding(LayoutInflater inflater) {
        CircleFrameBinding frame = CircleFrameBinding.inflate(inflater);
        contentBinding = createContent(inflater);
        frame.contentView.addView(contentBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.titleView.setText(title);
        return frame;
    }

    protected abstract BV createContent(LayoutInflater inflater);

    public BV getContentBinding() {
        return contentBinding;
    }
}
