/*
 * Binds one consultation record row in a list of MMTalkBaseEntity items, and only MMTalkEntity
 * matches. convert fills the name, an age·city line, the time and the description. It colors the
 * description by markRed, adds or clears a leading icon by active, and loads a centered square
 * avatar. Taps go to a listener the owning screen sets through setItemClickListener, and until
 * then taps do nothing.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.MMTalkBaseEntity
import com.dalvebex.android.message.model.bean.MMTalkEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class MMTalkListViewDelegate(val context: Context) :
    ItemViewDelegate<MMTalkBaseEntity> {

    /**
     * Null until setItemClickListener is called. The field is read at click time, so a later call
     * changes what every row's tap does.
     */
    private var itemClickListener: MMTalkItemClickListener? = null

    override fun getItemLayoutId(): Int = R.layout.match_maker_consult_item
    override fun isForViewType(item: MMTalkBaseEntity, position: Int) = item is MMTalkEntity

    override fun convert(holder: ViewHolder, entity: MMTalkBaseEntity, position: Int) {
        if (entity is MMTalkEntity) {
            ViewsUtil.setThrottledClickListener(
                holder.itemView,
                View.OnClickListener {
                    itemClickListener?.onItemClick(entity)
                })

            holder.setText(R.id.tv_username, entity.nickname)
            // A null city becomes an empty string, so age 30 with no city shows "30·".
            holder.setText(R.id.tv_info, "${entity.age}·${entity.workcityStr ?: ""}")
            holder.setText(R.id.tv_date, entity.consultTime)
            holder.setText(R.id.tv_type, entity.desc)
            val avatarImage = holder.getView<ImageView>(R.id.iv_avatar)
            val typeView = holder.getView<TextView>(R.id.tv_type)
            if (entity.markRed) {
                typeView.setTextColor(ResourceUtil.getColor(R.color.color_FD4E6E))
            } else {
                typeView.setTextColor(ResourceUtil.getColor(R.color.color_999999))
            }
            // The else branch clears the drawable so a reused holder does not keep the previous
            // row's icon.
            if (entity.active) {
                typeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_1v1_record_call,
                    0,
                    0,
                    0
                )
            } else {
                typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // DensityUtils and the stored context turn 55dp into pixels for the centered square
            // crop.
            ImageLoaderUtil.loadAvatar(
                avatarImage,
                PhotoUrlUtils.cropSquareCentered(
                    entity.avatar,
                    DensityUtils.dpToPx(context, 55f)
                )
            )
        }
    }

    interface MMTalkItemClickListener {
        fun onItemClick(itemEntity: MMTalkEntity)
    }

    fun setItemClickListener(listener: MMTalkItemClickListener) {
        this.itemClickListener = listener
    }
}
