package cn.zenbedex.android.core.collect.source;

/**
 * One reading for MetricConfig: a single value, or one delimited string that MetricConfig splits.
 */
public interface ValueSource {
    Object read() throws Exception;
}
