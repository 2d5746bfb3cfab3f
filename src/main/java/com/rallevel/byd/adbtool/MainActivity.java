/*
 * The main screen. It has a menu list, a content area that swaps in one MainActivityView page at a
 * time, and a status label driven by ADB connection events. initData fills the adapter that
 * initView creates, so initView has to run first. The progress shown in initView stays up until a
 * ConnectEndEvent arrives. The label then shows either the connected state or a prompt whose click
 * starts a new connect.
 */
package com.rallevel.byd.adbtool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.rallevel.byd.adbtool.adb.AdbManager;
import com.rallevel.byd.adbtool.adb.ConnectEndEvent;
import com.rallevel.byd.adbtool.adb.ConnectStartEvent;
import com.rallevel.byd.adbtool.binding.BaseFrameBinding;
import com.rallevel.byd.adbtool.ui.base.TitleActivity;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;
import com.rallevel.byd.adbtool.ui.view.update.AppUpdateView;
import com.rallevel.byd.adbtool.ui.view.update.NavigationPolicyPage;
import com.rallevel.byd.adbtool.util2.PermissionHelper;
import com.rallevel.byd.adbtool.util2.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends TitleActivity<BaseFrameBinding> {
    private MenuAdapter adapter;
    private MessageDialog loadingDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list holds one group header at index 0, followed by two page entries.
        List<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("常用设置"));
        // Each click runs the factory again, so the page is built fresh every time.
        items.add(new MenuAdapter.MenuItem("示例软件", R.drawable.icon_menu_item_2, new MenuAdapter.ViewFactory() {
            @Override
            public final MainActivityView create(MainActivity mainActivity) {
                return new AppUpdateView(mainActivity);
            }
        }));
        items.add(new MenuAdapter.MenuItem("工具箱", R.drawable.icon_menu_item_1, new MenuAdapter.ViewFactory() {
            @Override
            public final MainActivityView create(MainActivity mainActivity) {
                return new NavigationPolicyPage(mainActivity);
            }
        }));
        this.adapter.addItems(items);
        // The list redraws only after this notify, because the items were added after the adapter
        // was attached.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread when a connect attempt ends. It clears the progress and sets the
     * label from the manager's actual state, not from anything in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectEndEvent event) {
        dismissProgress();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        if (!AdbManager.getInstance().isConnected()) {
            ToastManager.getInstance().showToast("无法启动ADB!");
            // The label becomes a prompt to reconnect, and its click handler in initView starts
            // the retry.
            getContentBinding().stateView.setText("点击重连");
            return;
        }
        getContentBinding().stateView.setText("已连接");
    }

    @Override
    protected BaseFrameBinding createContentBinding(LayoutInflater inflater) {
        return BaseFrameBinding.inflate(inflater);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void initView(Bundle savedInstanceState) {
        // This progress is dismissed by the ConnectEndEvent handler.
        showProgress("ADB加载中。");
        this.adapter = new MenuAdapter(this);
        getContentBinding().menuView.setAdapter(this.adapter);
        getContentBinding().menuView.setOnItemClickListener((parent, view, position, id) -> {
            // With one header view, a click at list position 2 maps to adapter index 1, the first
            // page entry. Index 0 is the group header, and its null factory makes the click do
            // nothing.
            int headers = 0;
            try {
                // list positions include header views, adapter positions do not
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    headers = ((HeaderViewListAdapter) parent.getAdapter()).getHeadersCount();
                }
                MenuAdapter.MenuItem item = this.adapter.getItem(position - headers);
                if (item.getFactory() != null) {
                    showContent(item.getFactory().create(this));
                }
            } catch (Exception e) {
                // Any failure while building or showing a page is printed, and the click is
                // ignored.
                e.printStackTrace();
            }
        });
        // A page is shown before any click, of the same type the first page entry builds.
        showContent(new AppUpdateView(this));
        getViewBinding().titleView.setText("示例比亚迪ADB工具箱");
        getContentBinding().stateView.setOnClickListener(v -> {
            // A retry happens only while disconnected, so extra clicks during a live connection do
            // nothing.
            if (!AdbManager.getInstance().isConnected()) {
                showProgress("ADB加载中。");
                AdbManager.getInstance().connect(false);
            }
        });
        PermissionHelper.requestPermissions(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStartEvent event) {
        // Runs on the main thread when a connect attempt begins.
        getContentBinding().stateView.setText("连接中");
    }

    /**
     * Replaces the whole content area with the view, filling it in both directions.
     * Each menu click builds a fresh page, and the old one is dropped.
     */
    public void showContent(MainActivityView<?> view) {
        getContentBinding().contentView.removeAllViews();
        getContentBinding().contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
