/*
 * Binds a recommendation list row for RecommentEntity items: nickname, age line, badges, avatar
 * with live-status decorations, an action animation and a row of square media thumbnails. convert
 * is the entry point. It hands the avatar and status area to showLiveAndOnlineStatus and the
 * thumbnails to bindMedias. Per-liveType gradients, ring drawables, text shaders and Lottie
 * compositions are built once and kept in SparseArray caches owned by the delegate, so every row
 * bound by the same instance shares them. Tile size and the play icon are computed lazily on first
 * use and reused for all rows.
 */
package com.dalvebex.android.recommend.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.common.widget.CircleSpreadView
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.RecommendUserMediaEntity
import com.dalvebex.android.recommend.entity.RecommentBaseEntity
import com.dalvebex.android.recommend.entity.RecommentEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.util.Attributes
import me.yintaibing.universaldrawable.util.Clipper

/**
 * 推荐列表item
 */
class RecommendItemViewDelegate2(private val context: Context) : ItemViewDelegate<RecommentBaseEntity> {
    /**
     * Row taps are forwarded to onItemLongClick and action-button taps to onItemClick; while this
     * is null, taps do nothing.
     */
    var itemClickListener: RecommendItemClickListener? = null // 点击事件
    // 在线状态图标
    private val blueOnlineIcon = ResourceUtil.getDrawable(R.drawable.shape_online_blue_circle_2)
    private val yellowOnlineIcon = ResourceUtil.getDrawable(R.drawable.shape_online_yellow_circle_2)
    /**
     * Avatar edge in pixels, used both to crop the avatar URL to a square and to size the spread
     * ripple.
     */
    private val avatarSize = DensityUtils.dp2px(context, 70f)
    /**
     * Gap between thumbnails. It is added as a start margin to every tile but the first, and
     * subtracted twice in calculateMediaSize for the two gaps between three tiles.
     */
    private val mediaSpacing = DensityUtils.dp2px(context, 5f)
    private val mediaSize by lazy {
        calculateMediaSize()
    }
    /**
     * Lazy because it depends on mediaSize, which itself needs the screen width.
     */
    private val videoIcon by lazy {
        createVideoIcon()
    }
    /**
     * Keyed by liveType. Each entry is built once in showLiveAndOnlineStatus and reused by every
     * row with that type.
     */
    private val avatarStrokeDrawables by lazy {
        SparseArray<Drawable>(1)
    }
    private val avatarSpreadDrawables by lazy {
        SparseArray<Drawable>(1)
    }
    private val livingTextShader by lazy {
        SparseArray<Shader>(1)
    }
    /**
     * Filled from the Lottie load listener in loadLivingAnimation; a liveType missing here
     * triggers a new asset load.
     */
    private val livingLottieAnimations by lazy {
        SparseArray<LottieComposition>(1)
    }


    /**
     * Bounds are set up front because setCompoundDrawablesRelative draws a drawable at its
     * existing bounds.
     */
    init {
        blueOnlineIcon.setBounds(
            0,
            0,
            blueOnlineIcon.minimumWidth,
            blueOnlineIcon.minimumHeight
        )
        yellowOnlineIcon.setBounds(
            0, 0, yellowOnlineIcon.minimumWidth,
            yellowOnlineIcon.minimumHeight
        )
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_recommend_user_2
    }

    override fun isForViewType(item: RecommentBaseEntity, position: Int): Boolean {
        return item is RecommentEntity
    }

