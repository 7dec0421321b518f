/*
 * Lists recommended guests in a RecyclerView, using a shared network-error/empty row for view
 * types -2 and -1 and a guest row for every other type. Guest rows show the nickname, a circular
 * avatar, an info line and a video-preview button that appears only when a recording exists. Taps
 * on the show and preview buttons go to the optional callback together with the bound item. Types
 * other than 0 are bound by the base adapter, and bindEmptyView supplies the placeholder image and
 * text for the empty state.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp12
import com.dalvebex.android.common.utils.ext.dp23
import com.dalvebex.android.common.utils.ext.dp50
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.live.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_recommend_mic_list.*

class RecommendMicAdapter(val callback : RecommendMicCallback?) : BaseAdapter<RecommendMicEntity.RecommendMic>() {

    override fun bindEmptyView(holder: SimpleViewHolder) {
        bindPlaceholder(holder, R.drawable.img_user_list_empty, R.string.no_recommend_users)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any viewType other than -2 or -1 falls into the else branch and gets a UserHolder, so a
        // new row type has to be matched before that branch.
        val holder: RecyclerView.ViewHolder = when (viewType) {
            -2, -1 -> {
                val view = inflater.inflate(R.layout.item_list_network_error_empty, parent, false)
                SimpleViewHolder(view, viewType)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_live_recommend_mic_list , parent, false)
                //推荐嘉宾
                UserHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only type 0 is cast to UserHolder, and only then is items[position] read, so this method
        // never indexes the data list for the empty or error rows.
        when (getItemViewType(position)) {
            0 -> {
                val userHolder = holder as UserHolder
                val user = items[position]
                userHolder.bind(user)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    inner class UserHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(item: RecommendMicEntity.RecommendMic) {
            tv_name?.text = item.nickname
            // The avatar URL is cropped to a dp50 square before loading, and the gender is passed
            // on to the loader.
            ImageLoaderUtil.loadCircleAvatar(
                iv_avatar,
                PhotoUrlUtils.cropSquare(item.avatarURL, dp50),
                item.gender
            )
            tv_introduce?.text = item.baseInfoStr

            //是否有视频播放
            val isVideoRecord = !TextUtils.isEmpty(item.recordingFileURL)
            // A null or empty recordingFileURL hides the preview button and moves tv_show down to
            // dp23; any non-empty URL shows the button and uses dp12.
            if(isVideoRecord) {
                val param = tv_show?.layoutParams as ConstraintLayout.LayoutParams
                // tv_show sits higher (dp12) when the preview button is shown and lower (dp23)
                // when it is gone.
                param.topMargin = dp12
                tv_video_preview?.visibility = View.VISIBLE
            }else {
                val param = tv_show?.layoutParams as ConstraintLayout.LayoutParams
                param.topMargin = dp23
                tv_video_preview?.visibility = View.GONE
            }

            // The listeners are set again on every bind, so a recycled holder reports the item it
            // shows now; with a null callback the taps do nothing.
            tv_show?.clickWithTrigger {
                callback?.onShowClick(item)
            }

            tv_video_preview?.clickWithTrigger {
                callback?.onVideoPreviewClick(item)
            }
        }
    }

    // Receives the guest whose show or preview button was tapped.
    interface RecommendMicCallback {
        fun onShowClick(mic: RecommendMicEntity.RecommendMic)
        fun onVideoPreviewClick(mic: RecommendMicEntity.RecommendMic)
    }
}
