/*
 * Screen where the user types a keyword into a search bar placed in the title bar and picks a
 * friend from the results. The picked friend is returned to the calling screen. setupTitleBar, run
 * from init, builds the SearchBar and puts it in place of the title. The keyboard search action
 * and the right-hand text both call search, which passes the trimmed keyword to
 * FriendsViewModel.searchFriends. initViewData observes friends and loadFailed to switch between
 * the list and the empty or error layouts. Tapping an item sets RESULT_OK with the FriendEntity
 * under "data" and finishes.
 */
package com.dalvebex.android.moment.recommend_guest

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.widget.SearchBar
import com.dalvebex.android.moment.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.frame.widget.BaseEmptyLayout
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import kotlinx.android.synthetic.main.moment_friend_search_activity.*
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.custom.customView

class SearchActivity : BaseTitleActivity(), OnItemClickListener<FriendEntity> {

    private val mAdapter: FriendsAdapter by lazy { FriendsAdapter(this) }

    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so its LiveData keeps
     * the last results across configuration changes.
     */
    private val mViewModel: FriendsViewModel by lazy {
        ViewModelProviders.of(this).get(FriendsViewModel::class.java)
    }

    private lateinit var searchBar: SearchBar

    override fun init() {
        setBackgroundColor(R.color.white)
        setupTitleBar()
        // SOFT_INPUT_ADJUST_NOTHING keeps the layout from resizing when the keyboard opens. Dark
        // status bar text stays readable over the white title bar.
        immersionBar = ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            init()
        }
    }

    override fun findViews() {
        rv_friends.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@SearchActivity)
            // Each divider is inset 80dp on the left and 0dp on the right, and one is also drawn
            // after the last item.
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .showLastDivider()
                    .marginResId(R.dimen.dimen_80dp, R.dimen.dimen_0dp)
                    .sizeResId(R.dimen.divider_size_small)
                    .colorResId(R.color.color_eeeeee)
                    .build())
        }
    }

    override fun generateEmptyLayout(): BaseEmptyLayout {
        val emptyLayout = super.generateEmptyLayout()
        // Finds the empty layout's content and moves it from the vertical centre to 93dp below the
        // top. The cast requires its parent to be a RelativeLayout.
        val layout = emptyLayout.findViewById<View>(R.id.empty_layout) as LinearLayout
        (layout.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.CENTER_IN_PARENT)
            topMargin = 93f.dp2Px()
        }
        return emptyLayout
    }

    private fun setupTitleBar() {
        baseTitleBar.run {
            setTitleBarBackgroundColor(R.color.white)
            setLeftIcon(R.drawable.icon_back_black) { onBackPressed() }
            resetRightView()
            setRightText(R.string.search) {
                // Hides the keyboard, then searches whatever is currently typed in the bar.
                SoftInputManager.hideSoftInputFromFocus(this@SearchActivity)
                search(searchBar.getInputContent())
            }
            setRightTextColor(ContextCompat.getColor(this@SearchActivity, R.color.color_ff2e7f))
        }
        // With false, AnkoContextImpl builds the view without setting it as content. Its view is
        // the SearchBar made by customView, which is then added to the title layout by hand.
        searchBar = AnkoContextImpl(this, this, false).apply {
            customView<SearchBar> {
                setHint(R.string.search_friend)
                requestInputFocus(true)

                layoutParams = RelativeLayout.LayoutParams(org.jetbrains.anko.matchParent, 35f.dp2Px()).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    marginEnd = 12f.dp2Px()
                }

                searchListener = object : SearchBar.SearchListener {
                    override fun onSearch(content: String) {
                        search(content)
                    }
                }
            }
        }.view as SearchBar
        // Gives the bar a transition name, so a shared-element transition can match it with a view
        // of the same name on the launching screen.
        ViewCompat.setTransitionName(searchBar, "transition_view")
        // Clears the title layout so the search bar takes the title's place.
        baseTitleBar.titleLayout.removeAllViews()
        baseTitleBar.titleLayout.addView(searchBar)
    }

    override fun bindListener() {
    }

    override fun initViewData() {

        mViewModel.apply {

            // A null or empty result shows the no-friends empty layout. Otherwise the failure
            // layout is hidden and the adapter gets the whole new array.
            friends.observe(this@SearchActivity, Observer { array ->
                if (array.isNullOrEmpty()) {
                    showEmptyLayout(R.drawable.icon_search_empty, getString(R.string.no_friends_searched))
                } else {
                    hideFailureLayout()
                    mAdapter.setItems(array)
                }
            })

            // The value is ignored and any emission shows the network error layout. Because
            // loadFailed only holds true, a recreated activity gets it again on observe and shows
            // the error once more.
            loadFailed.observe(this@SearchActivity, Observer {
                showEmptyLayout(R.drawable.icon_common_net_error, getString(R.string.common_net_error))
            })
        }
    }

    private fun search(search: String?) {
        // Null or blank input shows a toast and sends no request. Otherwise the keyword is
        // trimmed, so " ab " is searched as "ab".
        if (!search.isNullOrBlank()) {
            mViewModel.searchFriends(search?.trim())
        } else {
            ToastUtils.showToast(this, R.string.plz_input_search_content)
        }
    }

    override fun onItemClick(view: View, item: FriendEntity) {
        val intent = Intent()
        // The chosen friend is returned under the "data" key with RESULT_OK, and the screen
        // closes.
        intent.putExtra("data", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the anonymous listener, which holds a reference to this activity.
        searchBar.searchListener = null
    }

    override fun getLayoutId() = R.layout.moment_friend_search_activity

    override fun isImmersionBarEnable() = false

    override fun onBackPressed() {
        // Hides the keyboard before leaving, so it does not stay open over the previous screen.
        SoftInputManager.hideSoftInputFromFocus(this)
        super.onBackPressed()
    }

    companion object
}
