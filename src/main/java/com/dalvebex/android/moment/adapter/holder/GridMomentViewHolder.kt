/*
 * Binds a moment that has a short video to a grid cell. It sets 2dp margins on every side and
 * loads a 40dp circular avatar, the nickname, the praise count and the same-city badge. It then
 * sets up an AutoPlayVideoView with rounded corners, an aspect ratio, a cover and a video URL.
 * Tapping the cell opens VideoPlayActivity for the moment through the application's current
 * activity and sends a report.
 */
package com.dalvebex.android.moment.adapter.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.video.widget.AutoPlayVideoView
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.short_video.VideoPlayActivity
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

class GridMomentViewHolder(val view: View) : BaseViewHolder<MomentFullEntity>(view) {

    override fun bind(data: List<Any>, item: MomentFullEntity) {
        // An item without shortVideo returns here, before any view is touched, so a recycled cell
        // keeps what the previous bind set.
        val shortVideo = item.shortVideo ?: return
        // New params are built on each bind and replace the view's own. A 2dp margin on each side
        // leaves 4dp between two neighbouring cells.
        val paramsL = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        paramsL.leftMargin = 2f.dp2Px()
        paramsL.rightMargin = 2f.dp2Px()
        paramsL.topMargin = 2f.dp2Px()
        paramsL.bottomMargin = 2f.dp2Px()
        view.layoutParams = paramsL
        // The 40dp pixel size is passed in when the URL is built, so the image is requested at
        // roughly the size it is shown.
        val avatarUrl = PhotoUrlUtils.getProfileImageUrl(
            item.memberID, item.avatarURL, item.checkingAvatarURL,
            40f.dp2Px()
        )
        ImageLoaderUtil.loadCircleAvatar(
            containerView.findViewById<UniversalDrawableImageView>(R.id.iv_avatar),
            avatarUrl,
            item.gender
        )
        containerView.findViewById<TextView>(R.id.tv_nickname).text = item.nickname
        containerView.findViewById<TextView>(R.id.tv_praise_count).text =
            item.praiseCount.toString()
        containerView.findViewById<UniversalDrawableTextView>(R.id.tv_same_city).visibility =
            if (item.sameCity) View.VISIBLE else View.GONE
        containerView.findViewById<AutoPlayVideoView>(R.id.video_view).setRoundRadius(6f.dp2Px())

        // times(1f) makes this a float division. For example, a 1280-high, 720-wide video gives
        // about 1.78, where integer division would give 1. A width of 0 gives Infinity, or NaN
        // when the height is also 0.
        containerView.findViewById<AutoPlayVideoView>(R.id.video_view).setAspectRatioLimit(
            shortVideo.height.times(1f) / shortVideo.width
        )
        containerView.findViewById<AutoPlayVideoView>(R.id.video_view)
            .setImgVideoCover(shortVideo.videoSnapShotName)
        containerView.findViewById<AutoPlayVideoView>(R.id.video_view)
            .setVideoUrl(shortVideo.videoName)

        // The click handler is set again on each bind and captures this bind's item, so the tap
        // always opens the moment shown now.
        view.clickWithTrigger {
            val application = BaseApplication.getInstance()
            val activity = application.currentActivity
            // Request code 4096 lets the current activity tell this result apart in its
            // onActivityResult.
            activity.startActivityForResult(
                Intent(activity, VideoPlayActivity::class.java).putExtra(
                    "moment_id", item.momentID
                ),
                4096
            )
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(324)
                .setAccessPointDesc("动态推荐页-短视频tab-点击短视频次数")
                .report()
        }
    }
}
