/*
 * Passes the rendering of a moment to the MomentLayout that is this holder's view. Before calling
 * bindData, it sets the config's source and an action listener. Source 4 turns on the delete
 * control.
 */
package com.dalvebex.android.moment.adapter.holder

import android.view.View
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.base.BaseMomentViewHolder
import com.dalvebex.android.moment.callback.OnMomentActionListenerAdapter
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.widget.MomentLayout

class MomentViewHolder(val view: View, val config: Config) :
    BaseViewHolder<MomentFullEntity>(view), BaseMomentViewHolder {

    override fun getMomentLayout(): MomentLayout = view as MomentLayout

    override fun bind(data: List<Any>, item: MomentFullEntity) {
        getMomentLayout().run {
            setSource(config.source)
            setShowDelete(config.source == 4)
            setOnActionListener(object : OnMomentActionListenerAdapter() {
                // Finds the entity with this momentID in the adapter's full list and sets its
                // showBtnAnim flag, so the flag is kept on the data rather than the view. If no
                // element matches, nothing happens.
                override fun onPraise(moment_id: Long) {
                    (data.firstOrNull { it is MomentFullEntity && it.momentID == moment_id }
                            as? MomentFullEntity)?.showBtnAnim = true
                }

                // The delete is passed on to the config's listener; if none is set, it is dropped.
                override fun onDelete(moment_id: Long) {
                    config.onActionListener?.onDelete(moment_id)
                }

            })
            bindData(item)
        }
    }


}
