/*
 * Binds the placeholder row in a message list. Only items implementing IMessageEmpty match, and
 * convert shows their content text. The constructor's context is neither stored nor used.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty

class MessageEmptyDelegate(context: Context) : ItemViewDelegate<IMessage> {
    override fun getItemLayoutId(): Int = R.layout.adapter_item_empty_view
    override fun isForViewType(item: IMessage, position: Int) = item is IMessageEmpty

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        // The type check repeats isForViewType and smart-casts entity so its content can be read.
        if (entity is IMessageEmpty) {
            holder.setText(R.id.tv_content, entity.content)
        }
    }
}
