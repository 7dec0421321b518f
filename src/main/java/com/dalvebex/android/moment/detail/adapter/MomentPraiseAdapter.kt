/*
 * Backs the praise list with one in-memory collection. setData replaces it, addData appends to it,
 * and both redraw the whole list. Each row's Holder fills the name, age, province, gender icon and
 * avatar. Taps on any of five row views go to onItemClickListener with that row's user.
 */
package com.dalvebex.android.moment.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.PraiseUserInfo
import com.talreren.base.util.ViewsUtil
import com.talreren.base.util.ZAArray
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.moment_praise_item.view.*

/**
 * 赞列表适配器
 */
class MomentPraiseAdapter : RecyclerView.Adapter<MomentPraiseAdapter.Holder>() {

    // This is changed only by setData and addData, which also keeps getItemCount in step with it.
    private val mDataList = ZAArray<PraiseUserInfo>()
    // While this is null, taps on a row do nothing.
    var onItemClickListener: ((user: PraiseUserInfo) -> Unit)? = null

    fun addData(dataList: ArrayList<PraiseUserInfo>) {
        mDataList.addAll(dataList)
        // This calls notifyDataSetChanged rather than a range insert, so every visible row rebinds
        // after an append.
        notifyDataSetChanged()
    }

    fun setData(dataList: ArrayList<PraiseUserInfo>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = mDataList[position]
        // Rows whose element comes back null are skipped and keep their previous content.
        user?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.moment_praise_item, parent, false))
    }

    override fun getItemCount() = mDataList.size

    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
                                                           LayoutContainer {

        fun bind(user: PraiseUserInfo) {
            containerView.tv_nickname.text = user.nickName
            containerView.tv_age.text = user.age.toString()
            containerView.tv_province.text = user.provinceName
            // Gender 0 gets the male icon, and any other value, including unexpected ones, gets
            // the female icon.
            if (user.gender == 0) {
                containerView.iv_gender.setImageResource(R.drawable.icon_male)
            } else {
                containerView.iv_gender.setImageResource(R.drawable.icon_female)
            }
            // The avatar URL is cropped to a square of 40dp converted to pixels. The gender is
            // passed along with it.
            ImageLoaderUtil.loadAvatarForGender(
                containerView.img_avatar,
                PhotoUrlUtils.cropSquareCentered(user.avatarUrl, 40f.dp2Px()),
                user.gender
            )

            // A new listener is built on every bind and captures the current user, so a recycled
            // holder reports the user it was most recently bound to.
            val avatarListener = View.OnClickListener {
                onItemClickListener?.invoke(user)
            }
            ViewsUtil.setOnClickListener(containerView.img_avatar, avatarListener)
            ViewsUtil.setOnClickListener(containerView.tv_nickname, avatarListener)
            ViewsUtil.setOnClickListener(containerView.tv_age, avatarListener)
            ViewsUtil.setOnClickListener(containerView.tv_province, avatarListener)
            ViewsUtil.setOnClickListener(containerView.iv_gender, avatarListener)

        }
    }

}
