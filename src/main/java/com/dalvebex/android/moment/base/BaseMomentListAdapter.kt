/*
 * Base adapter for moment lists that tracks the index of the item whose audio is playing. It also
 * links each bound entity's audio object back to the adapter. setAudioPlaying updates the
 * isPlaying flag of the previously recorded item and then records the new position, and
 * onBindViewHolder stores the adapter and position on that item's audio.
 */
package com.dalvebex.android.moment.base

import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.moment.entity.MomentFullEntity
import kotlin.jvm.JvmField

/**
 * 动态列表adapter基类
 */
abstract class BaseMomentListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only items that are MomentFullEntity with non-null audio are touched; all other items are
     * skipped.
     */
    abstract fun getItems(): List<T>?

    @JvmField
    var pausedByUser: Boolean = false

    /**
     * -1 means no item is recorded; any out-of-range value is ignored by the range checks.
     */
    var playingPosition: Int = -1

    /**
     * 保存正在播放条目的index
     */
    fun setAudioPlaying(position: Int, playing: Boolean) {
        // Reset on every call; it becomes true only when the recorded position is passed again
        // with playing false. Example: with playingPosition 3, the call (3, false) sets item 3 to
        // not playing and pausedByUser to true, while the call (5, true) sets item 3 to not
        // playing, leaves the item at 5 untouched, and records 5.
        pausedByUser = false
        getItems()?.run {
            val size = size
            if (playingPosition in 0 until size) {
                (get(playingPosition) as? MomentFullEntity)?.audio?.run {
                    if (playingPosition == position) {
                        if (!playing) {
                            pausedByUser = true
                        }
                        isPlaying = playing
                    } else {
                        isPlaying = false
                    }
                }
            }
        }
        playingPosition = position
    }

    /**
     * Binds no views itself; positions outside the list are skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItems()?.run {
            val size = size
            if (position in 0 until size) {
                (get(position) as? MomentFullEntity)?.audio?.run {
                    adapter = this@BaseMomentListAdapter
                    currentPos = position
                }
            }
        }
    }
}
