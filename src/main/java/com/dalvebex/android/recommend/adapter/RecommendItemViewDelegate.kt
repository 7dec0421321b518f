/*
 * Binds RecommentEntity rows of a mixed list into item_recommend_user: isForViewType claims only
 * RecommentEntity items, and convert fills the avatar, text, badges and online dot from the
 * entity. The blindStatus value picks one of four gradient ring styles and a status label for the
 * avatar, and decides whether a wave Lottie animation plays over it. The wave composition is
 * loaded from assets and cached in lottieComposition for later binds. Tapping the operation icon
 * sets playOperationAnim on the entity and notifies clickListener, so the next convert of that
 * item plays the operation animation once.
 */
package com.dalvebex.android.recommend.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.common.widget.GradientCircleImageView
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.RecommentBaseEntity
import com.dalvebex.android.recommend.entity.RecommentEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class RecommendItemViewDelegate(var context: Context) : ItemViewDelegate<RecommentBaseEntity> {
    /**
     * Gets both the row tap and the operation-icon tap; while it is null, both listeners do
     * nothing because each call goes through a safe call.
     */
    var clickListener: RecommendItemClickListener? = null

    /**
     * Both dot drawables are shared by every row this delegate binds; their bounds are set once in
     * init, so the same instances are reused across holders.
     */
    private val onlineBlueDrawable: Drawable = ResourceUtil.getDrawable(R.drawable.shape_online_blue_circle)
    private val onlineYellowDrawable: Drawable = ResourceUtil.getDrawable(R.drawable.shape_online_yellow_circle)

    /**
     * Avatar ring width in pixels, used only when a live status is shown; the else branch of the
     * blindStatus switch resets the width to 0.
     */
    private val borderWidth = DensityUtils.dp2px(context, 2f)

    private val blueGradientColors: IntArray
    private val purpleGradientColors: IntArray
    private val yellowGradientColors: IntArray
    private val redGradientColors: IntArray

    /**
     * Used for rows with no live status, so a recycled avatar drops the ring colours of whatever
     * item it showed before.
     */
    private val transparentColors: IntArray

    /**
     * Cached wave animation, shared by all rows of this delegate; it stays null until the first
     * asset load returns a result.
     */
    private var lottieComposition: LottieComposition? = null

    init {
        blueGradientColors = IntArray(2)
        blueGradientColors[0] = Color.parseColor("#FF2B5EE1")
        blueGradientColors[1] = Color.parseColor("#FF57BAFF")

        purpleGradientColors = IntArray(2)
        purpleGradientColors[0] = Color.parseColor("#E64C60CC")
        purpleGradientColors[1] = Color.parseColor("#E6C66EFC")

        yellowGradientColors = IntArray(2)
        yellowGradientColors[0] = Color.parseColor("#FFFDC821")
        yellowGradientColors[1] = Color.parseColor("#FFFC7C85")

        redGradientColors = IntArray(2)
        redGradientColors[0] = Color.parseColor("#FFC71A13")
        redGradientColors[1] = Color.parseColor("#FFFF698E")


        transparentColors = IntArray(2)
        transparentColors[0] = Color.parseColor("#00000000")
        transparentColors[1] = Color.parseColor("#00000000")

        // Bounds come from each drawable's minimum size, which does not change, so they are set
        // here rather than on each bind.
        onlineBlueDrawable.setBounds(0, 0, onlineBlueDrawable.minimumWidth, onlineBlueDrawable.minimumHeight)
        onlineYellowDrawable.setBounds(0, 0, onlineYellowDrawable.minimumWidth, onlineYellowDrawable.minimumHeight)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_recommend_user
    }

    override fun isForViewType(item: RecommentBaseEntity, position: Int): Boolean {
        return item is RecommentEntity
    }

    override fun convert(holder: ViewHolder, item: RecommentBaseEntity, position: Int) {
        // The check also smart-casts item to RecommentEntity for the rest of the method; any other
        // type returns with the holder untouched.
        if (item !is RecommentEntity)
            return

        // Each bind replaces the row listener, so the lambda captures the item and position of the
        // latest bind.
        ViewsUtil.setThrottledClickListener(holder.itemView, View.OnClickListener {
            clickListener?.onItemLongClick(item, position)
        })

        val ivAvatar = holder.getView<GradientCircleImageView>(R.id.iv_avatar)
        val ivOnline = holder.getView<ImageView>(R.id.iv_online)

        // Requests a centre crop 73dp square, converted to pixels for this device; gender is
        // passed on to the loader.
        ImageLoaderUtil.loadImageWithTarget(ivAvatar, PhotoUrlUtils.cropCenter(item.avatar, DensityUtils.dp2px(ivAvatar.context, 73F), DensityUtils.dp2px(ivAvatar.context, 73F)), item.gender)

        holder.setText(R.id.tv_nickname, item.nickname)

        // The colour is reset on every bind; when a location exists, the else branch sets
        // per-segment colours through buildColoredText instead.
        holder.setTextColor(R.id.tv_basic_info, ResourceUtil.getColor(R.color.color_80_666666))
        // Without a location only the age string is shown; with one, three segments (age,
        // separator, location) are paired index by index with three colours, so both arrays must
        // keep the same length.
        if (TextUtils.isEmpty(item.location)) {
            val basicInfo = ResourceUtil.getFormattedString(R.string.age_unit, item.age)
            holder.setText(R.id.tv_basic_info, basicInfo)
        } else {
            val tvBasicInfo = holder.getView<TextView>(R.id.tv_basic_info)
            val basicInfo = arrayOf(ResourceUtil.getFormattedString(R.string.age_unit, item.age), " I ", item.location)
            val basicInfoColors = intArrayOf(ResourceUtil.getColor(R.color.color_999999), ResourceUtil.getColor(R.color.color_d8d8d8), ResourceUtil.getColor(R.color.color_999999))
            tvBasicInfo.text = StringDesignUtil.buildColoredText(basicInfo, basicInfoColors)
        }
        holder.setText(R.id.tv_introduce, item.introduce)

        val ivVip = holder.getView<View>(R.id.iv_vip)
        ivVip.visibility = if (item.isVip) View.VISIBLE else View.GONE

        val tvNewStatus = holder.getView<View>(R.id.tv_new_user)
        tvNewStatus.visibility = if (item.isNewUser) View.VISIBLE else View.GONE

        // Any value other than 1 or 2 hides the dot, so a recycled row never keeps an old dot; the
        // live-status branches below may hide it again.
        when (item.onlineStatus) {
            1 -> {
                ivOnline.visibility = View.VISIBLE
                ivOnline.setImageDrawable(onlineBlueDrawable)
            }
            2 -> {
                ivOnline.visibility = View.VISIBLE
                ivOnline.setImageDrawable(onlineYellowDrawable)
            }
            else -> {
                ivOnline.visibility = View.GONE
            }
        }

        // 1: public room, 2: private video, 3-5: group room, 9: private voice
        when (item.blindStatus) {
            // Each live branch hides the online dot, so a live status wins over the onlineStatus
            // handling just above.
            1 -> {
                ivAvatar.setSweepColors(redGradientColors)
                ivAvatar.setDrawCircle(false)
                ivAvatar.setBorderWidth(borderWidth)
                ivOnline.visibility = View.GONE

                holder.setTextRes(R.id.tv_blind_status, R.string.live_public_5)
                holder.setVisibility(R.id.ll_blind_status, View.VISIBLE)
                holder.setBackgroundRes(R.id.ll_blind_status, R.drawable.shape_bg_recommend_living_public)
            }
            2 -> {
                ivAvatar.setSweepColors(purpleGradientColors)
                ivAvatar.setDrawCircle(false)
                ivAvatar.setBorderWidth(borderWidth)
                ivOnline.visibility = View.GONE

                holder.setTextRes(R.id.tv_blind_status, R.string.live_private_5)
                holder.setVisibility(R.id.ll_blind_status, View.VISIBLE)
                holder.setBackgroundRes(R.id.ll_blind_status, R.drawable.shape_bg_recommend_living_private_video)
            }
            3, 4, 5 -> {
                ivAvatar.setSweepColors(yellowGradientColors)
                ivAvatar.setDrawCircle(false)
                ivAvatar.setBorderWidth(borderWidth)
                ivOnline.visibility = View.GONE

                holder.setTextRes(R.id.tv_blind_status, R.string.live_group_5)
                holder.setVisibility(R.id.ll_blind_status, View.VISIBLE)
                holder.setBackgroundRes(R.id.ll_blind_status, R.drawable.shape_bg_recommend_living_group)
            }
            9 -> {
                ivAvatar.setSweepColors(blueGradientColors)
                ivAvatar.setDrawCircle(false)
                ivAvatar.setBorderWidth(borderWidth)
                ivOnline.visibility = View.GONE

                holder.setTextRes(R.id.tv_blind_status, R.string.live_private_voice_5)
                holder.setVisibility(R.id.ll_blind_status, View.VISIBLE)
                holder.setBackgroundRes(R.id.ll_blind_status, R.drawable.shape_bg_recommend_living_private_voice)
            }
            else -> {
                // Undoes everything the live branches set on the avatar; the online dot is left as
                // onlineStatus set it.
                holder.setVisibility(R.id.ll_blind_status, View.GONE)

                ivAvatar.setSweepColors(transparentColors)
                ivAvatar.setDrawCircle(false)
                ivAvatar.setBorderWidth(0)
            }
        }

        val lavAvatarLive = holder.getView<LottieAnimationView>(R.id.iv_avatar_living)
        // This list must hold the same values as the live branches above; a value added there but
        // not here gets a ring but no wave.
        if (intArrayOf(1, 2, 9, 3, 4, 5).contains(item.blindStatus)) {
            // The tag records which item this view is bound to, so a late load result is applied
            // only if the view was not rebound in the meantime.
            lavAvatarLive.tag = item
            if (lottieComposition == null) {
                // Every bind that runs before the first result arrives starts its own request;
                // each non-null result overwrites lottieComposition.
                LottieCompositionFactory.fromAsset(lavAvatarLive.context, "animation/recommend_wave.json").addListener(object : LottieListener<LottieComposition?> {
                    override fun onResult(result: LottieComposition?) {
                        if (result != null) {
                            lottieComposition = result
                            // Identity check: if the view was rebound to another item or had its
                            // tag cleared, the result is only cached and not played here.
                            if (lavAvatarLive.tag === item) {
                                lavAvatarLive.setComposition(result)
                                lavAvatarLive.playAnimation()
                            }
                        }
                    }
                })
            } else {
                lavAvatarLive.setComposition(lottieComposition!!)
                lavAvatarLive.playAnimation()
            }
        } else {
            // Clearing the tag makes any pending load callback skip this view.
            lavAvatarLive.tag = null
            lavAvatarLive.cancelAnimation()
            lavAvatarLive.clearAnimation()
        }

        val lavStatusOperation = holder.getView<LottieAnimationView>(R.id.iv_status_operation)
        // The listener is set on the operation view only; setting playOperationAnim before
        // onItemClick leaves the decision to play to the next convert of this item.
        ViewsUtil.setThrottledClickListener(holder.getView<View>(R.id.iv_status_operation), View.OnClickListener {
            // Mark the entity so the next bind plays the operation animation
            if (!item.isOperated) {
                item.playOperationAnim = true
            }
            clickListener?.onItemClick(item, position)
        })
        // The flag is reset here so the animation plays on one bind only. Otherwise the progress
        // jumps to the end (1) for operated items or to the start (0) for others, with no
        // animation. Example: an item that is not operated is tapped, the flag becomes true, and
        // the next bind plays once and sets the flag back to false.
        if (item.playOperationAnim) {
            item.playOperationAnim = false
            lavStatusOperation.playAnimation()
        } else {
            lavStatusOperation.setProgress(if (item.isOperated) 1f else 0f)
        }

        // The divider is hidden only for the item flagged isLast.
        holder.setVisibility(R.id.line, if (item.isLast) View.GONE else View.VISIBLE)
    }
}
