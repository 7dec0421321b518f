/*
 * Supplies one freshly built RoomView per page of a pager, backed by a list of Room entries that
 * setRooms replaces wholesale and whose size is the page count. Each built page is recorded in a
 * position-keyed SparseArray, so callers can reach the current, next or previous page view. The
 * pager removes that entry when it destroys the page. A one-shot callback fires after the first
 * update pass.
 */
package com.dalvebex.android.live.room.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.room.RoomView

class RoomAdapter : PagerAdapter() {
    private var onFirstUpdate: (() -> Unit)? = null
    /**
     * Holds only pages the pager currently keeps alive, so a lookup for any other position, such
     * as position 5 when pages 2 to 4 exist, returns null.
     */
    private val roomViews = SparseArray<RoomView>()
    private val rooms = arrayListOf<Room>()
    fun getRooms(): ArrayList<Room> {
        return rooms
    }

    fun setOnFirstUpdate(callback: (() -> Unit)?) {
        onFirstUpdate = callback
    }

    fun getCurrentRoomView(position: Int): RoomView? {
        return roomViews[position]
    }

    fun getNextRoomView(position: Int): RoomView? {
        return roomViews[position + 1]
    }

    fun getPreviousRoomView(position: Int): RoomView? {
        return roomViews[position - 1]
    }

    override fun getCount() = rooms.size

    fun setRooms(list: List<Room>) {
        rooms.clear()
        rooms.addAll(list)
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val roomView = RoomView(container.context)
        container.addView(roomView)
        roomViews.put(position, roomView)
        return roomView
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        roomViews.remove(position)
    }

    var firstUpdateDone = false
    /**
     * finishUpdate runs after every update pass, once the pages are made. The flag makes
     * onFirstUpdate fire once per adapter.
     */
    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        if (!firstUpdateDone) {
            firstUpdateDone = true
            onFirstUpdate?.invoke()
        }
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

}
