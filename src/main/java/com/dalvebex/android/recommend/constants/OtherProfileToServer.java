/*
 * Empty interface that declares no constants or methods.
 */
package com.dalvebex.android.recommend.constants;

public interface OtherProfileToServer {
}
