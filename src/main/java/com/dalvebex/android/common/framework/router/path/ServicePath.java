package com.dalvebex.android.common.framework.router.path;

/**
 * 为模块化提供的服务文件
 */
public interface ServicePath {
}
