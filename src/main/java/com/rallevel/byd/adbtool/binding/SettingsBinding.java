/*
 * Gives typed access to the five SetItemView rows of the page_settings screen, held under a
 * ScrollView root. The two inflate overloads always inflate detached, attach only on request, and
 * then delegate to bind; bind can also wrap a view inflated elsewhere. Each lookup is checked in
 * turn, so the first absent ID stops with a NullPointerException that names it, and no binding
 * object is created.
 */
package com.rallevel.byd.adbtool.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.ui.view.setview.SetItemView;

public final class SettingsBinding implements ViewBinding {

    public final SetItemView checkDebugItem;

    public final SetItemView duduCheckUpdateItem;

    public final SetItemView duduVersionItem;

    public final SetItemView duduproCheckUpdateItem;

    public final SetItemView duduproVersionItem;

    private final ScrollView root;

    /**
     * Each argument pairs with one field by position, so bind must pass the views in the matching
     * order; swapping two SetItemView arguments would compile but wire the wrong rows.
     */
    private SettingsBinding(ScrollView root, SetItemView setCheckDebug, SetItemView setDuduCheckUpdate, SetItemView setDuduVersion, SetItemView setDuduproCheckUpdate, SetItemView setDuduproVersion) {
        this.root = root;
        this.checkDebugItem = setCheckDebug;
        this.duduCheckUpdateItem = setDuduCheckUpdate;
        this.duduVersionItem = setDuduVersion;
        this.duduproCheckUpdateItem = setDuduproCheckUpdate;
        this.duduproVersionItem = setDuduproVersion;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater and calling addView separately keeps the returned root as the
     * inflated layout rather than parent; a null parent is only allowed while attachToParent is
     * false.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.page_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBinding bind(View rootView) {
        SetItemView checkDebugItem = rootView.findViewById(R.id.setCheckDebug);
        if (checkDebugItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setCheckDebug"));
        SetItemView duduCheckUpdateItem = rootView.findViewById(R.id.setDuduCheckUpdate);
        if (duduCheckUpdateItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setDuduCheckUpdate"));
        SetItemView duduVersionItem = rootView.findViewById(R.id.setDuduVersion);
        if (duduVersionItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setDuduVersion"));
        SetItemView duduproCheckUpdateItem = rootView.findViewById(R.id.setDuduproCheckUpdate);
        if (duduproCheckUpdateItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setDuduproCheckUpdate"));
        SetItemView duduproVersionItem = rootView.findViewById(R.id.setDuduproVersion);
        if (duduproVersionItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setDuduproVersion"));


        // The cast throws ClassCastException if the root is not a ScrollView.
        return new SettingsBinding((ScrollView) rootView, checkDebugItem, duduCheckUpdateItem, duduVersionItem, duduproCheckUpdateItem, duduproVersionItem);
    }
}
