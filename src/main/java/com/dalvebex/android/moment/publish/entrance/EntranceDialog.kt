/*
 * Shows a bottom sheet of publish entries that slide up and fade in one after another, plus a hot
 * topic row filled from EntranceViewModel. initData observes the topic, starts the staggered show
 * animation after a delay and requests the topic. initView collects the animated views in order
 * and hooks the back key. Closing runs the hide animation before dismissSafely, which empties the
 * view list and drops the listener.
 */
package com.dalvebex.android.moment.publish.entrance

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.ViewModelProvider

import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp40
import com.dalvebex.android.common.utils.ext.dp60
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.TopicEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

class EntranceDialog : BaseDialogFragment() {

    /**
     * Set by setOnEntranceClickListener and nulled in dismissSafely, so every call through it is
     * null-safe and is skipped after dismissal.
     */
    private var clickListener: OnEntranceClickListener? = null

    private val mViewModel by lazy {
        ViewModelProvider(this)[EntranceViewModel::class.java]
    }

    /**
     * Filled in initView in a fixed order; the position decides when an entry appears in the show
     * animation and the number reportClick sends (index + 1).
     */
    private val mAnimViews = ArrayList<View>()
    private var topicEntity: TopicEntity? = null
    /**
     * Lets only the first back press start the hide animation; initView resets it.
     */
    private var exiting = false

    override fun getLayoutId(): Int {
        return R.layout.moment_publish_entry_dialog
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow300
    }

    override fun initData() {
        // Each posted topic replaces the stored one and rebuilds the row; an empty result is never
        // posted, so the row is left as laid out.
        mViewModel.getTopicLiveData().observe(this) {
            topicEntity = it
            showTopicInfo()
        }
        view?.postDelayed({ startShowAnimation() }, 200L)
        mViewModel.requestHotTopic()
    }

    private fun startShowAnimation() {
        // Emits 0, 1, 2, … every 100 ms starting at once, so with six views entry t appears t ×
        // 100 ms after the timer starts: 0 to 500 ms.
        Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<Long>() {
                override fun onNext(t: Long) {
                    if (t < mAnimViews.size) {
                        showItem(mAnimViews[t.toInt()])
                    } else {
                        // The first tick past the end stops the timer: t = 6 with six views, or
                        // the next tick once dismissSafely has emptied the list.
                        dispose()
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            })

    }

    /**
     * Entries drop and fade over 300 ms and the close icon fades over 200 ms, but the dialog is
     * dismissed after 100 ms, before they finish.
     */
    private fun startHideAnimation() {
        mAnimViews.forEach {
            hideItem(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).run {
            animate().alpha(0F).setInterpolator(exitInterpolator).setDuration(200L).start()
        }
        view?.postDelayed({
            dismissSafely()
        }, 100L)
    }


    private fun showTopicInfo() {
        val entity = topicEntity ?: return
        if (!entity.publishAble) {
            // 不能发布
            return
        }
        val llHotTopic = requireView().findViewById<LinearLayout>(R.id.ll_hot_topic)
        llHotTopic.visible()

        val ivTopicImage = requireView().findViewById<ImageView>(R.id.iv_topic_image)
        ImageLoaderUtil.loadRoundedImage(
            ivTopicImage,
            PhotoUrlUtils.cropSquare(entity.topicImg, dp40),
            R.drawable.img_pic_defult,
            4
        )
        val tvTopicTitle = requireView().findViewById<AppCompatTextView>(R.id.tv_topic_title)
        tvTopicTitle.text = entity.topicName
        // Clicking the row passes this topic to onTextClick and dismisses without reporting; the
        // ll_hot_topic branch in initListeners returns early for this view.
        llHotTopic.clickWithTrigger {
            clickListener?.onTextClick(entity)
            dismissSafely()
        }
    }

    override fun initView() {
        exiting = false

        setGravity(Gravity.BOTTOM)

        mAnimViews.add(requireView().findViewById(R.id.tv_text))
        mAnimViews.add(requireView().findViewById(R.id.tv_album))
        mAnimViews.add(requireView().findViewById(R.id.tv_camera))
        mAnimViews.add(requireView().findViewById(R.id.tv_video))
        mAnimViews.add(requireView().findViewById(R.id.tv_audio))
        mAnimViews.add(requireView().findViewById(R.id.ll_hot_topic))

        // Back starts the hide animation, reports position 0 and consumes the key once; while
        // exiting, or for any other key, returning false leaves the key to the dialog.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!exiting) {
                    exiting = true
                    startHideAnimation()
                    reportClick(0)
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * Sends one click event whose extra int is the position: 0 for close or back, 1 to 5 for the
     * entries in list order.
     */
    private fun reportClick(position: Int) {
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(417)
            .setAccessPointDesc("动态发布入口各类点击量")
            .setExtInt1(position)
            .report()
    }

    override fun initListeners() {
        mAnimViews.forEachIndexed { index, view ->
            view.clickWithTrigger {
                when (view.id) {
                    R.id.tv_text -> {
                        clickListener?.onTextClick(null)
                    }
                    R.id.tv_album -> {
                        clickListener?.onCancel()
                    }
                    R.id.tv_camera -> {
                        clickListener?.onDismiss()
                    }
                    R.id.tv_video -> {
                        clickListener?.onCloseClick()
                    }
                    R.id.tv_audio -> {
                        clickListener?.onShow()
                    }
                    R.id.ll_hot_topic -> {
                        // 点击在 showTopicInfo 中处理
                        return@clickWithTrigger
                    }
                }
                dismissSafely()
                reportClick(index + 1)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            startHideAnimation()
            reportClick(0)
        }
    }

    /**
     * An emptied list makes a still-running show timer stop on its next tick, and nulling the
     * listener drops the caller's reference.
     */
    override fun dismissSafely() {
        super.dismissSafely()
        mAnimViews.clear()
        clickListener = null
    }

    private fun showItem(view: View) {
        // Each entry starts slideDistance (60 dp) below its place and rises to 0 over 300 ms,
        // while fading in over a shorter 200 ms.
        val animY = ObjectAnimator.ofFloat(view, "translationY", slideDistance, 0F)
        animY.duration = 300
        animY.interpolator = enterInterpolator
        val animA = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F)
        animA.duration = 200
        animA.interpolator = exitInterpolator
        val set = AnimatorSet()
        set.playTogether(animY, animA)
        set.start()
    }

    private fun hideItem(view: View) {
        val animY = ObjectAnimator.ofFloat(view, "translationY", 0F, slideDistance)
        animY.duration = 300
        animY.interpolator = exitInterpolator
        val animA = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F)
        animA.duration = 300
        animA.interpolator = exitInterpolator
        val set = AnimatorSet()
        set.playTogether(animY, animA)
        set.start()
    }

    fun setOnEntranceClickListener(listener: OnEntranceClickListener): EntranceDialog {
        this.clickListener = listener
        return this
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun getClickListener(): OnEntranceClickListener? {
        return clickListener
    }

    companion object {
        private val slideDistance = dp60.toFloat()

        /**
         * Cubic Bézier curves given as (x1, y1, x2, y2); the enter curve only eases out, the exit
         * curve eases in and out.
         */
        val enterInterpolator = PathInterpolatorCompat.create(0F, 0F, 0.58F, 1F)
        val exitInterpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
    }
}
