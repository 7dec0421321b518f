/*
 * Builds the bottom bar of a moment-publishing screen: a row of icons plus an emoji pager panel
 * and a voice-recording panel that can be swapped in and out. Icon clicks go through onClick,
 * which toggles the panels through updatePanelVisibility, either directly or via switchPanel. It
 * forwards media picks, finished recordings and emoji input to a single FooterListener. Every call
 * into that listener is a safe call, so events that arrive before setFooterListenerListener or
 * after the view detaches are dropped. While the voice layout reports a busy state, all icon
 * clicks are ignored.
 */
package com.dalvebex.android.moment.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.EmojiUtil
import com.dalvebex.android.common.voice.MediaManager
import com.dalvebex.android.common.widget.emoji.EmojiPagerAdapter
import com.dalvebex.android.moment.R
import java.io.File

/**
 * The AttributeSet parameter is non-null, so only the two- and three-argument constructors exist,
 * which are the forms used by layout inflation.
 */
class MomentPublishFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * switchPanel reads this to decide whether to wait for the keyboard; nothing in this class
     * updates it, so the caller must keep it in step with the soft keyboard.
     */
    var keyboardShown = false
    private var footerListener: FooterListener? = null

    /**
     * Lazy, so the pager and indicator views are looked up only after init has inflated the
     * layout.
     */
    private val mPagerAdapter : EmojiPagerAdapter by lazy {
        EmojiPagerAdapter(findViewById<ViewPager>(R.id.emoji_view_pager), findViewById<LinearLayout>(R.id.emoji_indicators))
    }

    init {
        // Inflation must come first because bindClickListeners looks up child views by id.
        ViewGroup.inflate(context, R.layout.moment_publish_footer_layout, this)
        bindClickListeners()
    }

    private fun setSendAndIconsVisible(visibility: Int) {
        val group = findViewById<Group>(R.id.layout_input_icons)
        group.visibility = visibility
    }

    fun switchPanel(showEmoji: Boolean, showVoice: Boolean) {
        // When the keyboard is up, the panel update is posted 200 ms after the hide request
        // instead of running immediately.
        if (keyboardShown) {
            // hide keyboard first
            hideKeyboard()
            // delay showing panel
            postDelayed({ updatePanelVisibility(showEmoji, showVoice, true) }, 200)
        } else {
            updatePanelVisibility(showEmoji, showVoice, true)
        }
    }

    fun getVoiceLayout(): MomentVoiceSendLayout? {
        return findViewById<MomentVoiceSendLayout>(R.id.voice_layout)
    }

    override fun onClick(v: View) {
        // Any click while the voice layout's currentState is 3, 4, 5 or 6 is discarded.
        if (!isVoiceIdle()) return
        when (v.id) {
            R.id.icon_emoji -> {
                switchPanel(true, false)
            }
            R.id.icon_album -> {
                // Album and camera close both panels without the keyboard delay, then hand off to
                // the listener.
                updatePanelVisibility(false, false, true)
                openAlbum()
            }
            R.id.icon_camera -> {
                updatePanelVisibility(false, false, true)
                openCamera()
            }
            R.id.icon_voice -> {
                // The panel opens only when a listener is set and returns false; with no listener
                // the comparison is null == false, which is false, so nothing opens, but the click
                // is still reported.
                if (footerListener?.canRecordVoice() == false) {
                    switchPanel(false, true)
                }
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(190)
                    .setAccessPointDesc("动态发布详情页-“语音”icon点击量")
                    .report()
            }
            R.id.icon_video -> {//上报流量点
                updatePanelVisibility(false, false, true)
                openVideo()
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(197)
                    .setAccessPointDesc("动态发布详情页-“短视频”icon点击量")
                    .report()
            }
            else -> {
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detaching, all listener callbacks become no-ops; the listener must be set again if
        // the view is reattached.
        footerListener = null
    }

    fun bindClickListeners() {
        findViewById<ImageView>(R.id.icon_emoji).setOnClickListener(this)
        findViewById<ImageView>(R.id.icon_album).setOnClickListener(this)
        findViewById<ImageView>(R.id.icon_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.icon_camera).setOnClickListener(this)
        findViewById<ImageView>(R.id.icon_video).setOnClickListener(this)
        EmojiUtil.loadEmojis {loadEmojis(it)}

        val mMomentVoiceSendLayout = findViewById<MomentVoiceSendLayout>(R.id.voice_layout)
        mMomentVoiceSendLayout.setAudioRecordListener(object : MomentVoiceSendLayout.AudioRecordListener {
            override fun onDelete(seconds: Float, voicePath: String, recordTime: Long) {
                // Discarding a recording removes its file if it still exists; the result of delete
                // is ignored.
                val file = File(voicePath)
                if (file.exists()) {
                    file.delete()
                }
            }

            override fun onConfirm(seconds: Float, voicePath: String, recordTime: Long) {
                // Only recordings longer than zero seconds are forwarded to the listener.
                if (seconds > 0 && footerListener != null) {
                    footerListener?.onVoiceRecordFinished(seconds, voicePath, recordTime)
                }
            }

            override fun onStart() {
                MediaManager.release()
            }
        })
    }

    fun setFooterListenerListener(listener: FooterListener) {
        footerListener = listener
    }

    fun isVoiceIdle(): Boolean {
        return findViewById<MomentVoiceSendLayout>(R.id.voice_layout).currentState != 5 &&
                findViewById<MomentVoiceSendLayout>(R.id.voice_layout).currentState != 4 &&
                findViewById<MomentVoiceSendLayout>(R.id.voice_layout).currentState != 6 &&
                findViewById<MomentVoiceSendLayout>(R.id.voice_layout).currentState != 3
    }

    fun hideKeyboard() {
        // Any view attached to this window supplies a valid window token, and the icon group is
        // used for that.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(findViewById<Group>(R.id.layout_input_icons).windowToken, 0)
    }

    fun openCamera() {
        footerListener?.onCameraClick()
    }

    fun openVideo() {
        footerListener?.onVideoClick()
    }

    fun openAlbum() {
        footerListener?.onAlbumClick()
    }

    fun updatePanelVisibility(isEmoji: Boolean, isVoice: Boolean, showAnim: Boolean) {
        val constraintSet1 = ConstraintSet()
        // constraintSet1 only snapshots the current constraints; the copy is edited so that only
        // the two panel visibilities change.
        constraintSet1.clone(this)
        val constraintSet2 = ConstraintSet()
        constraintSet2.clone(constraintSet1)

        constraintSet2.setVisibility(R.id.emoji_layout, if (isEmoji) View.VISIBLE else View.GONE)
        constraintSet2.setVisibility(R.id.voice_layout, if (isVoice) View.VISIBLE else View.GONE)

        // The delayed transition must begin before applyTo so that the bounds and visibility
        // changes are captured and animated. For example, (true, false) fades the emoji panel in,
        // hides the voice panel and marks only the emoji icon selected.
        if (showAnim) {
            val transition = TransitionSet()
                .addTransition(ChangeBounds())
                .addTransition(Fade())
            TransitionManager.beginDelayedTransition(this, transition)
        }
        constraintSet2.applyTo(this)

        findViewById<ImageView>(R.id.icon_emoji).isSelected = isEmoji
        findViewById<ImageView>(R.id.icon_voice).isSelected = isVoice
    }

    fun loadEmojis(emojis: List<String>) {
        // The first call wires up the adapter, the page listener and the emoji callbacks. Later
        // calls only replace the emoji list, so these listener objects are created once.
        if (findViewById<ViewPager>(R.id.emoji_view_pager).adapter == null) {
            findViewById<ViewPager>(R.id.emoji_view_pager).adapter = mPagerAdapter
            findViewById<ViewPager>(R.id.emoji_view_pager).addOnPageChangeListener(mPagerAdapter)
            mPagerAdapter.setEmojis(emojis)
            mPagerAdapter.setListener(object : EmojiPagerAdapter.EmojiListener {
                override fun onEmojiSelected(emoji: String) {
                    footerListener?.onEmojiSelected(emoji)
                }

                override fun onDelete() {
                    footerListener?.onEmojiDelete()
                }
            })
        } else {
            mPagerAdapter.setEmojis(emojis)
        }
    }
    /**
     * canRecordVoice is consulted only on a voice icon click; the other methods receive forwarded
     * clicks, finished recordings and emoji input.
     */
    interface FooterListener {
        fun onEmojiSelected(emojiName: String)
        fun onCameraClick()
        fun onVideoClick()
        fun onAlbumClick()
        fun canRecordVoice(): Boolean
        fun onVoiceRecordFinished(seconds: Float, voicePath: String, recordTime: Long)
        fun onEmojiDelete()
    }
}
