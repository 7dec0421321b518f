/*
 * Builds a multi-type adapter over IMessage items by registering MyGoodFriendMessageDelegate and
 * MessageEmptyDelegate during construction, both built from the same context; no click listener is
 * involved here.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.adapter.delegate.MessageEmptyDelegate
import com.dalvebex.android.message.view.adapter.delegate.MyGoodFriendMessageDelegate

class MyGoodFriendMessageAdapter(context: Context) : MultiRvAdapter<IMessage>(context) {

    init {
        val delegate = MyGoodFriendMessageDelegate(context)
        addItemViewDelegate(delegate)
        addItemViewDelegate(MessageEmptyDelegate(context))
    }

}
