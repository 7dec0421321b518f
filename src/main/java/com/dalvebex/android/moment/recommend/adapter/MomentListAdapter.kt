/*
 * Feeds a RecyclerView with moment entities held in dataList, drawing each one either as a video
 * grid cell or as a full MomentLayout row depending on layoutType. updateDataList diffs the new
 * list against dataList, dispatches the changes and then copies the new items in, so binding
 * always reads from dataList. Grid cells pass taps to the constructor's listener, while row cells
 * flag an item in dataList when their layout reports onShowBtnAnim.
 */
package com.dalvebex.android.moment.recommend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.click
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.base.BaseMomentListAdapter
import com.dalvebex.android.moment.base.BaseMomentViewHolder
import com.dalvebex.android.moment.callback.OnMomentActionListenerAdapter
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.widget.MomentLayout

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.moment_list_item_video_grid.*

class MomentListAdapter(val listener: (MomentFullEntity) -> Unit) :
    BaseMomentListAdapter<MomentFullEntity>() {
    // This is read only in onCreateViewHolder. LAYOUT_VIDEO_GRID selects grid cells, and every
    // other value, including the default 0, selects MomentLayout rows. A change affects only
    // holders created afterwards.
    var layoutType = 0
    val dataList = arrayListOf<MomentFullEntity>()

    fun updateDataList(list: ArrayList<MomentFullEntity>) {
        // calculateDiff finishes reading both lists before dataList is cleared, so this order is
        // needed. The new items are copied in rather than the caller's list object being kept.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(dataList, list))
        diffResult.dispatchUpdatesTo(this)
        dataList.clear()
        dataList.addAll(list)
    }

    override fun getItems(): List<MomentFullEntity> {
        return dataList
    }

    // viewType is ignored, so all holders share the one layout chosen by layoutType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (layoutType == LAYOUT_VIDEO_GRID) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.moment_list_item_video_grid,
                    parent, false
                )

            return GridViewHolder(view)
        } else {
            val view = MomentLayout(parent.context)
            view.setSource(1)
            return LinearViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // The cast holds because onCreateViewHolder creates only BaseViewHolder subclasses.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(dataList[position])
    }

    abstract class BaseViewHolder(
        containerView: View,
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        override val containerView: View? = containerView

        abstract fun bind(entity: MomentFullEntity)
    }


    inner class GridViewHolder(containerView: View) : BaseViewHolder(containerView) {
        override fun bind(entity: MomentFullEntity) {
            // Layout params are replaced on each bind, giving a 2dp margin on every side.
            itemView.layoutParams =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = 2f.dp2Px()
                    rightMargin = 2f.dp2Px()
                    topMargin = 2f.dp2Px()
                    bottomMargin = 2f.dp2Px()
                }

            val avatarPair = PhotoUrlUtils.getAvatarUrl(
                entity.memberID,
                entity.avatarURL,
                entity.checkingAvatarURL,
                40f.dp2Px()
            )
            ImageLoaderUtil.loadAvatar(
                iv_avatar,
                avatarPair,
                entity.gender
            )

            tv_nickname.text = entity.nickname
            tv_praise_count.text = "${entity.praiseCount}"

            tv_same_city.visibility = if (entity.sameCity) View.VISIBLE else View.GONE

            // The handler is reinstalled on each bind so that a recycled cell reports its current
            // entity. It is set before the video check, so cells without a video stay clickable.
            itemView.click {
                listener(entity)
            }

            // An entity without shortVideo hides the video view and returns.
            val video = entity.shortVideo
            video_view.visibility = if (video == null) View.GONE else View.VISIBLE
            if (video == null) return

            video_view.setRoundRadius(6f.dp2Px())
            // The ratio is height over width. For example, width 720 and height 1280 give 1280 /
            // 720 ≈ 1.78.
            video_view.setAspectRatioLimit(video.height * 1f / video.width)
            video_view.setImgVideoCover(video.videoSnapShotName)
            video_view.videoUrl = video.videoName
        }
    }

    inner class LinearViewHolder(containerView: View) : BaseViewHolder(containerView),
        BaseMomentViewHolder {
        override val momentLayout: MomentLayout
            get() = containerView as MomentLayout

        override fun bind(entity: MomentFullEntity) {
            val layout = containerView as MomentLayout
            layout.bindData(entity)
            // A new listener is attached on each bind. onShowBtnAnim sets the flag on the first
            // dataList item with that momentID and does nothing if none matches.
            layout.setOnActionListener(object : OnMomentActionListenerAdapter() {
                override fun onShowBtnAnim(momentId: Long) {
                    dataList.find { it.momentID == momentId }?.showBtnAnim = true
                }
            })
        }
    }

    class DiffCallback(
        private val oldData: List<MomentFullEntity>,
        private val newData: List<MomentFullEntity>
    ) :
        DiffUtil.Callback() {
        private val gson = Gson()

        override fun getOldListSize(): Int {
            return oldData.size
        }

        override fun getNewListSize(): Int {
            return newData.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the momentID alone, so an item kept across updates is moved or changed
            // rather than removed and reinserted.
            return oldData[oldItemPosition].momentID == newData[newItemPosition].momentID
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldData[oldItemPosition]
            val newItem = newData[newItemPosition]
            // Contents are compared by serializing both entities with Gson. Any difference in a
            // serialized field counts as a change and triggers a rebind.
            return gson.toJson(oldItem) == gson.toJson(newItem)
        }
    }

    companion object {
        const val LAYOUT_VIDEO_GRID = 1
    }
}
