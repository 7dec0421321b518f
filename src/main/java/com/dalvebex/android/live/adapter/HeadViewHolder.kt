/*
 * Holds the views of a header row, looked up once when the holder is created. The setters are
 * private, so only the init block assigns them, and any id missing from the layout leaves its
 * field null. The banner is given rounded corners and no indicator, and the rating bar is made
 * non-clickable so it only displays a value.
 */
package com.dalvebex.android.live.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.widget.CustomFlowLayout
import com.dalvebex.android.common.widget.RatingBar
import com.dalvebex.android.live.R
import com.dalvebex.android.live.one_to_one_chat_video.widget.MatchMakerConsultBanner

class HeadViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var desView: TextView? = null
        private set

    var usernameView: TextView? = null
        private set

    var ratingBar: RatingBar? = null
        private set

    var gradeView: TextView? = null
        private set

    var pageNumberView: TextView? = null
        private set

    var flowTagLayout: CustomFlowLayout? = null
        private set

    var bannerView: MatchMakerConsultBanner? = null
        private set


    init {

        desView = itemView.findViewById(R.id.tv_des)
        usernameView = itemView.findViewById(R.id.tv_username)
        ratingBar = itemView.findViewById(R.id.rating_bar)
        gradeView = itemView.findViewById(R.id.tv_grade)
        pageNumberView = itemView.findViewById(R.id.tv_page_number)
        flowTagLayout = itemView.findViewById(R.id.layout_flow_tag)
        bannerView = itemView.findViewById(R.id.banner)
        // Set once here, so recycled holders keep the banner style without setting it again on
        // each bind.
        bannerView?.setBannerRadius(10)
        bannerView?.hideIndicator()
        // Not clickable, so the user cannot change the shown rating by tapping it.
        ratingBar?.setClickable(false)
    }
}
