/*
 * Builds the rows of another user's profile page in a RecyclerView. createHolder turns an integer
 * view type into a layout and a matching holder class. bindItem picks a branch by holder class and
 * then checks the entity's class, so a holder paired with the wrong entity is left as it was. The
 * public flags expanded, exposed and editable, along with userId and listener, are read during
 * binding, so changes show only after the rows are bound again. Clicks go out through
 * OtherProfileItemClickListener, and several holders own a nested adapter for their own list.
 */
package com.dalvebex.android.recommend.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.adapter.BaseRecyclerAdapter
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.AutoScrollBanner
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.AuthenticationEntity
import com.dalvebex.android.recommend.entity.ForbiddenForeverEntity
import com.dalvebex.android.recommend.entity.FriendshipDeclarationEntity
import com.dalvebex.android.recommend.entity.GetJoinedGroupsVo
import com.dalvebex.android.recommend.entity.GetObjectMomentsVo
import com.dalvebex.android.recommend.entity.LogoutEntity
import com.dalvebex.android.recommend.entity.PersonalInfoEntity
import com.dalvebex.android.recommend.entity.ProfileChooseEntity
import com.dalvebex.android.recommend.entity.ProfileEntity
import com.dalvebex.android.recommend.entity.ProfileHead
import com.dalvebex.android.recommend.entity.ProfileUserReceiveList
import com.dalvebex.android.recommend.entity.TopReceiverInfos
import com.dalvebex.android.recommend.widget.BlindStateView
import com.dalvebex.android.recommend.widget.OtherProfileDecorationLayout
import com.dalvebex.android.recommend.widget.PersonalInfoLayout
import com.dalvebex.android.recommend.widget.ProfileAuthenticationView
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

class OtherProfileAdapter(type: Int) : BaseRecyclerAdapter<ProfileEntity>() {
    /**
     * Shared by every BlindGroupHolder. The expand icon flips it and then calls
     * notifyDataSetChanged, so each group row is bound again and chooses between the full list and
     * the preview list from this value.
     */
    var expanded = false
    /**
     * Set once the status-1 exposure report is sent. Nothing in this class resets it, so that
     * report goes out at most once for each adapter instance unless a caller sets it back to
     * false.
     */
    var exposed = false
    /**
     * Read on each bind of the personal-info and choose rows to show or hide their edit views. A
     * change needs a notify before it is visible.
     */
    var editable = false
    /**
     * Passed to addDecorations when the head row is bound. It stays 0 until setUserId is called.
     */
    private var userId: Long = 0
    /**
     * Every click callback calls this through a safe call, so clicks that happen before
     * setListener are dropped quietly.
     */
    private var listener: OtherProfileItemClickListener? = null

    /**
     * The new id takes effect only on the next bind of the head row, so set it before the first
     * bind or notify afterwards.
     */
    fun setUserId(userId: Long) {
        this.userId = userId
    }

