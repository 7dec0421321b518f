/*
 * Builds a multi-type list adapter over IMessage items by registering two delegates.
 * ApplyToMyFriendMessageDelegate renders ApplyToMyFriendMessage rows and receives the caller's
 * click listener, and MessageEmptyDelegate is registered after it; MultiRvAdapter picks the
 * delegate for each item.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.adapter.delegate.ApplyToMyFriendMessageDelegate
import com.dalvebex.android.message.view.adapter.delegate.ApplyToMyFriendMessageDelegate.ApplyToMyFriendClickListener
import com.dalvebex.android.message.view.adapter.delegate.MessageEmptyDelegate

class ApplyToMyFriendMessageAdapter(context: Context, listener: ApplyToMyFriendClickListener) :
    MultiRvAdapter<IMessage>(context) {

    init {
        val delegate = ApplyToMyFriendMessageDelegate(context, listener)
        addItemViewDelegate(delegate)
        addItemViewDelegate(MessageEmptyDelegate(context))
    }

}
