/*
 * Contract a view gives presenters: its Context and a lifecycle provider.
 */
package com.dalvebex.android.login;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

public interface IBaseView {

    Context getContext();

    LifecycleProvider getLifecycleProvider();
}
