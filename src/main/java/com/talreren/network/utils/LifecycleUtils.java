/*
 * Binds an RxJava Observable to the destroy event of whichever Activity or Fragment provides its
 * lifecycle, so the stream stops when that component is destroyed.
 */
package com.talreren.network.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

public class LifecycleUtils {

    // 绑定到 Activity / Fragment 的销毁事件
    public static <T> Observable<T> bindUntilDestroy(Observable<T> ob, LifecycleProvider lifecycleProvider) {
        // A null provider, or one that is neither an Activity nor a Fragment, gets the Observable
        // back unchanged and unbound.
        Observable<T> result = ob;
        if (lifecycleProvider != null) {
            if (lifecycleProvider instanceof Activity) {
                result = ob.compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY));
            } else if (lifecycleProvider instanceof Fragment || lifecycleProvider instanceof android.app.Fragment) {
                result = ob.compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY));
            }
        }
        return result;
    }
}
