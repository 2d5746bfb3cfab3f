/*
 * Inflates or wraps the activity_base_frame layout and gives callers typed references to its state
 * text, content frame and menu list. Both inflate overloads lead into bind. bind looks up each
 * required ID and throws a NullPointerException naming the first one that is missing, so a layout
 * edit that drops an ID fails at bind time rather than later. The root must be an
 * ActivityBaseFrameLayout, or the final cast fails.
 */
package com.rallevel.byd.adbtool.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.ui.view.ActivityBaseFrameLayout;

public final class BaseFrameBinding implements ViewBinding {

    private final ActivityBaseFrameLayout root;

    public final FrameLayout contentView;

    public final ListView menuView;

    public final TextView stateView;

    private BaseFrameBinding(ActivityBaseFrameLayout root, TextView stateView, FrameLayout contentView, FrameLayout contentViewLeft, ListView menuView) {
        this.root = root;
        this.contentView = contentView;
        this.stateView = stateView;
        this.menuView = menuView;
    }

    @Override
    public ActivityBaseFrameLayout getRoot() {
        return root;
    }

    public static BaseFrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always called with false and addView is called separately, so bind runs on
     * the inflated layout itself whether or not it is attached; when attachToParent is true,
     * parent must be non-null.
     */
    public static BaseFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_base_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BaseFrameBinding bind(View rootView) {
        TextView stateView = rootView.findViewById(R.id.tvState);
        if (stateView == null) throw new NullPointerException("Missing required view with ID: ".concat("tvState"));

        FrameLayout contentView = rootView.findViewById(R.id.vContent);
        if (contentView == null) throw new NullPointerException("Missing required view with ID: ".concat("vContent"));
        // vContentLeft is checked like the other IDs, so the layout must keep it for bind to
        // succeed.
        FrameLayout contentViewLeft = rootView.findViewById(R.id.vContentLeft);
        if (contentViewLeft == null) throw new NullPointerException("Missing required view with ID: ".concat("vContentLeft"));
        ListView menuView = rootView.findViewById(R.id.vMenu);
        if (menuView == null) throw new NullPointerException("Missing required view with ID: ".concat("vMenu"));

        return new BaseFrameBinding((ActivityBaseFrameLayout) rootView, stateView, contentView, contentViewLeft, menuView);
    }
}
