/*
 * Provides a draggable floating view that asks GuessLikePresenter for data and shows an avatar
 * with a "people dating" count; a tap routes to LiveGuessLikeActivity. Two flags decide whether it
 * appears: visible, set by the host through updateVisibility, and hasAvatar, set by bindData; the
 * view is VISIBLE only when both are true. The first updateVisibility call schedules a load one
 * second later. Later visible calls reload once ten minutes have passed since that first call,
 * because lastShowTime is set only then.
 */
package com.dalvebex.android.ui.guess_like

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.R
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.utils.DragOnTouchListener
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.view.CommonView
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils

/**
 * Description:直播猜你喜欢悬浮按钮
 */
class FloatingRecommendLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), DragOnTouchListener.ClickListener, CommonView<FloatGuessV2Entity<GuessLikeEntity>> {
    /**
     * The presenter gets this view and hands results back through onDataLoaded and onDataFailed.
     */
    private val presenter = GuessLikePresenter(this)
    private var firstShow = true
    private var lastShowTime = 0L

    init {
        inflate(context, R.layout.layout_floating_recommend, this)
        // This view is passed as the DragOnTouchListener's ClickListener, and onClick is that
        // callback.
        setOnTouchListener(DragOnTouchListener(this))
    }

    private var hasAvatar = false
    private var visible: Boolean = false

    override fun getLifecycleProvider(): LifecycleProvider<*> {
        // Assumes the view was created with a BaseActivity context; any other context makes this
        // cast throw.
        return context as BaseActivity
    }

    override fun onDataLoaded(t: FloatGuessV2Entity<GuessLikeEntity>) {
        bindData(t)
    }

    /**
     * Failures are ignored, so the view keeps whatever it last showed.
     */
    override fun onDataFailed(errorCode: String?, errorMessage: String?) {
    }

    fun bindData(entity: FloatGuessV2Entity<GuessLikeEntity>) {
        // Needs both a non-empty avatar URL and a positive count; for example, a count of 0 hides
        // the view.
        if (!TextUtils.isEmpty(entity.exposedAvatarURL) && entity.exposedCount > 0) {
            hasAvatar = true
            findViewById<TextView>(R.id.tv_nickname).text = ResourceUtil.getString(R.string.guess_like)
            findViewById<TextView>(R.id.tv_detail).text = resources.getString(R.string.n_people_are_dating, entity.exposedCount)
            ImageLoaderUtil.loadAvatarForGender(findViewById<ImageView>(R.id.iv_avatar), PhotoUrlUtils.cropSquare(entity.exposedAvatarURL, DensityUtils.dp2px(context, 45f)), entity.exposedGender)
            // hasAvatar stays true while hidden, so a later updateVisibility(true) can show it.
            if (visible) {
                visibility = View.VISIBLE
            }
        } else {
            hasAvatar = false
            visibility = View.GONE
        }
    }

    override fun onClick() {
        RouterManager.buildSlidePostcard("/app/LiveGuessLikeActivity").navigation(context)
    }

    fun postLoadDelayed() {
        postDelayed({
            loadData()
        }, 1000)
    }

    /**
     * 第一次显示后延迟加载数据，其余显示时判断是否超过10分钟再加载数据
     */
    private fun loadData() {
        presenter.loadGuessLike(false)
    }

    fun updateVisibility(visible: Boolean, animated: Boolean) {
        this.visible = visible
        if (visible) {
            if (hasAvatar) {
                this.visibility = View.VISIBLE
            }
            if (!firstShow) {
                // Integer minutes: 600000 ms / 60000 = 10 triggers a reload, while 599999 ms gives
                // 9 and does not.
                if ((System.currentTimeMillis() - lastShowTime) / (1000 * 60) >= 10) { //超过10分钟刷新一次数据
                    loadData()
                }
            }

        } else {
            this.visibility = View.GONE
        }
        // Runs on the first call even when visible is false, so data still loads in the
        // background.
        if (firstShow) {
            firstShow = false
            lastShowTime = System.currentTimeMillis()
            postLoadDelayed()
        }
    }

}
