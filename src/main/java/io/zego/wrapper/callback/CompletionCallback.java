package io.zego.wrapper.callback;

/**
 * 用该接口作为Zego返回的一些callback基类
 */
public interface CompletionCallback {
}
