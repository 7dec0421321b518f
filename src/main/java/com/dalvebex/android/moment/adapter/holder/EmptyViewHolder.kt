/*
 * Fills an empty-state row with an icon and a message. A network-error flag on the item takes
 * priority. Otherwise config.source picks the message: sources 1–4 and 7 go through
 * showEmptyState, and source 5 builds a formatted string that includes a gender pronoun. Any other
 * source, such as 0 or 6, leaves both views unchanged, so a recycled row keeps whatever icon and
 * text it showed before.
 */
package com.dalvebex.android.moment.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.entity.NoMomentEntity
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

class EmptyViewHolder(view: View, private val config: Config) :
    BaseViewHolder<NoMomentEntity>(view) {

    /**
     * Both views are looked up by id on every call, so the layout must contain iv_empty and
     * tv_empty.
     */
    private fun showEmptyState(icon: Int, text: Int) {
        containerView.findViewById<ImageView>(R.id.iv_empty).imageResource = icon
        containerView.findViewById<TextView>(R.id.tv_empty).textResource = text
    }

    override fun bind(data: List<Any>, item: NoMomentEntity) {
        when {
            // The network-error state wins whatever config.source is. For example, source 4 with
            // ifShowNetworkError true shows the network error, not the my-moment message.
            item.ifShowNetworkError -> showEmptyState(
                R.drawable.icon_common_net_error,
                R.string.common_net_error
            )
            else -> {
                // The list source decides which empty text is shown
                when (config.source) {
                    1 -> {
                        showEmptyState(
                            R.drawable.moment_friends_moment_empty,
                            R.string.moment_recommend_no_data
                        )
                    }
                    2 -> {
                        showEmptyState(
                            R.drawable.moment_friends_moment_empty,
                            R.string.moment_friends_moment_empty
                        )
                    }
                    3 -> {
                        showEmptyState(
                            R.drawable.moment_friends_moment_empty,
                            R.string.moment_no_moment
                        )
                    }
                    4 -> {
                        showEmptyState(
                            R.drawable.moment_friends_moment_empty,
                            R.string.moment_my_moment_empty
                        )
                    }
                    // Source 5 cannot use showEmptyState because its text is not a plain string
                    // resource. The text is formatted at bind time with the pronoun that
                    // GenderUtils returns for config.objGender.
                    5 -> {
                        containerView.findViewById<ImageView>(R.id.iv_empty).imageResource =
                            (R.drawable.moment_friends_moment_empty)
                        containerView.findViewById<TextView>(R.id.tv_empty).text =
                            ResourceUtil.getFormattedString(
                                R.string.moment_other_moment_empty,
                                GenderUtils.getPronoun(config.objGender)
                            )
                    }
                    // Source 7 shows the topic-detail empty message. There is no branch for 6, so
                    // that source changes nothing here.
                    7 -> {
                        showEmptyState(
                            R.drawable.moment_friends_moment_empty,
                            R.string.moment_topic_detail_empty
                        )
                    }
                }
            }
        }
    }


}
