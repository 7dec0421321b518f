/*
 * Abstract callback specialized to MergeRequestZAResponse results; it adds no members.
 */
package com.dalvebex.android.common.framework.network;

/**
 * 服务于合并请求的 Callback
 */
import com.talreren.network.Callback;

public abstract class ZANetworkMergeCallback extends Callback<MergeRequestZAResponse> {
}
