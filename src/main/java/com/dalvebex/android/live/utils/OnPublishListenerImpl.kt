/*
 * Forwards text published from the announcement dialog to the presenter's upload for the bound
 * room, doing nothing without a presenter.
 */
package com.dalvebex.android.live.utils

import com.dalvebex.android.live.hn_room.HnMatchPresenter
import com.dalvebex.android.live.hn_room.dialog.EditAnnouncementDialog

class OnPublishListenerImpl(private val roomId: Long, private val presenter: HnMatchPresenter?) : EditAnnouncementDialog.OnPublishListener {

    override fun onPublish(msg: String) {
        presenter?.uploadAnnouncement(roomId, msg)
    }
}
