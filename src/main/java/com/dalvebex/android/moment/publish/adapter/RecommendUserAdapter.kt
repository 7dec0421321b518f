/*
 * Binds a list of AtUserInfo entries to rows that show an avatar, a nickname and an age-and-city
 * line, for a ListView-style widget. The deleteMode flag is fixed at construction and decides how
 * rows behave. In delete mode, each row shows a delete icon that removes its entry from data and
 * tells the listener whether the list is now empty. Otherwise, rows show a guest tag and open the
 * user's profile when tapped, reporting the tap. data is the list the adapter reads and changes
 * directly.
 */
package com.dalvebex.android.moment.publish.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.recommend_guest.AtUserInfo
import com.talreren.base.util.ViewsUtil
import com.talreren.base.util.ZAArray

class RecommendUserAdapter(
        val data: ZAArray<AtUserInfo> = ZAArray(),
        private val deleteMode: Boolean = false,
        val listener: Listener? = null
) : BaseAdapter() {

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the view lookups.
     */
    class ViewHolder {
        lateinit var ivAvatar: ImageView
        lateinit var tvNickname: TextView
        lateinit var tvProfile: TextView
        lateinit var ivGuestTag: ImageView
        lateinit var ivDelete: ImageView
    }

    override fun getItem(position: Int): AtUserInfo = data[position]

    /**
     * Row ids are member ids, so two entries for the same member would share an id.
     */
    override fun getItemId(position: Int): Long = data[position].memberID

    override fun getCount(): Int = data.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        var view: View

        if (convertView == null) {
            // With no convertView, a fresh row is inflated, its children are looked up once, and
            // the holder is stored in the tag for reuse.
            view = LayoutInflater.from(parent?.context).inflate(R.layout.moment_recomment_user_item, null)
            holder = ViewHolder()
            with(holder) {
                ivAvatar = ViewsUtil.findView(view, R.id.iv_avatar)
                tvNickname = ViewsUtil.findView(view, R.id.tv_nickname)
                tvProfile = ViewsUtil.findView(view, R.id.tv_profile)
                ivGuestTag = ViewsUtil.findView(view, R.id.iv_guest_tag)
                ivDelete = ViewsUtil.findView(view, R.id.iv_delete)
            }
            view.tag = holder
        } else {
            view = convertView
            // A recycled row is expected to carry the ViewHolder stored when it was first
            // inflated.
            holder = view.tag as ViewHolder
        }

        val entity = getItem(position)
        with(holder) {
            // The avatar URL is cropped to a square 55dp wide, converted to pixels.
            ImageLoaderUtil.loadCircleAvatar(ivAvatar, PhotoUrlUtils.cropSquare(entity.avatar, ScreenUtils.dpToPx(55f)), entity.gender)
            tvNickname.text = entity.nickName
            // For example, age 28 and workcity Paris give "28 | Paris".
            tvProfile.text = "${entity.age} | ${entity.workcity}"
            ivGuestTag.visibility = if (deleteMode) View.GONE else View.VISIBLE
            ivDelete.visibility = if (deleteMode) View.VISIBLE else View.GONE
            // The handler is set again on every bind, so it removes the entry at the current
            // position rather than the one a recycled row showed before.
            ivDelete.clickWithTrigger {
                data.remove(entity)
                notifyDataSetChanged()
                // Passes true once the last entry has been removed.
                listener?.onStateChanged(data.isEmpty())
            }
        }

        // In delete mode, no row click is set, so only the delete icon responds to taps.
        if (!deleteMode) {
            view.clickWithTrigger {
                ActivitySwitchUtils.openOtherProfileSimple(entity.memberID, entity.memberSID, 2)
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(335)
                    .setAccessPointDesc("动态-嘉宾卡片点击次数")
                    .setExtString1(entity.memberID.toString())
                    .report()
            }
        }
        return view
    }
}
