/*
 * Abstract unit of work whose exe method returns one result synchronously.
 */
package com.dalvebex.android.common.framework.usercase;

public abstract class UseCase<T> {

    public abstract T exe();

}
