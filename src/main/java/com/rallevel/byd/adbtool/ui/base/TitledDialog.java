package com.rallevel.byd.adbtool.ui.base;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.LayoutInflater;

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
        frame.contentView.addView(contentBinding.getRoot(), -1, -1);
        frame.titleView.setText(title);
        return frame;
    }

    protected abstract BV createContent(LayoutInflater inflater);

    public BV getContentBinding() {
        return contentBinding;
    }
}
