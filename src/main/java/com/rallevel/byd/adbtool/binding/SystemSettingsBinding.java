/*
 * Exposes the five SetItemView rows of page_system_settings behind a ScrollView root. Callers
 * normally go through inflate, which creates the view without attaching it, adds it to parent only
 * when asked, and passes it to bind. bind resolves the IDs in a fixed order and stops at the first
 * missing one with a NullPointerException carrying its name.
 */
package com.rallevel.byd.adbtool.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.ui.view.setview.SetItemView;

public final class SystemSettingsBinding implements ViewBinding {

    public final SetItemView hideNavItem;

    public final SetItemView setLogItem;

    public final SetItemView setNoticeItem;

    public final SetItemView showHideItem;

    public final SetItemView systemSetItem;

    private final ScrollView root;

    /**
     * Arguments map one to one onto fields by position, and all share the same type, so the
     * compiler would not catch a reordering in bind.
     */
    private SystemSettingsBinding(ScrollView root, SetItemView setHideNav, SetItemView setSetLog, SetItemView setSetNotice, SetItemView setShowHide, SetItemView setSystemSet) {
        this.root = root;
        this.hideNavItem = setHideNav;
        this.setLogItem = setSetLog;
        this.setNoticeItem = setSetNotice;
        this.showHideItem = setShowHide;
        this.systemSetItem = setSystemSet;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static SystemSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is then called on it
     * directly.
     */
    public static SystemSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.page_system_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind also works on a view that was inflated some other way, as long as it is a ScrollView
     * containing all five IDs; otherwise a null check or the cast throws.
     */
    public static SystemSettingsBinding bind(View rootView) {
        SetItemView hideNavItem = rootView.findViewById(R.id.setHideNav);
        if (hideNavItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setHideNav"));
        SetItemView setLogItem = rootView.findViewById(R.id.setSetLog);
        if (setLogItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setSetLog"));
        SetItemView setNoticeItem = rootView.findViewById(R.id.setSetNotice);
        if (setNoticeItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setSetNotice"));
        SetItemView showHideItem = rootView.findViewById(R.id.setShowHide);
        if (showHideItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setShowHide"));
        SetItemView systemSetItem = rootView.findViewById(R.id.setSystemSet);
        if (systemSetItem == null) throw new NullPointerException("Missing required view with ID: ".concat("setSystemSet"));


        return new SystemSettingsBinding((ScrollView) rootView, hideNavItem, setLogItem, setNoticeItem, showHideItem, systemSetItem);
    }
}
