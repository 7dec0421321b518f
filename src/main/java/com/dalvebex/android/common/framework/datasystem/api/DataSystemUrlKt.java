/*
 * Declares no members, so it holds no fields or methods.
 */
package com.dalvebex.android.common.framework.datasystem.api;

public final class DataSystemUrlKt {

}