    override fun convert(holder: ViewHolder, t: RecommentBaseEntity, position: Int) {
        // Other entity types belong to other delegates through isForViewType, so binding anything
        // else does nothing.
        if (t !is RecommentEntity) return
        ViewsUtil.setThrottledClickListener(holder.itemView, View.OnClickListener {
            itemClickListener?.onItemLongClick(t, position)
        })
        holder.setText(R.id.tv_nickname, t.nickname)
        holder.setTextColor(R.id.tv_basic_info, ResourceUtil.getColor(R.color.color_80_666666))
        // Without secondary info, only the age string is shown, in the color set just above.
        // Otherwise the age, a separator and the secondary info are built as one colored text
        // whose per-part colors take over.
        if (TextUtils.isEmpty(t.secondaryInfo)) {
            holder.setText(R.id.tv_basic_info, ResourceUtil.getFormattedString(R.string.age_unit, t.age))
        } else {
            val tvBasicInfo = holder.getView<TextView>(R.id.tv_basic_info)
            val sssc = StringDesignUtil.buildColoredText(
                arrayOf(
                    ResourceUtil.getFormattedString(R.string.age_unit, t.age),
                    " I ",
                    t.secondaryInfo
                ),
                intArrayOf(
                    ResourceUtil.getColor(R.color.color_999999),
                    ResourceUtil.getColor(R.color.color_d8d8d8),
                    ResourceUtil.getColor(R.color.color_999999)
                )
            )
            tvBasicInfo.text = sssc
        }

        holder.setText(R.id.tv_introduce, t.introduce)
        //vip标识展示
        holder.getView<View>(R.id.iv_vip).visibility = if (t.isVip) View.VISIBLE else View.GONE
        //证件认证标识展示
        holder.getView<View>(R.id.iv_id_card_identify).visibility =
            if (t.isIdCardIdentified) View.VISIBLE else View.GONE

        showLiveAndOnlineStatus(holder, t)
        // Hidden for live users. For others it is a tap target whose animation state follows the
        // entity's played flag.
        val centerTextView = holder.getView<LottieAnimationView>(R.id.iv_status_operation)
        if (LiveType.isHnLiveType(t.liveType)) {
            centerTextView.visibility = View.GONE
        } else {
            centerTextView.visibility = View.VISIBLE
            // A tap marks the entity played before notifying the listener, so a later rebind shows
            // the final frame.
            ViewsUtil.setThrottledClickListener(centerTextView, View.OnClickListener {
                if (!t.isPlayed)
                    t.setPlayed(true)
                itemClickListener?.onItemClick(t, position)
            })
            // Rows flagged to animate clear the played flag and run from the start. Otherwise the
            // view is snapped to the last frame (1f) when played or the first frame (0f) when not,
            // so recycled views don't keep another row's progress.
            if (t.shouldPlayAnimation) {
                t.setPlayed(false)
                centerTextView.playAnimation()
            } else {
                centerTextView.setProgress(if (t.isPlayed) 1f else 0f)
            }
        }
        bindMedias(holder, t)
    }

