/*
 * Starts with no delegates of its own; callers supply each MMTalkListViewDelegate through
 * addDelegate, which registers it on the underlying MultiRvAdapter for MMTalkBaseEntity items.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.MMTalkBaseEntity
import com.dalvebex.android.message.view.adapter.delegate.MMTalkListViewDelegate

class MMTalkListAdapter(context: Context) : MultiRvAdapter<MMTalkBaseEntity>(context) {

    fun addDelegate(delegate: MMTalkListViewDelegate) {
        addItemViewDelegate(delegate)
    }
}
