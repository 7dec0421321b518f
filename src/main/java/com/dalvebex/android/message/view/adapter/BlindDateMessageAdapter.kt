/*
 * Builds a multi-type list adapter over IMessage items with two delegates registered at
 * construction: BlindDateMessageDelegate, which claims BlindDateMessage rows, and
 * MessageEmptyDelegate, both given the same context.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.adapter.delegate.BlindDateMessageDelegate
import com.dalvebex.android.message.view.adapter.delegate.MessageEmptyDelegate

/**
 * 相亲台
 */
class BlindDateMessageAdapter(context: Context) : MultiRvAdapter<IMessage>(context) {

    init {
        val delegate = BlindDateMessageDelegate(context)
        addItemViewDelegate(delegate)
        addItemViewDelegate(MessageEmptyDelegate(context))
    }

}
