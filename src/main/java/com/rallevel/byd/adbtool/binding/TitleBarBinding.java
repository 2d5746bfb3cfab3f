/*
 * Binds the activity_title_bar layout, whose root is an ActivityBaseFrameLayout, and exposes its
 * content frame bContent and its title text tvTitle. inflate delegates to bind after optionally
 * attaching the view to parent. bind requires four IDs and throws a NullPointerException on the
 * first one missing.
 */
package com.rallevel.byd.adbtool.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.ui.view.ActivityBaseFrameLayout;

public final class TitleBarBinding implements ViewBinding {

    private final ActivityBaseFrameLayout root;

    public final FrameLayout contentView;

    public final TextView titleView;

    private TitleBarBinding(ActivityBaseFrameLayout root, FrameLayout bContent, LinearLayout base, FrameLayout toolbar, TextView titleView) {
        this.root = root;
        this.contentView = bContent;
        this.titleView = titleView;
    }

    @Override
    public ActivityBaseFrameLayout getRoot() {
        return root;
    }

    public static TitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is accepted only when attachToParent is false, since addView is otherwise
     * called on it.
     */
    public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * base and toolbar must be present for bind to succeed, so removing either from the layout
     * breaks binding, even though only bContent and tvTitle become fields.
     */
    public static TitleBarBinding bind(View rootView) {
        FrameLayout bContent = rootView.findViewById(R.id.bContent);
        if (bContent == null) throw new NullPointerException("Missing required view with ID: ".concat("bContent"));
        LinearLayout base = rootView.findViewById(R.id.base);
        if (base == null) throw new NullPointerException("Missing required view with ID: ".concat("base"));
        FrameLayout toolBar = rootView.findViewById(R.id.toolbar);
        if (toolBar == null) throw new NullPointerException("Missing required view with ID: ".concat("toolbar"));
        TextView titleView = rootView.findViewById(R.id.tvTitle);
        if (titleView == null) throw new NullPointerException("Missing required view with ID: ".concat("tvTitle"));

        // The cast fails with ClassCastException unless the layout root is an
        // ActivityBaseFrameLayout.
        return new TitleBarBinding((ActivityBaseFrameLayout) rootView, bContent, base, toolBar, titleView);
    }
}
