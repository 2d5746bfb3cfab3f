/*
 * Wraps the view_text layout, whose root is a TextView, and exposes the TextView found by the ID
 * tvContent. inflate creates the view detached, attaches it when asked, and passes it to bind.
 * bind throws a NullPointerException if tvContent is absent, or a ClassCastException if the root
 * is not a TextView.
 */
package com.rallevel.byd.adbtool.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.rallevel.byd.adbtool.R;

public final class TextBinding implements ViewBinding {

    private final TextView root;

    public final TextView contentView;

    private TextBinding(TextView root, TextView contentView) {
        this.root = root;
        this.contentView = contentView;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static TextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null; with false, parent may be null and the
     * view stays unattached.
     */
    public static TextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextBinding bind(View rootView) {
        // If the root itself has ID tvContent, findViewById returns the root, so contentView and
        // getRoot() are then the same view.
        TextView contentView = rootView.findViewById(R.id.tvContent);
        if (contentView == null) throw new NullPointerException("Missing required view with ID: ".concat("tvContent"));

        return new TextBinding((TextView) rootView, contentView);
    }
}