    private fun showLiveAndOnlineStatus(holder: ViewHolder, t: RecommentEntity) {
        // Every change made in the live branch is undone in the else branch, because holders are
        // recycled. Without that, padding, ripple, status label and Lottie view would carry into a
        // non-live row.
        val isLiving = LiveType.isHnLiveType(t.liveType)
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
        val ivLivingAvatar = holder.getView<LottieAnimationView>(R.id.iv_avatar_living)
        ImageLoaderUtil.loadCircleAvatar(ivAvatar, PhotoUrlUtils.cropSquare(t.avatar, avatarSize), t.avatarPlaceholder)

        if (isLiving) {
            // A type that passes isHnLiveType but matches none of the branches below keeps these
            // defaults. Its cached drawables are then built with 0 colors, and the null animation
            // name makes loadLivingAnimation stop before loading.
            var gradientStartColor = 0
            var gradientEndColor = 0
            var liveTextResId = 0
            var animationFileName: String? = null
            val liveType = t.liveType
            if (liveType == 1) {
                // 公开房
                gradientStartColor = Color.parseColor("#FFC71A13")
                gradientEndColor = Color.parseColor("#FFFF698E")
                liveTextResId = R.string.live_public_5
                animationFileName = "recommend_wave_2_public.json"
            } else if (liveType == 2) {
                // 私密视频房
                gradientStartColor = Color.parseColor("#E64C60CC")
                gradientEndColor = Color.parseColor("#E6C66EFC")
                liveTextResId = R.string.live_private_5
                animationFileName = "recommend_wave_2_private_video.json"
            } else if (liveType == 3 || liveType == 4 || liveType == 5) {
                // 群聊房
                gradientStartColor = Color.parseColor("#FFFC7C85")
                gradientEndColor = Color.parseColor("#FFFDC821")
                liveTextResId = R.string.live_group_5
                animationFileName = "recommend_wave_2_group.json"
            } else if (liveType == 9) {
                // 私密语音房
                gradientStartColor = Color.parseColor("#FF2B5EE1")
                gradientEndColor = Color.parseColor("#FF57BAFF")
                liveTextResId = R.string.live_private_voice_5
                animationFileName = "recommend_wave_2_private_voice.json"
            }
            // 头像padding=边框宽度
            val avatarBorderWidth = DensityUtils.dp2px(context, 1.5f)
            // Both drawables use the same gradient. The stroke one has no clip and becomes the
            // avatar background. The spread one is clipped by AvatarStrokeClipper at the border
            // width and given to the ripple view.
            val avatarStrokeDrawable =
                getOrCreateDrawable(avatarStrokeDrawables, t.liveType) {
                    createAvatarDrawable(gradientStartColor, gradientEndColor, 0)
                }
            val avatarSpreadDrawable =
                getOrCreateDrawable(avatarSpreadDrawables, t.liveType) {
                    createAvatarDrawable(gradientStartColor, gradientEndColor, avatarBorderWidth)
                }
            // 显示头像边框
            ivAvatar.setPadding(
                avatarBorderWidth,
                avatarBorderWidth,
                avatarBorderWidth,
                avatarBorderWidth
            )
            ivAvatar.background = avatarStrokeDrawable
            // 水波扩撒波纹
            holder.getView<CircleSpreadView>(R.id.csv_live).let { circleSpreadView ->
                circleSpreadView.setup(1, avatarSize)
                circleSpreadView.setCircleDrawable(avatarSpreadDrawable)
                circleSpreadView.startSpread()
                circleSpreadView.visibility = View.VISIBLE
            }
            // 设置文字渐变色
            val tvLiveStatus = holder.getView<TextView>(R.id.tv_blind_status)
            tvLiveStatus.setText(liveTextResId)
            // The shader is cached per liveType and only created when both gradient colors are
            // non-zero. For an unmatched type the paint's shader ends up null and the text draws
            // in its plain color.
            var shader = livingTextShader[t.liveType]
            if (shader == null && gradientStartColor != 0 && gradientEndColor != 0) {
                // Gradient end on the x axis, estimated as text size times character count. For
                // example, 36px text of 2 characters gives a gradient from x=0 to 72, clamped
                // beyond.
                val height = tvLiveStatus.paint.textSize * tvLiveStatus.text.length
                shader = LinearGradient(
                    0f,
                    0f,
                    height,
                    0f,
                    intArrayOf(gradientStartColor, gradientEndColor),
                    null,
                    Shader.TileMode.CLAMP
                )
                livingTextShader.put(t.liveType, shader)
            }
            tvLiveStatus.paint.shader = shader
            holder.setVisibility(R.id.ll_blind_status, View.VISIBLE)
            // 设置直播动画
            loadLivingAnimation(ivLivingAvatar, t.liveType, animationFileName)
        } else {
            ivAvatar.setPadding(0, 0, 0, 0)

            holder.getView<View>(R.id.csv_live).visibility = View.GONE
            holder.setVisibility(R.id.ll_blind_status, View.GONE)

            // Clearing the tag keeps a Lottie load still in flight from showing its animation on
            // this recycled view when it completes.
            ivLivingAvatar.setTag(R.id.iv_avatar_living, null)
            ivLivingAvatar.cancelAnimation()
            ivLivingAvatar.visibility = View.GONE
        }
        // 处理在线状态显示
        val viewOnline = holder.getView<TextView>(R.id.iv_online)
        // onlineStatus 1 shows the online text with the blue dot, and 2 shows the just-online text
        // with the yellow dot. Any other value, or a live user, hides the badge.
        val isOnline = t.onlineStatus == 1 || t.onlineStatus == 2
        if (isLiving || !isOnline) {
            viewOnline.visibility = View.GONE
        } else {
            viewOnline.visibility = View.VISIBLE
            viewOnline.setText(if (t.onlineStatus == 1) R.string.online else R.string.just_online)
            viewOnline.setCompoundDrawablesRelative(if (t.onlineStatus == 1) blueOnlineIcon else yellowOnlineIcon, null, null, null)
        }
    }

