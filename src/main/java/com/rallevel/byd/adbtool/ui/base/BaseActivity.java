package com.rallevel.byd.adbtool.ui.base;

import androidx.viewbinding.ViewBinding;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.rallevel.byd.adbtool.util2.EventBusIndexProvider;
import com.rallevel.byd.adbtool.util2.ThreadManager;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<BV extends ViewBinding> extends AppCompatActivity {
    private BV binding;

    protected ProgressDialog progressDialog;

    public void showProgress(String message) {
        showProgressWithListener(message, null);
    }

    public void showProgressWithListener(String message, DialogInterface.OnDismissListener dismissListener) {
        // Dialog work goes through runOnUiThread, and only one progress dialog exists at a time.
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setMessage(message);
                if (dismissListener != null) {
                    progressDialog.setOnDismissListener(dismissListener);
                    progressDialog.setCanceledOnTouchOutside(true);
                } else {
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            } else {
                // An existing dialog keeps its listener and outside-touch setting; a second call
                // only changes the message.
                progressDialog.setMessage(message);
            }
        });
    }

    public BV getViewBinding() {
        return binding;
    }

    public void dismissProgress() {
        // The field is cleared at once, in order with showProgress, so a request within the delay
        // of 100 opens a new dialog; the delayed dismissal closes only the old one, and skips it
        // once the activity is destroyed, as its windows are closed then.
        ThreadManager.getInstance().runOnUiThread(() -> {
            ProgressDialog dialog = progressDialog;
            progressDialog = null;
            ThreadManager.getInstance().postDelayed(() -> {
                if (dialog != null && !isDestroyed()) {
                    dialog.dismiss();
                }
            }, 100L);
        });
    }

    protected abstract BV createBinding(LayoutInflater inflater);

    public void onPreCreate(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        // Only classes known to the subscriber index are registered, because EventBus.register
        // throws for a class without @Subscribe methods.
        if (EventBusIndexProvider.getInstance().getSubscriberInfo(getClass())!=null) {
            EventBus.getDefault().register(this);
        }
        // The binding is stored before initView and initData, so both can use getViewBinding;
        // onPreCreate runs before it exists.
        setContentView((binding = createBinding(getLayoutInflater())).getRoot());
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because registration in onCreate is conditional.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Closed here so the dialog does not outlive the activity; a pending delayed dismiss then
        // skips its dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
