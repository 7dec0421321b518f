/*
 * Shows a ranked list of TopReceiverInfo rows. createHolder inflates item_top_gift_rank into a
 * holder that keeps its child views, and bindItem fills the avatar, nickname, gender icon, info
 * text and total count. The first and last '|' in infoContent get a fixed colour span, and tapping
 * a row opens that user's profile through ActivitySwitchUtils.
 */
package com.dalvebex.android.recommend.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.adapter.BaseRecyclerAdapter
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.TopReceiverInfo
import com.talreren.base.util.ViewsUtil

class TopGiftInfoAdapter : BaseRecyclerAdapter<TopReceiverInfo>() {

    override fun createHolder(group: ViewGroup?, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.item_top_gift_rank, group, false)
        return TopGiftItemViewHolder(view)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, info: TopReceiverInfo?, i: Int) {
        if (holder !is TopGiftItemViewHolder) {
            return
        }

        // info may be null; every field read uses a safe call, so a null item leaves the nickname
        // and info text blank and the gender icon cleared.
        ImageLoaderUtil.loadAvatar(holder.avatarView, info?.avatarURL)
        holder.nicknameView?.text = info?.nickname
        // Only 0 and 1 set an icon. Any other value clears the icon.
        if (info?.gender == 0) {
            holder.genderIcon?.setImageResource(R.drawable.icon_male)
        } else if (info?.gender == 1) {
            holder.genderIcon?.setImageResource(R.drawable.icon_female)
        } else {
            holder.genderIcon?.setImageDrawable(null)
        }
        val color = ForegroundColorSpan(Color.parseColor("#ffd8d8d8"))

        // Both indices are null when info or infoContent is null, and -1 when there is no bar;
        // both cases skip the span. With a single bar, as in "a|b", both are 1 and the same
        // character gets two spans of the same colour.
        val firstBarIndex = info?.infoContent?.indexOf("|")
        val lastBarIndex = info?.infoContent?.lastIndexOf("|")
        val ss = SpannableString(info?.infoContent ?: "")
        firstBarIndex?.let {
            if (it >= 0) {
                ss.setSpan(color, it, it + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        lastBarIndex?.let {
            if (it >= 0) {
                // A new span object is needed here, because calling setSpan again with the first
                // instance would move that span instead of adding a second one.
                ss.setSpan(ForegroundColorSpan(Color.parseColor("#ffd8d8d8")), it, it + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        holder.infoContentView?.text = ss
        holder.roseNumView?.text = "${info?.totalPrice}支"

        // A null info makes the tap do nothing.
        ViewsUtil.setThrottledClickListener(holder.rootView, View.OnClickListener {
            if (info != null)
                ActivitySwitchUtils.openOtherProfileSimple(info.userId, info.userSid, 17)
        })
    }

    /**
     * Each view reference is nullable because findViewById returns null when the layout lacks that
     * id; bindItem reaches them all through safe calls.
     */
    inner class TopGiftItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootView: View? = itemView.findViewById(R.id.root_view)
        var avatarView: ImageView? = itemView.findViewById(R.id.iv_avatar)
        var nicknameView: TextView? = itemView.findViewById(R.id.tv_nickname)
        var genderIcon: ImageView? = itemView.findViewById(R.id.iv_user_gender)
        var infoContentView: TextView? = itemView.findViewById(R.id.tv_info_content)
        var roseNumView: TextView? = itemView.findViewById(R.id.tv_rose_num)
    }
}
