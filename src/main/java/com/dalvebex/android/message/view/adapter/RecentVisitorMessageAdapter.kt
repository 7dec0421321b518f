/*
 * Builds a multi-type adapter over IMessage items from two delegates registered once at
 * construction. RecentVisitorMessageDelegate is created without a context, and
 * MessageEmptyDelegate receives the adapter's context.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.adapter.delegate.MessageEmptyDelegate
import com.dalvebex.android.message.view.adapter.delegate.RecentVisitorMessageDelegate

class RecentVisitorMessageAdapter(context: Context) : MultiRvAdapter<IMessage>(context) {

    init {
        val delegate = RecentVisitorMessageDelegate()
        addItemViewDelegate(delegate)
        addItemViewDelegate(MessageEmptyDelegate(context))
    }

}
