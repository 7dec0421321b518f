/*
 * Turns a mixed list of BaseViewType items into RecyclerView rows: live room rows, a fixed "更多推荐"
 * heading, recommendation cards, an error or empty placeholder and a bottom button.
 * getItemViewType mostly returns each item's own viewType, except that an empty list gets a
 * placeholder type at position 0. onCreateViewHolder maps that int to a holder class, and
 * onBindViewHolder dispatches on the holder's class, leaving any holder it does not list to
 * BaseAdapter. The live room rows and the cards store the bound item in the view tag and attach
 * the adapter's shared itemClickHandler.
 */
package com.dalvebex.android.ui.guess_like

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.dalvebex.android.R
import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.GradientGhostTextView
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

import me.yintaibing.universaldrawable.UniversalDrawableFactory

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

/**
 * @description 猜你喜欢
 */

class GuessLikeAdapter :
    BaseAdapter<BaseViewType>() {
    /**
     * Type 0 gives a live room row. -2 and -1 inflate the same placeholder layout but keep their
     * own type in SimpleViewHolder. 11 gives the heading and 12 a card. Every other value, not
     * just one reserved type, falls through to the bottom button.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> GuessLikeViewHolder(
                inflater.inflate(
                    R.layout.item_live_guess_like,
                    parent,
                    false
                )
            )
            -2 -> SimpleViewHolder(
                inflater.inflate(
                    R.layout.item_list_network_error_empty_half,
                    parent,
                    false
                ), viewType
            )
            -1 -> SimpleViewHolder(
                inflater.inflate(
                    R.layout.item_list_network_error_empty_half,
                    parent,
                    false
                ), viewType
            )
            //更多推荐标题
            11 -> {
                // The heading is a TextView built in code with no layout file, so all of its
                // styling lives in MoreRecommendTitleViewHolder's init.
                MoreRecommendTitleViewHolder(
                    TextView(parent.context)
                )
            }

            //更多推荐
            12 -> {
                MoreRecommendViewHolder(
                    inflater.inflate(
                        R.layout.item_live_more_recommend,
                        parent,
                        false
                    )
                )
            }
            else -> BottomBtnViewHolder(
                inflater.inflate(
                    R.layout.guess_like_bottom_item,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Counts items of type 12, the type that onCreateViewHolder maps to MoreRecommendViewHolder;
     * this is 0 when there are none.
     */
    fun getMoreRecommendCount() = items.count { it.viewType == 12 }
    /**
     * Returns -1 when no type-12 item exists, so callers must check the result before using it as
     * an index.
     */
    fun findMoreRecommendIndex() = items.indexOfFirst { it.viewType == 12 }

    /**
     * Both cases use the same icon; only the message changes, depending on whether the item list
     * is null or empty.
     */
    override fun bindEmptyView(holder: SimpleViewHolder) {
        if (items.isNullOrEmpty()) {
            bindPlaceholder(holder, R.drawable.icon_live_list_empty, R.string.no_dating_room_now)
        } else {
            bindPlaceholder(holder, R.drawable.icon_live_list_empty, R.string.guess_like_have_no_friend)
        }
    }

    /**
     * Only position 0 of an empty list is special. A network error (-2) takes precedence over
     * empty (-1), and with neither flag set it returns 0. Every other position uses the item's own
     * viewType, so the data decides which row layout is used.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            if (items.size == 0) {
                when {
                    showNetError -> return -2
                    showEmpty -> return -1
                    else -> return 0
                }
            }
        }
        return items[position].viewType
    }

    /**
     * Dispatch goes by holder class, not by view type. Items are cast to the class each holder
     * expects, so an item's viewType has to agree with its class. The placeholder and heading
     * holders reach BaseAdapter's binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GuessLikeViewHolder -> holder.bind(items[position] as GuessLikeEntity)
            is BottomBtnViewHolder -> holder.setBottomBtnStyle()
            is MoreRecommendViewHolder -> holder.bind(items[position] as MoreRecommendBean)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    inner class GuessLikeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(com.dalvebex.android.R.id.iv_hn_avatar)
        private val nicknameView: TextView = itemView.findViewById(com.dalvebex.android.R.id.tv_hn_nickname)
        private val detailView: TextView = itemView.findViewById(com.dalvebex.android.R.id.tv_detail)
        private val livingLayout: LinearLayout = itemView.findViewById(R.id.layout_living)
        private val roomStatusView: TextView = itemView.findViewById(R.id.tv_room_status)
        private val lineView: View = itemView.findViewById(R.id.line)

        fun bind(entity: GuessLikeEntity) {
            nicknameView.text = entity.nickName

            // 55dp, converted to pixels, is the size passed to cropSquare for the avatar URL.
            val radius = DensityUtils.dp2px(itemView.context, 55f)

            ImageLoaderUtil.loadCircleAvatar(
                avatarView,
                PhotoUrlUtils.cropSquare(entity.avatarURL, radius),
                entity.gender
            )
            detailView.text = entity.title
            // liveType picks the label: 9 and 2 each have their own string, 3 to 5 share one, and
            // every other value uses blind_dating.
            roomStatusView.setText(
                when (entity.liveType) {
                    9 -> R.string.live_private_voice_5
                    2 -> R.string.live_private_5
                    3,
                    4,
                    5 -> R.string.live_group_5
                    else -> R.string.blind_dating
                }
            )
            // The badge gradient uses the same liveType grouping as the label above, so the two
            // when blocks must stay in step whenever a type is added.
            val background = when (entity.liveType) {
                9 -> UniversalDrawableFactory.createStateless()
                    .shape(2)
                    .fillMode(2)
                    .colorGradient(
                        Color.parseColor("#FF87D6FF"),
                        Color.parseColor("#FF517FF7")
                    )
                    .linearGradientOrientation(0)
                2 -> UniversalDrawableFactory.createStateless()
                    .shape(2)
                    .fillMode(2)
                    .colorGradient(
                        Color.parseColor("#FFD186FF"),
                        Color.parseColor("#FF8968FF")
                    )
                    .linearGradientOrientation(0)
                3,
                4,
                5 -> UniversalDrawableFactory.createStateless()
                    .shape(2)
                    .fillMode(2)
                    .colorGradient(
                        Color.parseColor("#FFFFBE65"),
                        Color.parseColor("#FFFC7C85")
                    )
                    .linearGradientOrientation(0)
                else -> UniversalDrawableFactory.createStateless()
                    .shape(2)
                    .fillMode(2)
                    .colorGradient(
                        Color.parseColor("#FFFF8754"),
                        Color.parseColor("#FFFF2475")
                    )
                    .linearGradientOrientation(0)
            }
            background.asBackground(livingLayout)
            // The divider is 1dp but never more than 2 pixels. At density 3.0, 1dp is 3px and is
            // capped to 2; at density 1.0 it stays 1.
            lineView.layoutParams =
                lineView.layoutParams.apply {
                    height =
                        Math.min(DensityUtils.dp2px(lineView.context, 1f), 2)
                }
            // The tag and the listener are reset on every bind, so a recycled row carries the
            // entity it currently shows.
            itemView.tag = entity
            ViewsUtil.setOnClickListener(itemView, itemClickHandler)
        }
    }

    inner class BottomBtnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val gradientTextView: GradientGhostTextView =
            itemView.findViewById(R.id.tv_more_person)
        val tipsView: TextView = itemView.findViewById(R.id.tv_more_person_tips)
        private val gradientColors: IntArray
        private var layoutParams: ConstraintLayout.LayoutParams

        /**
         * The colors and the params object are read once per holder. The cast requires the
         * button's parent to be a ConstraintLayout.
         */
        init {
            gradientColors = intArrayOf(Color.parseColor("#ff8754"), Color.parseColor("#ff2475"))
            layoutParams = gradientTextView.layoutParams as ConstraintLayout.LayoutParams
        }

        /**
         * Runs on every bind. It applies the sweep colors, no circle and a 1dp border, then gives
         * the button a fixed 200dp width centred by a start margin.
         */
        fun setBottomBtnStyle() {
            gradientTextView.setSweepColors(gradientColors)
            gradientTextView.setDrawCircle(false)
            gradientTextView.setBorderWidth(
                DensityUtils.dp2px(gradientTextView.context, 1f)
            )
            // Example: a 1080px-wide screen at density 3 has 200dp = 600px, so marginStart = (1080
            // - 600) / 2 = 240.
            layoutParams.marginStart =
                (DensityUtils.getScreenWidth(gradientTextView.context) - DensityUtils.dp2px(gradientTextView.context, 200f)) / 2
            layoutParams.width =
                DensityUtils.dp2px(gradientTextView.context, 200f)
            gradientTextView.layoutParams = layoutParams
            // The tips gradient runs horizontally from x 0 to that same margin (240px in the
            // example); CLAMP keeps the end color beyond that point.
            val shader =
                LinearGradient(
                    0f,
                    0f,
                    (DensityUtils.getScreenWidth(gradientTextView.context) - DensityUtils.dp2px(
                        gradientTextView.context,
                        200f
                    )) / 2f,
                    0f,
                    ResourceUtil.getColor(R.color.color_ff8754),
                    ResourceUtil.getColor(R.color.color_ff2475),
                    Shader.TileMode.CLAMP
                )
            // The shader goes on the TextView's own paint, so it recolors the text; invalidate
            // makes the view redraw with it.
            val paint = tipsView.paint
            paint.shader = shader
            tipsView.invalidate()
            // A click looks up the AppProvider from RouterManager by path and reports an app event
            // with the arguments exactly as given.
            gradientTextView.clickWithTrigger {
                (RouterManager.getProvider("/app/provider/AppProvider") as IAppProvider)
                    ?.reportAppEvent(1, 0, 6)
            }
        }
    }

    /**
     * This holder has no bind step: its text, style and margins are fixed when it is created, so
     * onBindViewHolder leaves it to BaseAdapter.
     */
    inner class MoreRecommendTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView as TextView
            val paint = itemView.paint
            paint.isFakeBoldText = true
            itemView.textColorResource = R.color.color_333333
            // TextView.setTextSize(float) takes scaled pixels, so this is 16sp.
            itemView.textSize = 16f
            itemView.text = "更多推荐"
            // The margin params are set here because the TextView was created in code without
            // parent params.
            itemView.layoutParams = ViewGroup.MarginLayoutParams(
                matchParent,
                wrapContent
            ).apply {
                marginStart = 15f.dp2Px()
                topMargin = 20f.dp2Px()
            }
        }
    }

    inner class MoreRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(com.dalvebex.android.R.id.iv_guest_avatar)
        private val roomStatusView: TextView = itemView.findViewById(R.id.tv_room_status)
        private val nicknameView: TextView = itemView.findViewById(R.id.tv_guest_nickname)
        private val ageView: TextView = itemView.findViewById(R.id.tv_guest_age)
        private val lottieView: LottieAnimationView = itemView.findViewById(com.dalvebex.android.R.id.lottie_living)
        private val charmTagView: ImageView = itemView.findViewById(R.id.iv_charm_tag)
        fun bind(item: MoreRecommendBean) {
            val context = itemView.context
            // 130dp in pixels is only the size requested from cropSquare; the view's own size
            // comes from the screen width below.
            val radius = DensityUtils.dp2px(context, 130f)
            // The card width is half of the screen width minus three 15dp gaps. Example: at 1080px
            // and density 3, (1080 - 3*45) / 2 = 472 with integer division.
            val width = (DensityUtils.getScreenWidth(context) - 15f.dp2Px() * 3) / 2

            // The avatar is made square at that width, but only when its params are
            // MarginLayoutParams; otherwise the size from the layout file stays.
            avatarView.layoutParams.let { params ->
                (params as? ViewGroup.MarginLayoutParams)?.apply {
                    this.width = width
                    this.height = width
                }
            }
            // Renders as "<age>岁 | <location>", with only the separator recolored to white_50.
            ageView.text = SpannedText("${item.age}岁 | ${item.location}")
                .spanPlaceholder("|", TextSpan().apply { color = ContextCompat.getColor(context, R.color.white_50) })
                .build()
            ageView.paint.isFakeBoldText = true
            ageView.visibility = View.VISIBLE
            nicknameView.text = item.nickname
            ImageLoaderUtil.loadImageWithRadius(
                avatarView,
                PhotoUrlUtils.cropSquare(item.avatarURL, radius),
                item.gender,
                DensityUtils.dp2px(context, 12f)
            )
            // Each view whose visibility depends on the item is set explicitly on every bind,
            // because a recycled holder keeps whatever the previous item left.
            charmTagView.visibility = if (item.showCharmingTag) View.VISIBLE else View.GONE
            lottieView.visibility = View.VISIBLE
            roomStatusView.paint.isFakeBoldText = true
            // Only liveType 2 and 9 show the status badge, each with its own string and gradient;
            // any other value hides it.
            when (item.liveType) {
                2 -> {
                    roomStatusView.visible()
                    roomStatusView.textResource = R.string.live_private_2
                    UniversalDrawableFactory.createStateless()
                        .shape(1)
                        .radius(context, 15f, 0f, 0f, 15f)
                        .fillMode(2)
                        .linearGradientOrientation(0)
                        .colorGradient(
                            Color.parseColor("#D186FF"),
                            Color.parseColor("#8968FF")
                        ).asBackground(roomStatusView)
                }

                9 -> {
                    roomStatusView.visible()
                    roomStatusView.textResource = R.string.live_private_voice_2
                    UniversalDrawableFactory.createStateless()
                        .shape(1)
                        .radius(context, 15f, 0f, 0f, 15f)
                        .fillMode(2)
                        .linearGradientOrientation(0)
                        .colorGradient(
                            Color.parseColor("#87D6FF"),
                            Color.parseColor("#517FF7")
                        ).asBackground(roomStatusView)
                }

                else -> {
                    roomStatusView.gone()
                }
            }

            // As in GuessLikeViewHolder, the bound item goes on the tag and the shared click
            // handler is attached on every bind.
            itemView.tag = item
            ViewsUtil.setOnClickListener(itemView, itemClickHandler)
        }
    }

    companion object
}
