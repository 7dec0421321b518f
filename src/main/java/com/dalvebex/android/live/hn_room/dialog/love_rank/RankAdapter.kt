/*
 * Feeds a RecyclerView with a ranked list of users or, when showEmpty is set, with a single error
 * row. Setting items redraws the whole list, while setShowEmpty only changes the flag that the
 * count and view-type methods read. User rows store their SceneRankItem in the view tag and the
 * error row clears it. The shared itemClickListener checks that tag: with an item it opens the
 * tapped user's profile and reports the click, and with no tag it passes the click to
 * externalClickListener for a retry.
 */
package com.dalvebex.android.live.hn_room.dialog.love_rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

import kotlinx.android.extensions.LayoutContainer

class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<SceneRankItem> = ArrayList()

    set(value) {
        field = value
        notifyDataSetChanged()
    }

    /**
     * Avatar edge in pixels for 55dp, used to request a square-cropped image of that size.
     */
    private val avatarSize = DensityUtils.dp2px(BaseApplication.getAppContext(), 55f)

    var externalClickListener: View.OnClickListener? = null

    private var showEmpty = false

    override fun getItemCount(): Int {
        // The empty state replaces all rows with exactly one error row, whatever items holds.
        return if (showEmpty) 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        // 0 picks the error layout in onCreateViewHolder and 1 picks the user row layout.
        return if (showEmpty) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val holder = if (viewType == 0) {
            val itemEmpty = layoutInflater.inflate(R.layout.item_list_network_error_empty, parent, false)
            SimpleViewHolder(itemEmpty, viewType)
        } else {
            val item = layoutInflater.inflate(R.layout.hn_love_rank_dialog_item, parent, false)
            UserHolder(item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserHolder) {
            holder.bind(items[position], position)
        } else if (holder is SimpleViewHolder) {
            val itemView = holder.itemView
            itemView.findViewById<ImageView>(R.id.iv_placeholder).setImageResource(R.drawable.icon_common_net_error)
            itemView.findViewById<TextView>(R.id.tv_content).text = itemView.context.getString(R.string.common_net_error)
            // A null tag marks this row as the retry row for itemClickListener.
            itemView.tag = null
            ViewsUtil.setThrottledClickListener(itemView, itemClickListener)
        }
    }

    inner class UserHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: SceneRankItem, position: Int) {
            containerView.run {

                findViewById<ImageView>(R.id.iv_avatar).run {
                    ImageLoaderUtil.loadCircleAvatar(this, PhotoUrlUtils.cropSquare(item.avatar, avatarSize), item.sex)
                }

                findViewById<TextView>(R.id.tv_nickname).run {
                    text = item.nickname
                }

                StringBuilder().let {
                    // Each part gets a leading dot and the first dot is removed afterwards, e.g.
                    // province P and age 25 give P·25岁, while no province and age 0 leave the line
                    // empty.
                    if (item.province.isNotEmpty()) {
                        it.append("·${item.province}")
                    }
                    if (item.age > 0) {
                        it.append("·${item.age}岁")
                    }
                    findViewById<TextView>(R.id.tv_profile).run {
                        text = it.toString().replaceFirst("·", "", false)
                    }
                }

                findViewById<TextView>(R.id.tv_flower_count).run {
                    text = itemView.context.getString(R.string.n_zhi, item.sendRoseNum)
                }

                findViewById<TextView>(R.id.tv_rank).run {
                    // Text and background are cleared first because a recycled holder may still
                    // carry an earlier row's badge or number.
                    text = ""
                    background = null
                    // Positions 0 to 2 show a badge image with no text; from position 3 on, the
                    // text is the 1-based rank, so position 3 shows 4.
                    when (position) {
                        0 -> {
                            setBackgroundResource(R.drawable.icon_xiangqin_first)
                        }
                        1 -> {
                            setBackgroundResource(R.drawable.icon_xiangqin_second)
                        }
                        2 -> {
                            setBackgroundResource(R.drawable.icon_xiangqin_third)
                        }
                        else -> {
                            text = "${position + 1}"
                        }
                    }
                }

                // 点击事件
                itemView.tag = item
                ViewsUtil.setThrottledClickListener(itemView, itemClickListener)
            }
        }
    }

    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v?.tag != null) {
                (v?.tag as? SceneRankItem)?.let {
                    // 跳转到详情
                    ActivitySwitchUtils.openOtherProfileWithAnchor(it.userId, it.userSid, MirUserManager.getCurrentUser().userId, 10)
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(112)
                            .setAccessPointDesc("直播间爱恋榜单点击")
                            .setExtInt2(items.indexOf(v.tag) + 1)
                            .setExtString2(it.userId.toString())
                            .report()
                }
            } else {
                // 空数据相应的重试回调
                externalClickListener?.onClick(v)
            }
        }
    }

    fun setShowEmpty(show: Boolean) {
        showEmpty = show
    }
}
