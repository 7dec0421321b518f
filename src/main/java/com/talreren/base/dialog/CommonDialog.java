/*
 * Shared click router for custom dialogs: the caller sets activity and dialog, makes this object
 * the click listener of the dialog's views, and fills in only the listener fields it needs.
 * onClick maps the clicked view id to its listener and passes the dialog and 0 as the which value.
 * The five buttons close the dialog when they have no listener. The image and the three text views
 * do nothing without one.
 */
package com.talreren.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.talreren.base.R;

/**
 * Description : 创建通用样式弹窗的工具类，不要在此类中定义任何业务相关的逻辑
 *
 */
public class CommonDialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public DialogInterface.OnClickListener primaryTextClickListener;
    public DialogInterface.OnClickListener secondaryTextClickListener;
    public DialogInterface.OnClickListener thirdTextClickListener;
    public DialogInterface.OnClickListener imageClickListener;
    public DialogInterface.OnClickListener topButtonClickListener;
    public DialogInterface.OnClickListener bottomButtonClickListener;
    public DialogInterface.OnClickListener leftButtonClickListener;
    public DialogInterface.OnClickListener rightButtonClickListener;
    public DialogInterface.OnClickListener closeButtonClickListener;

    /**
     * Dismisses only while the dialog is showing and its activity is alive, then drops the
     * reference so a second call does nothing. If the activity is gone, the dialog field is left
     * as it is.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing() && isActivityValid()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Valid means set and not destroyed; dismissDialog checks this so it never dismisses a dialog
     * whose activity is already destroyed.
     */
    public final boolean isActivityValid() {
        return activity != null && !activity.isDestroyed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_image) {
            if (imageClickListener != null) {
                // The listener gets the current dialog field, which is null once dismissDialog has
                // run.
                imageClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.tv_primary_text) {
            if (primaryTextClickListener != null) {
                primaryTextClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.tv_secondary_text) {
            if (secondaryTextClickListener != null) {
                secondaryTextClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.tv_third_text) {
            if (thirdTextClickListener != null) {
                thirdTextClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.btn_top) {
            if (topButtonClickListener != null) {
                topButtonClickListener.onClick(dialog, 0);
            } else {
                dismissDialog();
            }
        } else if (id == R.id.btn_bottom) {
            if (bottomButtonClickListener != null) {
                bottomButtonClickListener.onClick(dialog, 0);
            } else {
                dismissDialog();
            }
        } else if (id == R.id.btn_left) {
            if (leftButtonClickListener != null) {
                leftButtonClickListener.onClick(dialog, 0);
            } else {
                dismissDialog();
            }
        } else if (id == R.id.btn_right) {
            if (rightButtonClickListener != null) {
                rightButtonClickListener.onClick(dialog, 0);
            } else {
                dismissDialog();
            }
        } else if (id == R.id.btn_close) {
            if (closeButtonClickListener != null) {
                closeButtonClickListener.onClick(dialog, 0);
            } else {
                dismissDialog();
            }
        }
    }
}
