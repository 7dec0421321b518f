/*
 * Builds a multi-type adapter over IMessage items by registering, once at construction,
 * MyApplyingMessageDelegate with the caller's MyApplyingClickListener and then
 * MessageEmptyDelegate. The listener is passed through to the delegate and is not otherwise used
 * here.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.adapter.delegate.MessageEmptyDelegate
import com.dalvebex.android.message.view.adapter.delegate.MyApplyingMessageDelegate
import com.dalvebex.android.message.view.adapter.delegate.MyApplyingMessageDelegate.MyApplyingClickListener

class MyApplyingMessageAdapter(
    context: Context,
    listener: MyApplyingClickListener
) : MultiRvAdapter<IMessage>(context) {

    init {
        addItemViewDelegate(MyApplyingMessageDelegate(context, listener))
        addItemViewDelegate(MessageEmptyDelegate(context))
    }


}
