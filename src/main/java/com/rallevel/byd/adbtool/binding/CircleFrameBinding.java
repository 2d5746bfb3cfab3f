/*
 * Binds the dialog_circle_frame layout to a CircleFrameLayout root that holds a content frame and
 * a title text view. inflate builds the view detached and adds it to parent only on request. It
 * then calls bind, which resolves both children and throws a NullPointerException on the first
 * missing ID.
 */
package com.rallevel.byd.adbtool.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.rallevel.byd.adbtool.ui.view.CircleFrameLayout;
import com.google.android.material.R;

public final class CircleFrameBinding implements ViewBinding {

    public final FrameLayout contentView;

    private final CircleFrameLayout root;

    public final TextView titleView;

    private CircleFrameBinding(CircleFrameLayout root, FrameLayout content, TextView title) {
        this.root = root;
        this.contentView = content;
        this.titleView = title;
    }

    @Override
    public CircleFrameLayout getRoot() {
        return root;
    }

    public static CircleFrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null.
     */
    public static CircleFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.rallevel.byd.adbtool.R.layout.dialog_circle_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The IDs content and title are taken from the Material library's R class, not the app's, so
     * the layout must use those same IDs; the root cast requires a CircleFrameLayout.
     */
    public static CircleFrameBinding bind(View rootView) {
        FrameLayout content = rootView.findViewById(R.id.content);
        if (content == null) throw new NullPointerException("Missing required view with ID: ".concat("content"));
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) throw new NullPointerException("Missing required view with ID: ".concat("title"));

        return new CircleFrameBinding((CircleFrameLayout) rootView, content, title);
    }
}
