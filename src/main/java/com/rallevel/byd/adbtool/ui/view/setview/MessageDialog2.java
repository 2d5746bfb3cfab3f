/*
 * Shows a titled dialog whose body is one text view, created from TextBinding in createContent and
 * filled with the constructor's message in initViews.
 */
package com.rallevel.byd.adbtool.ui.view.setview;

import android.app.Activity;
import android.view.LayoutInflater;

import com.rallevel.byd.adbtool.binding.TextBinding;
import com.rallevel.byd.adbtool.util.DensityUtils;
import com.rallevel.byd.adbtool.ui.base.TitledDialog;

public class MessageDialog2 extends TitledDialog<TextBinding>
{
    private final String message;

    public MessageDialog2(Activity activity, String title, String message)
    {
        super(activity, title);
        this.message = message;
        // The dialog width is fixed at 350 dp, converted to pixels for this activity's screen
        // density.
        this.width = DensityUtils.dpToPx(activity, 350.0F);
    }

    @Override
    protected TextBinding createContent(LayoutInflater layoutInflater)
    {
        return TextBinding.inflate(layoutInflater);
    }

    @Override
    protected void initViews()
    {
        this.getContentBinding().contentView.setText(this.message);
    }
}
