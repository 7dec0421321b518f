/*
 * Factories for UseCaseManager: createManager passes no provider, so its builders never bind to a
 * lifecycle, while createManagerFor binds them to the given Activity or Fragment.
 */
package com.dalvebex.android.common.framework.usercase;

import com.trello.rxlifecycle3.LifecycleProvider;

public class UseCaseUtil {

    public static UseCaseManager createManager() {
        return new UseCaseManager(null);
    }

    public static UseCaseManager createManagerFor(LifecycleProvider lifecycleProvider) {
        return new UseCaseManager(lifecycleProvider);
    }

}
