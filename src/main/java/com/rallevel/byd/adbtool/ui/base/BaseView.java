/*
 * A FrameLayout base that inflates a subclass binding to fill itself during construction, then
 * calls setupViews and setupListeners. On each attach it registers with EventBus when the class
 * has subscriber methods and then calls onReady; on detach it unregisters. Subscribers are found
 * through the generated index for classes with a canonical name, and by scanning public methods
 * otherwise.
 */
package com.rallevel.byd.adbtool.ui.base;

import androidx.viewbinding.ViewBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rallevel.byd.adbtool.util2.EventBusIndexProvider;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseView<BV extends ViewBinding> extends FrameLayout {
    private BV binding;

    public BaseView(Context context) {
        super(context);
        initBinding();
    }

    private void initBinding() {
        // This runs inside the superclass constructor, so subclass field initializers have not run
        // yet when createBinding and the setup hooks are called.
        addView((binding = createBinding(LayoutInflater.from(getContext()))).getRoot(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setupViews();
        setupListeners();
    }

    protected abstract BV createBinding(LayoutInflater inflater);

    protected void setupViews() {
    }

    protected void setupListeners() {
    }

    public BV getViewBinding() {
        return binding;
    }

    protected void onReady() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getClass().getCanonicalName() != null) {
            if (EventBusIndexProvider.getInstance().getSubscriberInfo(getClass()) != null)
                EventBus.getDefault().register(this);
        } else {
            // classes without a canonical name are not in the index, look for subscriber methods directly
            boolean hasSubscribe = false;
            // getMethods returns only public methods, inherited ones included, so non-public
            // @Subscribe methods are not counted here.
            for (Method method : getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null) {
                    hasSubscribe = true;
                    break;
                }
            }
            if (hasSubscribe)
                EventBus.getDefault().register(this);
        }
        onReady();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
