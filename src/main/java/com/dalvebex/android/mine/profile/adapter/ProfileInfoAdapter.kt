/*
 * Displays profile rows in a RecyclerView. setItems swaps the list and redraws, and each holder's
 * bind pushes one ProfileItemInfo into a ListItemLayout. Taps, edit resets and text changes go
 * back to the optional OnItemClickListener. Edit-mode rows get a length filter chosen by item id
 * (1 for nickname, 122 for WeChat) once their content changes, and rows with id -1 are styled as
 * section titles.
 */
package com.dalvebex.android.mine.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.ListItemLayout
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.profile.entity.ProfileItemInfo
import com.talreren.base.util.DensityUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_mine_profile.*

class ProfileInfoAdapter(val listener: OnItemClickListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * Maximum characters for the WeChat field (id 122), read through getWeChatMaxLength and
         * shared by all adapter instances.
         */
        private var weChatMaxLength = 20//修改微信账号最大长度

        /**
         * Maximum characters for the nickname field (id 1), passed to MaxTextLengthFilter and
         * setContentWithMaxLength.
         */
        private var nicknameMaxLength: Int = 8//修改昵称最大长度

        fun getNicknameMaxLength(): Int = this.nicknameMaxLength
        fun getWeChatMaxLength(): Int = this.weChatMaxLength
    }

    private var items = mutableListOf<ProfileItemInfo>()

    // Keeps the caller's list itself rather than a copy, so later changes to it are seen on the
    // next bind but need another notify.
    fun setItems(data: MutableList<ProfileItemInfo>) {
        this.items = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mine_profile, parent, false)
        val profileHolder = ProfileHolder(inflate)
        // Marks every holder as non-recyclable, so RecyclerView will not hand it back out for
        // another position while this flag is false.
        profileHolder.setIsRecyclable(false)
        return profileHolder
    }

    private fun hasSeparatorAfter(position: Int): Boolean {
        val nextPosition = position + 1
        return nextPosition >= 0 && nextPosition < items.size && items[nextPosition].id == -1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun onItemLayoutReady(item: ListItemLayout) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProfileHolder) {
            holder.bind(items[position])
        }
    }

    inner class ProfileHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: ProfileItemInfo) {
            onItemLayoutReady(item_profile)
            item_profile.tag = item.id
            item_profile.setTitleText(item.title)
            // An empty hint falls back to the generic please_select string resource.
            if (item.contentHint.isEmpty()) {
                item_profile.setContentTextHint(R.string.please_select)
            } else {
                item_profile.setContentTextHint(item.contentHint)
            }
            // Taps forward both the id and the full item; nothing happens when no listener was
            // given.
            item_profile.clickWithTrigger {
                listener?.onItemClicked(item.id, item)
            }
            if (item.isEditMode) {
                item_profile.setEditMode(true)
                item_profile.bindContentChangeListener()
                item_profile.setEditTextChangeListener(object :
                    ListItemLayout.EditTextChangeListener {
                    override fun onEditClick() {
                        listener?.onReset()
                    }

                    override fun onItemContentChanged(v: View, content: String?) {
                        //限制输入个数
                        when (item.id) {
                            // Filters are assigned on each content change and replace any filters
                            // already on the field. Id 1 uses the nickname cap with a toast, and
                            // id 122 below uses the WeChat cap.
                            1 -> {
                                item_profile.lengthControlEditText?.filters =
                                    arrayOf(
                                        MaxTextLengthFilter(
                                            getNicknameMaxLength(),
                                            item_profile
                                        )
                                    )
                            }
                            122 -> {
                                item_profile.lengthControlEditText?.filters =
                                    arrayOf(
                                        WeChatFilter(
                                            getWeChatMaxLength()
                                        )
                                    )
                            }
                        }
                        // Forwarded for every id, including ones with no filter.
                        listener?.onItemTextChanged(item.id, content)
                    }
                })
                //显示效果
                when (item.id) {
                    // Initial text for capped fields goes through setContentWithMaxLength; other
                    // ids show their content followed by edtSuffix.
                    1 -> item_profile.setContentWithMaxLength(item.content, getNicknameMaxLength())
                    122 -> item_profile.setContentWithMaxLength(item.content, getWeChatMaxLength())
                    else -> item_profile.setContentWithSuffix(item.content, item.edtSuffix)
                }
            } else {
                item_profile.setEditMode(false)
                item_profile.setContentText(item.content)
            }
            // Reapplies the item's edit mode after either branch, matching what each branch
            // already set.
            item_profile.setEditMode(item.isEditMode)
            // Rows with id -1 are shown as section titles
            if (item.id == -1) {
                item_profile.run {
                    isClickable = false
                    setTitleTextSize(16)
                    setTitleTextColor(R.color.black)
                    setTitleStyleBold(true)
                    (layoutParams as RecyclerView.LayoutParams).height = DensityUtils.dip2px(BaseApplication.getAppContext(), 53F)
                    setContentTextVisible(View.GONE)
                    setArrowIconVisible(View.GONE)
                }
            }
        }
    }

}