    /**
     * The view type is a plain integer chosen by the caller. Any value not listed here inflates
     * the empty layout into a SimpleViewHolder, which bindItem does not touch.
     */
    override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val holder = when (viewType) {
            0 -> {
                // attachToRoot is false because RecyclerView adds the item view to its parent
                // itself.
                val view = inflater.inflate(R.layout.activity_other_profile_head, parent, false)
                HeadViewHolder(view)
            }
            4 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_choose, parent, false)
                ChooseViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_friendship_declaration, parent, false)
                FriendshipDeclarationViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_trends, parent, false)
                TrendsViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_personal_info, parent, false)
                PersonalInfoViewHolder(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_authentication, parent, false)
                AuthenticationViewholder(view)
            }
            6 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_blind_group, parent, false)
                BlindGroupHolder(view)
            }
            7 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_gift_list, parent, false)
                GiftListGroupHolder(view)
            }
            8 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_bottom, parent, false)
                GiftListGroupHolder(view)
            }
            9 -> {
                val view = inflater.inflate(R.layout.item_other_profile_forbidden, parent, false)
                ForbiddenForeverViewHolder(view)
            }
            10 -> {
                val view = inflater.inflate(R.layout.activity_other_profile_top_gift_info, parent, false)
                TopGiftViewHolder(view)
            }
            11 -> {
                val view = inflater.inflate(R.layout.item_other_profile_logout, parent, false)
                LogoutViewHolder(view)
            }
            12 -> {
                val view = inflater.inflate(R.layout.item_other_profile_blackme, parent, false)
                BlackMeViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_recommend_empty, parent, false)
                SimpleViewHolder(view)
            }
        }
        return holder
    }

    /**
     * A null holder makes this return at once. Each branch casts the item only after checking its
     * class, so an unexpected entity leaves the recycled holder showing whatever it had before.
     */
    override fun bindItem(holderR: RecyclerView.ViewHolder?, item: ProfileEntity?, position: Int) {
        val holder = holderR ?: return
        when (holder) {
            is HeadViewHolder -> {
                if (item is ProfileHead) {
                    // The same list drives the banner data, the page counter and the click
                    // handling below.
                    val list = item.getBannerList()
                    //处理banner
                    if (list?.isNotEmpty() == true) {
                        // setBannerData runs only for a non-empty list. With a null or empty list,
                        // the banner keeps the data it was last given.
                        holder.banner?.setBannerData(list)
                    }

                    //设置点击事件
                    holder.banner?.setOnItemClickListener(object : AutoScrollBanner.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            if (!item.hasAvatar()) {
                                return
                            }
                            val urls = ArrayList<String>()
                            // map is used here only for its side effect. It adds each bannerImgURL
                            // in banner order, so the reported position indexes the same image in
                            // urls.
                            item.getBannerList().map { urls.add(it.bannerImgURL) }
                            listener?.onBannerClick(position, urls)
                        }
                    })

                    holder.banner?.setBannerChangedListener(object : AutoScrollBanner.OnBannerChangedListener {
                        override fun onBannerChanged(position: Int) {
                            // The banner position starts at zero, so 1 is added for display.
                            // Moving to the second of three images formats the counter with 2 and
                            // 3.
                            holder.pageNumberView?.text = ResourceUtil.getFormattedString(R.string.recommend_other_profile_page_count, position + 1, list?.size)

                        }
                    })

                    //设置vp点
                    if (list?.size ?: 0 >= 1) {
                        if (item.hasAvatar()) {
                            holder.pageNumberView?.visibility = View.VISIBLE
                        } else {
                            // INVISIBLE rather than GONE keeps the counter's space in the layout,
                            // so the head does not shift.
                            holder.pageNumberView?.visibility = View.INVISIBLE
                        }
                        holder.defaultImage?.visibility = View.GONE
                    } else {
                        holder.pageNumberView?.visibility = View.INVISIBLE
                        holder.defaultImage?.visibility = View.VISIBLE
                    }
                    // The counter is reset to page 1 on every bind, because the changed-listener
                    // fires only when the page actually changes.
                    holder.pageNumberView?.text = ResourceUtil.getFormattedString(R.string.recommend_other_profile_page_count, 1, list?.size)

                    //处理靓号
                    val beautifulNum = item.beautifulNum
                    // A null or zero number counts as having none, and the regular id text,
                    // formatted from item.userId, is shown instead.
                    if (beautifulNum == null || beautifulNum == 0L) {
                        holder.beautifulNumLayout?.visibility = View.GONE
                        holder.talrerenIdView?.visibility = View.VISIBLE
                        holder.talrerenIdView?.text = ResourceUtil.getFormattedString(R.string.recommend_other_profile_userid, item.userId)
                    } else {
                        holder.talrerenIdView?.visibility = View.GONE
                        // The layout must exist, and its first two children must be TextViews,
                        // because the non-null casts below throw otherwise.
                        holder.beautifulNumLayout?.visibility = View.VISIBLE
                        (holder.beautifulNumLayout?.getChildAt(0) as TextView).text = "靓号"
                        (holder.beautifulNumLayout?.getChildAt(1) as TextView).text = "ID:$beautifulNum"
                    }

                    // The label container is cleared first because holders are recycled and each
                    // add call appends views. The order is name, gender icon, decorations, then
                    // badges.
                    holder.labelView?.run {
                        removeAllViews()
                        addUsername(item.nickName ?: "")
                        addGenderIcon(item.sex)
                        addDecorations(item.decorates, userId)
                        addProfileBadges(item)
                    }

                    // Any one of these three flags hides the summary line and clears its text, so
                    // a reused holder shows no stale summary.
                    if (item.isForbiddenForever || item.isLogout || item.isBlackMe) {
                        holder.descView?.visibility = View.GONE
                        holder.descView?.text = ""
                    } else {
                        holder.descView?.visibility = View.VISIBLE
                        holder.descView?.text = buildHeadInfo(item)
                    }

                    //处理直播状态
                    when (item.liveType) {
                        1 -> {
                            // A ViewStub loses its parent once inflate() runs, so the stub is
                            // inflated only on the first bind of a holder. Every bind then shows
                            // the state view and sets its state and click listener. inflate() must
                            // return a BlindStateView, or the cast throws.
                            if (holder.blindStub?.parent != null) {
                                holder.blindStateView = holder.blindStub?.inflate() as BlindStateView
                            }
                            // root_view is made visible again on every bind, because the else
                            // branch may have hidden it during an earlier bind of this recycled
                            // holder.
                            holder.blindStateView?.findViewById<View>(R.id.root_view)?.visibility = View.VISIBLE
                            holder.blindStateView?.showBlindDateState()
                            ViewsUtil.setThrottledClickListener(holder.blindStateView, View.OnClickListener {
                                listener?.onBlindStateClick(item.liveType)
                            })
                        }
                        2 -> {
                            if (holder.blindStub?.parent != null) {
                                holder.blindStateView = holder.blindStub?.inflate() as BlindStateView
                            }
                            holder.blindStateView?.findViewById<View>(R.id.root_view)?.visibility = View.VISIBLE
                            holder.blindStateView?.showPrivateVideoState()
                            ViewsUtil.setThrottledClickListener(holder.blindStateView, View.OnClickListener {
                                listener?.onBlindStateClick(item.liveType)
                            })
                        }
                        9 -> {
                            if (holder.blindStub?.parent != null) {
                                holder.blindStateView = holder.blindStub?.inflate() as BlindStateView
                            }
                            holder.blindStateView?.findViewById<View>(R.id.root_view)?.visibility = View.VISIBLE
                            holder.blindStateView?.showPrivateVoiceState()
                            ViewsUtil.setThrottledClickListener(holder.blindStateView, View.OnClickListener {
                                listener?.onBlindStateClick(item.liveType)
                            })
                        }
                        3, 4, 5 -> {
                            if (holder.blindStub?.parent != null) {
                                holder.blindStateView = holder.blindStub?.inflate() as BlindStateView
                            }
                            holder.blindStateView?.findViewById<View>(R.id.root_view)?.visibility = View.VISIBLE
                            holder.blindStateView?.showGroupState()
                            ViewsUtil.setThrottledClickListener(holder.blindStateView, View.OnClickListener {
                                listener?.onBlindStateClick(item.liveType)
                            })
                        }
                        else -> {
                            // If the stub was never inflated, blindStateView is null and nothing
                            // changes, so the stub stays uninflated for this holder.
                            holder.blindStateView?.findViewById<View>(R.id.root_view)?.visibility = View.GONE
                        }
                    }
                }
            }
            is TopGiftViewHolder -> {
                //TopGift
                if (item is TopReceiverInfos) {
                    // The nested list is replaced as a whole and then fully refreshed. Clearing
                    // first keeps rebinding from appending duplicates.
                    holder.adapter?.clearItems()
                    holder.adapter?.addItems(item.topReceiverInfos)
                    holder.adapter?.notifyDataSetChanged()
                }
            }
            is TrendsViewHolder -> {
                //Trends
                if (item is GetObjectMomentsVo) {
                    // The throttled listener on the count text fires the moments callback first
                    // and then sends the access-point report.
                    ViewsUtil.setThrottledClickListener(holder.countView, View.OnClickListener {
                        listener?.onMomentsClick()
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(8)
                            .setAccessPointDesc("动态“查看更多”点击量")
                            .report()
                    })

                    // Every item in the moments strip goes to the same callback, and the tapped
                    // position is not passed on.
                    holder.adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                            listener?.onMomentsClick()
                        }
                    })

                    holder.countView?.text = ResourceUtil.getFormattedString(R.string.recommend_momments_count, item.count)

                    // Clear, add, then notify, so the list always matches the current item.photos.
                    holder.adapter?.clearItems()
                    holder.adapter?.addItems(item.photos)
                    holder.adapter?.notifyDataSetChanged()
                }
            }
            is BlindGroupHolder -> {
                //BlindGroup
                if (item is GetJoinedGroupsVo) {
                    // Just show count when grater than zero.
                    if (item.count > 0) {
                        holder.countView?.visibility = View.VISIBLE
                        holder.countView?.text = item?.count.toString()
                    } else {
                        // INVISIBLE keeps the count's space, so a zero count does not move the
                        // icons beside it.
                        holder.countView?.visibility = View.INVISIBLE
                    }
                    // The expand icon appears only when hasMoreGroups is true. Without it there is
                    // no way to change expanded from this row.
                    if (item.hasMoreGroups()) {
                        holder.expandImage?.visibility = View.VISIBLE
                    } else {
                        holder.expandImage?.visibility = View.GONE
                    }
                    // The icon is set from the shared flag, so a recycled holder matches the
                    // current state before any click.
                    holder.expandImage?.setImageResource(if (expanded) R.drawable.icon_userinfopage_collapse else R.drawable.icon_userinfopage_expand)
                    // The click flips expanded and swaps the icon, then refreshes the whole
                    // adapter. For example, a false value becomes true, and the rebind below adds
                    // item.list instead of item.previewList.
                    ViewsUtil.setThrottledClickListener(holder.expandImage, View.OnClickListener {
                        if (expanded) {
                            expanded = false
                            holder.expandImage?.setImageResource(R.drawable.icon_userinfopage_expand)
                        } else {
                            holder.expandImage?.setImageResource(R.drawable.icon_userinfopage_collapse)
                            expanded = true
                        }
                        notifyDataSetChanged()
                    })


                    // Clearing before adding keeps the nested list from growing on each rebind.
                    holder.adapter?.clearItems()
                    if (expanded) {
                        holder.adapter?.addItems(item.list)
                    } else {
                        holder.adapter?.addItems(item.previewList)
                    }
                    holder.adapter?.notifyDataSetChanged()
                }
            }
            is GiftListGroupHolder -> {
                //GiftListGroupHolder
                if (item is ProfileUserReceiveList) {
                    // All the gift-row work, including its click wiring, is done in bindGiftList.
                    holder.bindGiftList(item)
                }
            }
            is AuthenticationViewholder -> {
                //AuthenticationViewholder
                if (item is AuthenticationEntity) {
                    // The seven certification and video fields are passed straight through. All
                    // display logic lives in ProfileAuthenticationView.
                    holder.authenticationView?.showAuthItems(item.phoneCert, item.zhimaCert,
                        item.cpCert, item.videoCert, item.videoStatus, item.videoURL, item.previewVideoURL)
                }
            }
            is PersonalInfoViewHolder -> {
                //PersonalInfoViewHolder
                if (item is PersonalInfoEntity) {
                    val personalInfoList = item.personalInfoList
                    // The entity list is handed over as it is, and the layout builds its own rows
                    // from it.
                    holder.infoLayout?.setEntities(personalInfoList)

                    // status view
                    when (item.fillInfoStatus) {
                        1 -> { // 未被邀请去填写
                            // Status 1 shows colored text with a red icon. Its click goes through
                            // clickWithTrigger, runs the profile callback and then reports an
                            // access point.
                            holder.statusView?.visibility = View.VISIBLE
                            holder.statusView?.textColorResource = R.color.color_ff2e7f
                            holder.statusView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_other_profile_lookover_red, 0, 0, 0)
                            // The text is formatted with a pronoun chosen from item.gender. If
                            // statusView is null, the whole chain is skipped.
                            holder.statusView?.text = holder.statusView?.context?.let { context: Context ->
                                context.getString(R.string.recommend_fill_info_status_not_invite, GenderUtils.getPronoun(item.gender))
                            }
                            holder.statusView?.clickWithTrigger {
                                listener?.onViewProfileClick()
                                AccessPointReporter.create()
                                    .setResourceKey("interestingdate")
                                    .setAccessPoint(231)
                                    .setAccessPointDesc("想看Ta更多资料按钮点击")
                                    .report()
                            }
                            // 被曝光
                            if (!exposed) {
                                // Guarded by exposed, so later rebinds, such as those from the
                                // expand toggle's notifyDataSetChanged, do not report again.
                                AccessPointReporter.create()
                                    .setResourceKey("interestingdate")
                                    .setAccessPoint(230)
                                    .setAccessPointDesc("想看Ta更多资料按钮曝光")
                                    .report()
                                exposed = true
                            }
                        }
                        2 -> { // 已被邀请去填写
                            holder.statusView?.visibility = View.VISIBLE
                            holder.statusView?.textColorResource = R.color.color_999999
                            holder.statusView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_other_profile_lookover_grey, 0, 0, 0)
                            holder.statusView?.text = holder.statusView?.context?.let { context: Context ->
                                context.getString(R.string.recommend_fill_info_status_invited, GenderUtils.getPronoun(item.gender))
                            }
                            // Drops any listener set through setOnClickListener on an earlier
                            // bind, so a holder reused from status 1 stops calling back.
                            holder.statusView?.setOnClickListener(null)
                        }
                        else -> { // 其它，不显示状态TextView
                            // Any status other than 1 or 2 hides the status text completely.
                            holder.statusView?.visibility = View.GONE
                        }
                    }

                    // edit view
                    holder.editView?.visibility = if (editable) View.VISIBLE else View.GONE
                    // The click is wired on every bind even when the edit view is hidden.
                    // Visibility alone decides whether it can be tapped.
                    holder.editView?.clickWithTrigger {
                        listener?.onEditInfoClick()
                    }
                }
            }
            is ChooseViewHolder -> {
                //ChooseViewHolder
                if (item is ProfileChooseEntity) {
                    // The text is replaced on every bind, and the edit view follows the shared
                    // editable flag just like the personal-info row.
                    holder.contentView?.text = item.objectInfoStr
                    holder.editView?.visibility = if (editable) View.VISIBLE else View.GONE
                    holder.editView?.clickWithTrigger {
                        listener?.onChooseEditClick()
                    }
                }
            }
            is FriendshipDeclarationViewHolder -> {
                //FriendshipDeclarationViewHolder
                if (item is FriendshipDeclarationEntity) {
                    // Only the text is set here. This row has no click handling.
                    holder.contentView?.text = item.introduction
                }
            }
            is ForbiddenForeverViewHolder, is LogoutViewHolder, is BlackMeViewHolder -> {
                //ForbiddenForeverViewHolder
                //LogoutViewHolder
                //BlackMeViewHolder
                if (item is ForbiddenForeverEntity || item is LogoutEntity) {
                    // Item views inflated with their parent already carry layout params, which
                    // this branch changes in place.
                    val layoutParams = holder.itemView.layoutParams
                    layoutParams.height = DensityUtils.getScreenHeight(BaseApplication.getAppContext()) -
                        DensityUtils.getStatusBarHeight(BaseApplication.getAppContext()) -
                        DensityUtils.dp2px(BaseApplication.getAppContext(), 69f)
                    // The params are assigned back so the view picks up the new height.
                    holder.itemView.layoutParams = layoutParams
                }
            }
            else -> {
            }
        }

    }

    /**
     * Replaces any earlier listener. Until this is called, every click callback is dropped.
     */
    fun setListener(listener: OtherProfileItemClickListener) {
        this.listener = listener
    }


    /**
     * texts and colors are filled in pairs so that index i of each belongs together, and each text
     * is colored by its matching entry. Age always comes first, then optional city and height,
     * each followed by a separator, and the marital state comes last with no separator after it.
     */
    fun buildHeadInfo(item: ProfileHead): SpannableStringBuilder {
        val texts = ArrayList<String>()
        val colors = ArrayList<Int>()
        //进行分割
        texts.add(ResourceUtil.getFormattedString(R.string.age_unit, item.age))
        colors.add(ResourceUtil.getColor(R.color.color_999999))

        texts.add(" I ")
        colors.add(ResourceUtil.getColor(R.color.color_d8d8d8))

        if (!TextUtils.isEmpty(item.workCityStr)) {
            texts.add(item.workCityStr.toString())
            colors.add(ResourceUtil.getColor(R.color.color_999999))
            texts.add(" I ")
            colors.add(ResourceUtil.getColor(R.color.color_d8d8d8))
        }

        // A height of -1 counts as unknown even when heightStr is present.
        if (!TextUtils.isEmpty(item.heightStr) && item.height != -1) {
            texts.add(item.heightStr.toString())
            colors.add(ResourceUtil.getColor(R.color.color_999999))
            texts.add(" I ")
            colors.add(ResourceUtil.getColor(R.color.color_d8d8d8))
        }

        // When the marital state is missing, the separator left after the last part added is
        // removed. For example, with only age and city, [age, " I ", city, " I "] becomes age |
        // city.
        if (!TextUtils.isEmpty(item.marryStateStr) && item.marryState != -1) {
            texts.add(item.marryStateStr.toString())
            colors.add(ResourceUtil.getColor(R.color.color_999999))
        } else {
            // Age and its separator are always added first, so this list is never empty here and
            // its last entry is always a separator.
            if (texts.isNotEmpty()) {
                texts.removeAt(texts.size - 1)
                colors.removeAt(colors.size - 1)
            }
        }
        return StringDesignUtil.buildColoredTextFromList(texts, colors)
    }

    /**
     * Every callback is called through the nullable listener. onBlindStateClick receives the
     * item's liveType, not a list position.
     */
    interface OtherProfileItemClickListener {
        fun onEditInfoClick()
        fun onChooseEditClick()
        fun onGiftListClick()
        fun onViewProfileClick()
        fun onMomentsClick()
        fun onBannerClick(position: Int, urls: List<String>?)
        fun onBlindStateClick(position: Int)
    }

    /**
     * Views are looked up once for each holder. blindStateView stays null until the stub is first
     * inflated during a live-type bind.
     */
    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val defaultImage: ImageView? = itemView.findViewById(R.id.iv_default)
        val banner: ZAAutoScrollBanner? = itemView.findViewById(R.id.vertical_viewPager)
        val pageNumberView: TextView? = itemView.findViewById(R.id.tv_page_number)
        val blindStub: ViewStub? = itemView.findViewById(R.id.view_sub_blind_state)
        var blindStateView: BlindStateView? = null
        val talrerenIdView: TextView? = itemView.findViewById(R.id.tv_talreren_id)
        val beautifulNumLayout: LinearLayout? = itemView.findViewById(R.id.layout_beautiful_num)
        val labelView: OtherProfileDecorationLayout? = itemView.findViewById(R.id.other_profile_label_view)
        val descView: TextView? = itemView.findViewById(R.id.tv_des)

        init {
            val indicator = itemView.findViewById<LinearLayout>(R.id.indicators)
            // The banner is set up once for each holder. Its built-in indicator is hidden because
            // pageNumberView shows the position instead.
            banner?.setRatioEnabled(true)
            banner?.setRadio(1f)
            banner?.hideIndicator()

            // The default image must sit in a ConstraintLayout, or this cast throws. It is then
            // made as tall as the screen.
            val layoutParams = defaultImage?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = ScreenUtils.getScreenHeight()
            defaultImage?.layoutParams = layoutParams
        }
    }

    inner class TopGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView? = itemView.findViewById(R.id.xr_top_gift_rank)
        /**
         * Each holder creates its own adapter, so recycled rows never share a nested list.
         */
        val adapter = TopGiftInfoAdapter()

        init {
            // A vertical list. FixOOBLinearLayoutManager is used in place of the plain
            // LinearLayoutManager.
            recyclerView?.layoutManager = FixOOBLinearLayoutManager(recyclerView?.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView?.adapter = adapter
        }
    }

    inner class TrendsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView? = itemView.findViewById(R.id.trends_recyclerView)
        val countView: TextView? = itemView.findViewById(R.id.tv_trends_count)
        /**
         * The moments strip scrolls horizontally, and its items are replaced on each bind of the
         * trends row.
         */
        val adapter = TrendsAdapter()

        init {
            recyclerView?.layoutManager = FixOOBLinearLayoutManager(recyclerView?.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            recyclerView?.adapter = adapter
        }
    }

    inner class PersonalInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val infoLayout: PersonalInfoLayout? = itemView.findViewById(R.id.layout_profile_personal_info)
        val statusView: TextView? = itemView.findViewById(R.id.tv_fill_info_status)
        val editView: TextView? = itemView.findViewById(R.id.tv_edit)
    }

    inner class ChooseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView? = itemView.findViewById(R.id.tv_content)
        val editView: TextView? = itemView.findViewById(R.id.tv_edit)
    }

    inner class AuthenticationViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val authenticationView: ProfileAuthenticationView? = itemView.findViewById(R.id.profile_authentication_view)

        init {
            val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        }
    }

    inner class BlindGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView? = itemView.findViewById(R.id.xr_blind_group)
        val expandImage: ImageView? = itemView.findViewById(R.id.iv_expand)
        val countView: TextView? = itemView.findViewById(R.id.tv_trends_count)
        /**
         * This holder's adapter receives either the full group list or the preview list, depending
         * on the shared expanded flag.
         */
        val adapter = BlindGroupAdapter()

        init {
            recyclerView?.layoutManager = FixOOBLinearLayoutManager(recyclerView?.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView?.adapter = adapter
        }
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ForbiddenForeverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class LogoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class BlackMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FriendshipDeclarationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView? = itemView.findViewById(R.id.tv_content)
    }

    /**
     * Shows a horizontal gift list, or a text hint when the list is empty, plus a guard avatar
     * with a frame image that changes when there is no avatar.
     */
    inner class GiftListGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView? = itemView.findViewById(R.id.gift_list_recyclerView)
        val emptyTipsView: TextView? = itemView.findViewById(R.id.tv_empty_tips)
        val guardAvatar: ImageView? = itemView.findViewById(R.id.iv_guard_avatar)
        val guardAvatarMask: ImageView? = itemView.findViewById(R.id.iv_guard_avatar_mask)
        val guardRankBg: View? = itemView.findViewById(R.id.bg_guard_rank)

        val adapter = GiftListAdapter()

        init {
            recyclerView?.layoutManager = FixOOBLinearLayoutManager(recyclerView?.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            recyclerView?.adapter = adapter
            recyclerView?.run {
                // Added in init so each holder gets the decoration only once, because adding it
                // during bind would stack them. Color 0 is fully transparent, so the divider only
                // adds 14dp of space between items.
                addItemDecoration(VerticalDividerItemDecoration.Builder(context)
                    .color(0)
                    .size(DensityUtils.dp2px(context, 14f)).build())
            }
        }

        /**
         * The rank background's click listener is set on every call. Exactly one of the hint and
         * the list is visible afterwards.
         */
        fun bindGiftList(list: ProfileUserReceiveList?) {
            ViewsUtil.setThrottledClickListener(guardRankBg, View.OnClickListener {
                listener?.onGiftListClick()
            })

            if (list?.list.isNullOrEmpty()) {
                emptyTipsView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                // A null entity falls back to gender 0 when choosing the pronoun for the hint.
                emptyTipsView?.text = BaseApplication.getAppContext().getString(R.string.other_profile_empty_gift_tips, GenderUtils.getPronoun(list?.gender ?: 0))

            } else {
                emptyTipsView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE

                // The items are replaced only in the non-empty branch. In the empty branch the
                // hidden list keeps its old items.
                adapter.clearItems()
                adapter.addItems(list?.list)
                adapter.notifyDataSetChanged()
            }
            // Runs in both branches, so the guard frame and avatar always match the current
            // entity, even when the gift list is empty.
            loadGuardAvatar(list?.guardRankUserResult?.avatar)
        }

        /**
         * A null or empty URL shows the empty frame and hides the avatar while keeping its space.
         * Otherwise the URL is cropped to a 28dp square, 84px at density 3, before loading.
         */
        fun loadGuardAvatar(url: String?) {
            if (url.isNullOrEmpty()) {
                guardAvatarMask?.imageResource = R.drawable.img_xiangqin_guard_empty
                guardAvatar?.visibility = View.INVISIBLE
            } else {
                guardAvatarMask?.imageResource = R.drawable.img_xiangqin_guard
                guardAvatar?.visibility = View.VISIBLE
                ImageLoaderUtil.loadAvatar(guardAvatar, PhotoUrlUtils.cropSquare(url, DensityUtils.dp2px(BaseApplication.getAppContext(), 28f)))
            }
        }
    }

    companion object
}
