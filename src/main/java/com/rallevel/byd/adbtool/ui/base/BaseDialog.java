/*
 * A dialog base that shows a view binding supplied by a subclass, sizes and centres its window,
 * and animates the window's content in and out. onCreate finds the content frame, installs the
 * binding, calls onBindingReady, then applies width and height. onStart plays the show animation.
 * Both dismiss and cancel start the hide animation, and its end listener hides the content and
 * posts the real dismissal. initViews runs from onAttachedToWindow, so views already exist when it
 * is called on each show.
 */
package com.rallevel.byd.adbtool.ui.base;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.util.anim.AnimationLoader;

public abstract class BaseDialog<BV extends ViewBinding> extends Dialog {
    /**
     * A value of 0 means wrap content; subclasses must set these before the dialog is first
     * created, because onCreate reads them once.
     */
    protected int height = 0;
    protected int width = 0;
    private BV binding;
    /**
     * Field initializers run after the Dialog constructor, so getContext is already valid here.
     */
    private final AnimationSet showAnim = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.dialog_show);
    private final AnimationSet hideAnim = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.dialog_hide);
    private View contentView;

    public BaseDialog(Activity activity) {
        super(activity, R.style.BaseDialogTheme);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden first so it does not flash back at full state. The
                // dismissal is posted so it runs after this animation callback returns.
                contentView.setVisibility(View.GONE);
                contentView.post(() -> BaseDialog.super.dismiss());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animateDismiss() {
        // Before onCreate there is no content view to animate, so the dialog closes at once.
        if (contentView == null)
            super.dismiss();
        else
            contentView.startAnimation(hideAnim);
    }

    @Override
    public void cancel() {
        // Cancelling takes the same animated path and ends in a plain dismiss.
        animateDismiss();
    }

    @Override
    public void dismiss() {
        animateDismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // This is the window's content frame, looked up before setContentView puts the binding
        // root inside it.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        setContentView((binding = createBinding(LayoutInflater.from(getContext()))).getRoot());
        onBindingReady();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Only MATCH_PARENT (-1), WRAP_CONTENT (-2) or a positive pixel size pass through. For
            // example, 0 or -5 becomes wrap content, while 300 stays 300 px.
            if (height <= 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = this.height;
            }

            if (width <= 0 && width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = this.width;
            }
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        // The enter animation replays each time the dialog starts, on content that an earlier
        // animated dismiss left hidden.
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(showAnim);
    }

    protected abstract BV createBinding(LayoutInflater inflater);

    protected void onBindingReady() {
    }

    protected abstract void initViews();
}
