/*
 * Builds a multi-type adapter over IMessage items by registering SingleTeamMessageDelegate,
 * constructed with the context and the caller's SingleTeamClickListener, followed by
 * MessageEmptyDelegate. Both are registered in init, so no further setup call is needed before
 * use.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.adapter.delegate.MessageEmptyDelegate
import com.dalvebex.android.message.view.adapter.delegate.SingleTeamMessageDelegate
import com.dalvebex.android.message.view.adapter.delegate.SingleTeamMessageDelegate.SingleTeamClickListener

class SingleTeamMessageAdapter(context: Context, listener: SingleTeamClickListener) :
    MultiRvAdapter<IMessage>(context) {

    init {
        val delegate = SingleTeamMessageDelegate(context, listener)
        addItemViewDelegate(delegate)
        addItemViewDelegate(MessageEmptyDelegate(context))
    }


}
