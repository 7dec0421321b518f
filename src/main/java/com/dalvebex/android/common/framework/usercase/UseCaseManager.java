/*
 * Holds a weak reference to a lifecycle provider and passes it to a new UseCaseBuilder together
 * with the use case. If the provider has been collected, the builder gets null and the stream
 * stays unbound. The build method clears the reference afterwards, so each manager builds only
 * once; a second call throws NullPointerException.
 */
package com.dalvebex.android.common.framework.usercase;

import com.trello.rxlifecycle3.LifecycleProvider;

import java.lang.ref.WeakReference;

public class UseCaseManager {

    public WeakReference<LifecycleProvider> lifecycleRef;

    public UseCaseManager(LifecycleProvider lifecycleProvider) {
        lifecycleRef = new WeakReference<>(lifecycleProvider);
    }

    public <T> UseCaseBuilder<T> build(UseCase<T> useCase) {
        UseCaseBuilder<T> builder = new UseCaseBuilder<>();
        builder.setLifecycleProvider(lifecycleRef.get()).useCase(useCase);
        lifecycleRef = null;
        return builder;
    }

}
