/*
 * An empty interface that declares no constants or methods of its own.
 */
package com.dalvebex.android.recommend.entity;

public interface RecommendEvents {
}
