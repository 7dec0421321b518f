/*
 * Holds the plugin screen's view contract, which adds showing a non-null message.
 */
package com.dalvebex.android.plugin;

import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;

public interface IPluginView {
    interface IView extends BaseView {
        void showMessage(@NotNull String msg);
    }
}
