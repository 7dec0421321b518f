package com.talreren.base.frame.view;

import android.content.Intent;

/**
 * 能把 onActivityResult 转交给一个监听者的页面（Activity 或 Fragment）。
 */
public interface IResultListenerView {

    void setOnActivityResultListener(OnActivityResultListener listener);

    interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