    private fun bindMedias(holder: ViewHolder, t: RecommentEntity) {
        val linearLayout = holder.getView<LinearLayout>(R.id.layout_medias) ?: return
        val medias = t.mediaList
        // An empty list also removes all tiles, so a later non-empty bind starts from new views.
        if (medias == null || medias.isEmpty()) {
            linearLayout.visibility = View.GONE
            linearLayout.removeAllViews()
            return
        }
        linearLayout.visibility = View.VISIBLE
        // The row is one tile tall, because tiles are squares of mediaSize.
        if (linearLayout.layoutParams.height != mediaSize) {
            linearLayout.layoutParams.height = mediaSize
        }
        // View.setForeground exists only from API 23 (M). Below it, video tiles are wrapped in a
        // FrameLayout, whose foreground works on older versions, to draw the play icon.
        val isAndroidMShowVideoIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        medias.forEachIndexed { i, recommendUserMediaEntity ->
            val isVideo = recommendUserMediaEntity.mediaType == 2
            // Existing children are reused by position. Before M, a video slot always gets a new
            // frame inserted at i, which pushes the old child right; the loop at the end trims the
            // surplus.
            val frame = if (linearLayout.childCount > i) {
                val mediaView = linearLayout.getChildAt(i)
                if (isVideo && !isAndroidMShowVideoIcon) {
                    createMediaFrame().also { addMediaView(linearLayout, it, i) }
                } else {
                    mediaView
                }
            } else {
                (if (isVideo && !isAndroidMShowVideoIcon) createMediaFrame() else ImageView(context))
                    .also { addMediaView(linearLayout, it, i) }
            }
            // A slot is either a bare ImageView or a frame whose first child is the ImageView;
            // either way, the image is loaded into that ImageView.
            val mediaImageView = (if (frame is FrameLayout)
                frame.getChildAt(0) else frame) as ImageView
            ImageLoaderUtil.loadRoundedImage(
                mediaImageView,
                PhotoUrlUtils.cropSquare(recommendUserMediaEntity.mediaURL, mediaSize),
                R.drawable.default_img,
                2
            )
            if (isVideo) {
                if (frame is FrameLayout) {
                    frame.foregroundGravity = Gravity.CENTER
                    frame.foreground = videoIcon
                } else {
                    if (isAndroidMShowVideoIcon) {
                        mediaImageView.foregroundGravity = Gravity.CENTER
                        mediaImageView.foreground = videoIcon
                    }
                }
            } else {
                // Clearing both foregrounds matters when a reused slot showed a video before.
                if (isAndroidMShowVideoIcon) {
                    mediaImageView.foreground = null
                }
                if (frame is FrameLayout) {
                    frame.foreground = null
                }
            }
        }
        // Drops tiles left over from a row with more media, or pushed past the end by inserted
        // frames. For example, 3 children and 2 media remove one.
        while (linearLayout.childCount > medias.size) {
            linearLayout.removeViewAt(linearLayout.childCount - 1)
        }
    }

    /**
     * The inner ImageView is sized mediaSize square inside the frame; addMediaView sizes the frame
     * itself.
     */
    private fun createMediaFrame(): FrameLayout {
        return FrameLayout(context).also {
            val mediaView = ImageView(context)
            it.addView(mediaView, FrameLayout.LayoutParams(mediaSize, mediaSize))
        }
    }

