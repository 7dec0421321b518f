/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalvebex.android.moment.statistics;

public final class TopicDetailSource {
}
