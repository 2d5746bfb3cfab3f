/*
 * A message dialog with a title, message, type icon and up to two buttons, configured through
 * chainable setters and animated in and out on the window content. Setters store values in fields
 * and apply them only once the views exist; onCreate looks the views up and replays the stored
 * values. A button click goes to that button's listener, or closes the dialog with animation when
 * no listener is set. cancel and dismissDialog both start the exit animation and record whether
 * super.cancel or super.dismiss runs when it ends.
 */
package com.rallevel.byd.adbtool.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.byd.adbtool.R;
import com.rallevel.byd.adbtool.util.anim.AnimationLoader;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private String title, message, positiveText, negativeText;
    private OnButtonClickListener positiveListener, negativeListener;
    /**
     * Values 1 to 4 pick the error, success, warning or info icon. Any other value hides the icon
     * and shows the title instead.
     */
    private final int type;
    private View contentPanel, rootView;
    private TextView messageView, titleView, negativeButton, positiveButton;
    private ImageView iconView;
    private final AnimationSet enterAnim, exitAnim;
    /**
     * Set by animateOut and read when the exit animation ends, to choose between a cancel and a
     * plain dismiss.
     */
    private boolean cancelOnExit;

    public MessageDialog(Context context) {
        this(context, 0);
    }

    public MessageDialog(Context context, int type) {
        super(context, R.style.MessageDialogTheme);
        this.type = type;
        enterAnim = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.message_enter);
        exitAnim = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.message_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden, then the close is posted so it runs after this animation
                // callback returns.
                rootView.setVisibility(View.GONE);
                rootView.post(() -> {
                    if (cancelOnExit) {
                        MessageDialog.super.cancel();
                    } else {
                        MessageDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void cancel() {
        // Back presses and outside touches reach the dialog through cancel, so they also animate
        // out and end in super.cancel. dismiss itself is not overridden and closes without
        // animation.
        animateOut(true);
    }

    @Override
    public void onClick(View v) {
        // A supplied listener replaces the default close, so it must close the dialog itself, for
        // example with dismissDialog.
        if (v.getId() == R.id.positiveButton) {
            if (positiveListener != null)
                positiveListener.onButtonClick(this);
            else
                dismissDialog();
        } else if (v.getId() == R.id.negativeButton) {
            if (negativeListener != null)
                negativeListener.onButtonClick(this);
            else
                dismissDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleView = findViewById(R.id.titleView);
        messageView = findViewById(R.id.messageView);
        negativeButton = findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(this);
        positiveButton = findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(this);
        iconView = findViewById(R.id.iconView);
        contentPanel = findViewById(R.id.contentPanel);
        // Values set before the dialog was shown were only stored, so they are applied to the new
        // views here.
        setTitle(title);
        setMessage(message);
        setPositiveText(positiveText);
        setNegativeText(negativeText);
        switch (type) {
            case 1:
                iconView.setImageResource(R.drawable.dialog_icon_error);
                break;
            case 2:
                iconView.setImageResource(R.drawable.dialog_icon_success);
                break;
            case 3:
                iconView.setImageResource(R.drawable.dialog_icon_warning);
                break;
            case 4:
                iconView.setImageResource(R.drawable.dialog_icon_info);
                break;
            default:
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                float dpi = getContext().getResources().getDisplayMetrics().density;
                // Converts 10 dp to pixels with rounding; at density 1.5 this gives (int) 15.5,
                // which is 15 px.
                int paddingTop = (int) ((dpi * 10) + 0.5);
                contentPanel.setPadding(0, paddingTop, 0, 0);
                break;
        }
    }

    @Override
    protected void onStart() {
        // An earlier close through the exit animation left the content hidden.
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(enterAnim);
    }

    public MessageDialog setPositiveText(String text) {
        this.positiveText = text;
        // A null text leaves the button's current text unchanged.
        if (positiveButton != null && text != null)
            this.positiveButton.setText(text);
        return this;
    }

    public MessageDialog setNegativeText(String text) {
        this.negativeText = text;
        // The negative button is made visible only when a non-null text is set, and nothing here
        // hides it again.
        if (negativeButton != null && text != null) {
            this.negativeButton.setText(text);
            this.negativeButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        if (messageView != null && message != null) {
            this.messageView.setText(message);
        }
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        if (titleView != null && title != null) {
            this.titleView.setText(title);
        }
        return this;
    }

    public MessageDialog setPositiveListener(OnButtonClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public MessageDialog setNegativeListener(OnButtonClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public void dismissDialog() {
        animateOut(false);
    }

    private void animateOut(boolean cancel) {
        cancelOnExit = cancel;
        // Valid only after onCreate, which sets rootView.
        rootView.startAnimation(exitAnim);
    }

    public interface OnButtonClickListener {
        void onButtonClick(MessageDialog dialog);
    }
}