    /**
     * 视频播放图标，超过媒体尺寸一半时缩放
     */
    private fun createVideoIcon(): Drawable {
        // Any failure while decoding or scaling falls back to the unscaled resource drawable.
        return try {
            val maxSize = mediaSize / 2
            var b = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.icon_video_play_circle
            )
            // Only the width is checked, and the result is square. For example, mediaSize 240
            // gives maxSize 120, so a 150px icon becomes 120x120 and the original bitmap is
            // recycled.
            if (b.width > maxSize) {
                val scaledB =
                    Bitmap.createScaledBitmap(b, maxSize, maxSize, true)
                b.recycle()
                b = scaledB
            }
            val playIcon = BitmapDrawable(context.resources, b)
            // Replaces the paint's whole flag set with anti-aliasing alone.
            playIcon.paint.flags = Paint.ANTI_ALIAS_FLAG
            playIcon
        } catch (e: Exception) {
            e.printStackTrace()
            ResourceUtil.getDrawable(R.drawable.icon_video_play_circle)
        }
    }

    /**
     * 媒体图片集合中的宽度（图片正方形，宽高一致）
     * 3个图片均分一个屏幕宽度
     */
    private fun calculateMediaSize(): Int {
        // Integer pixels. With a 1080px screen at density 3, 110dp is 330px and two 5dp gaps are
        // 30px, giving (1080 - 330 - 30) / 3 = 240px per tile.
        return (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 110f) - (mediaSpacing * 2)) / 3
    }

    /**
     * 获取livingType对应的Drawable，缓存或者创建，lazy模式
     */
    private fun getOrCreateDrawable(array: SparseArray<Drawable>, key: Int, function: () -> Drawable): Drawable {
        // The factory runs only on a cache miss, so the colors it captures are those of the first
        // row bound with that key.
        var drawable = array[key]
        if (drawable == null) {
            drawable = function()
            array.put(key, drawable)
        }
        return drawable
    }

    private fun createAvatarDrawable(startColor: Int, endColor: Int, ringWidth: Int): Drawable {
        // A ringWidth of 0 gives an unclipped gradient; any positive width attaches
        // AvatarStrokeClipper.
        return UniversalDrawableFactory.createStateless()
            .shape(3)
            .fillMode(2)
            .linearGradientOrientation(0)
            .colorGradient(startColor, endColor)
            .clip(if (ringWidth > 0) AvatarStrokeClipper(ringWidth) else null)
    }

    /**
     * 用于处理直播动画载入与显示
     * 该方法首先检查文件名是否有效，如果有效则尝试从缓存中获取动画，
     * 如果缓存中没有，则异步加载动画，并在加载完成后更新缓存并显示动画。
     */
    private fun loadLivingAnimation(view: LottieAnimationView, liveType: Int, fileName: String?) {
        // The tag records which liveType the view was last bound to, and the async listener checks
        // it before playing. It is set before the empty-name return, so a pending load for an
        // earlier type won't play here.
        view.setTag(R.id.iv_avatar_living, liveType)
        if (fileName.isNullOrEmpty()) return
        // 检查缓存中是否已存在对应的动画，如果存在则直接播放
        val composition = livingLottieAnimations[liveType]
        if (composition != null) {
            playComposition(view, composition)
        } else {
            // 缓存中不存在动画，准备异步加载动画，并在加载完成后更新缓存并显示动画
            LottieCompositionFactory
                .fromAsset(view.context, "animation/$fileName")
                .addListener(LottieListener {
                    // The composition is cached even if the view has moved on, so later rows of
                    // this type play at once from the cache.
                    if (it != null) {
                        livingLottieAnimations.put(liveType, it)
                        if (view.getTag(R.id.iv_avatar_living) == liveType) {
                            playComposition(view, it)
                        }
                    }
                })
        }
    }

    private fun playComposition(view: LottieAnimationView, composition: LottieComposition) {
        // The view becomes visible only once a composition is ready; non-live binds hide it again.
        view.visibility = View.VISIBLE
        view.setComposition(composition)
        view.playAnimation()
    }

    private fun addMediaView(
        linearLayout: LinearLayout,
        view: View,
        index: Int,
    ) {
        val layoutParams = LinearLayout.LayoutParams(mediaSize, mediaSize)
        // The first tile gets no margin, so n tiles take n*mediaSize + (n-1)*mediaSpacing.
        if (index > 0) layoutParams.marginStart = mediaSpacing
        linearLayout.addView(view, index, layoutParams)
    }

    class AvatarStrokeClipper(private val strokeWidth: Int) : Clipper() {
        override fun buildClipPath(clipPath: Path, bounds: RectF, attrs: Attributes) {
            // Circle centered at (radius, radius) measured from the origin, with its radius
            // reduced by strokeWidth. For example, bounds 210px wide with strokeWidth 5 give a
            // 100px circle centered at (105, 105).
            val radius = bounds.width() * 0.5f
            clipPath.addCircle(radius, radius, radius - strokeWidth, Path.Direction.CW)
        }
    }
}
