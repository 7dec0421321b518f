/*
 * Shows one moment's comments as a paged list. newInstance stores the moment and member IDs,
 * MomentCommentPresenter loads 20 per page and answers through showComments, and the adapter
 * renders rows and reports clicks and praises. Deletions and praise updates broadcast the full
 * comment list keyed by moment ID, and each fragment registered for that action replaces its list
 * in syncComment when the ID matches. The init hooks depend on order: initListeners before
 * initEvents, and initEvents before initData, since each uses views or the adapter the earlier one
 * set up.
 */
package com.dalvebex.android.moment.detail;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.detail.adapter.MomentCommentAdapter;
import com.dalvebex.android.moment.detail.contract.IMomentCommentContract;
import com.dalvebex.android.moment.detail.presenter.MomentCommentPraisePresenter;
import com.dalvebex.android.moment.detail.presenter.MomentCommentPresenter;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.widget.SoftInputListenSwipeRecyclerView;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class MomentCommentFragment extends BaseFragment implements
        IMomentCommentContract.IView, MomentCommentAdapter.OnItemClickListener, View.OnClickListener, MomentCommentAdapter.OnPraiseClickListener {
    private SoftInputListenSwipeRecyclerView commentRecycler;
    private MomentCommentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private long memberId;
    private long momentId;
    private MomentCommentPresenter presenter;
    private MomentCommentAdapter.OnItemClickListener onItemClickListener;
    private TextView emptyView;
    private MomentCommentPraisePresenter praisePresenter;
    /**
     * The page most recently requested, starting at 1; showComments reads it to choose between
     * replacing and appending.
     */
    private int page = 1;

    private OnGetCommentListener onGetCommentListener;
    private MomentCommentFragment$$BroadcastReceiver receiver;
    /**
     * The activity captured when registering, reused by unregister; it stays null if no activity
     * was attached.
     */
    private Context context;

    @Override
    public void initViews() {
        // The receiver must exist before registerReceiver hands it to LocalBroadcastManager. If no
        // activity is attached, nothing is registered and no syncs arrive.
        receiver = new MomentCommentFragment$$BroadcastReceiver(this);
        registerReceiver(this);
    }

    @Override
    public void initEvents() {
        // Missing arguments read as 0, so build the fragment with newInstance. commentRecycler
        // must already be set by initListeners.
        momentId = getArguments().getLong("moment_moment_id");
        memberId = getArguments().getLong("moment_member_id");
        adapter = new MomentCommentAdapter(getContext(), momentId, memberId);

        presenter = new MomentCommentPresenter(this);
        layoutManager = new LinearLayoutManager(getActivity());
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setAdapter(adapter);
        // Pull-to-refresh is off; further pages come through the load-more callback set in
        // initData.
        commentRecycler.setRefreshEnable(false);
        commentRecycler.setShowFooter(true);
        loadComments(page);
        praisePresenter = new MomentCommentPraisePresenter();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (commentRecycler != null) {
            commentRecycler.autoRefresh(true);
        }
    }

    public int getCommentCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public boolean isCommentEmpty() {
        return !(adapter != null && adapter.getItemCount() > 0);
    }

    private boolean isDetailPage() {
        // True for any host other than MomentDetailActivity, and inside that activity only once
        // its app bar has collapsed.
        return !(getActivity() instanceof MomentDetailActivity) || ((MomentDetailActivity) getActivity()).isAppBarCollapsed();
    }

    public void scrollToBottom() {
        if (commentRecycler == null || commentRecycler.getRecyclerView() == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            // The target is the item count itself, e.g. 5 items scroll to position 5, with offset
            // 0 pinning that row to the top.
            final int position = adapter.getItemCount();
            layoutManager.scrollToPositionWithOffset(position, 0);
            // Posted so the lookup runs after the scroll has been laid out; before that,
            // findViewByPosition can return null.
            commentRecycler.post(new Runnable() {
                @Override
                public void run() {
                    View view = layoutManager.findViewByPosition(adapter.getItemCount());
                    commentRecycler.setCurrentOperationLayout(view);
                }
            });
        }
    }

    private void loadComments(int page) {
        presenter.loadComments(momentId, page, 20, memberId);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (presenter != null &&adapter != null) {
            // Any selected context item deletes the comment the adapter recorded on long press;
            // the item itself is not checked. The result comes back through onCommentDeleted.
            presenter.deleteComment(adapter.longPressedCommentId);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here so the receiver stops reaching this fragment after it is destroyed.
        unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_fragment_moments_comment_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        commentRecycler.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadComments(page);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so page names the request in flight when
                // showComments checks it, e.g. the second load-more asks for page 3 and appends.
                page++;
                loadComments(page);
            }
        });
        adapter.setOnItemClickListener(this);
        adapter.setOnPraiseClickListener(this);
        commentRecycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Turns nested scrolling off while the list moves toward later comments (dy > 0)
                // once isDetailPage holds. In MomentDetailActivity with the app bar expanded, it
                // stays on so the scroll can reach the parent.
                commentRecycler.getRecyclerView().setNestedScrollingEnabled(!(dy > 0 && isDetailPage()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void syncComment(Bundle bundle) {
        // Accepts only bundles for this moment. A bundle without the ID reads as 0 and matches
        // only if momentId is 0 too.
        if (bundle != null && adapter != null && bundle.getLong("moment_moment_id", 0) == momentId) {
            ArrayList<CommentEntity> commentEntities = (ArrayList<CommentEntity>) bundle.getSerializable("data");
            // Empty lists are ignored, so a sync sent after the last comment is deleted leaves
            // other lists unchanged.
            if (commentEntities != null && !commentEntities.isEmpty()) {
                adapter.setComments(commentEntities);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initListeners() {
        commentRecycler = (SoftInputListenSwipeRecyclerView) findView(R.id.moment_comment_rv);
        emptyView = (TextView) findView(R.id.empty_comment_layout);
    }

    @Override
    public void showComments(ArrayList<CommentEntity> comments) {
        // Page 1 replaces the list and later pages append. An empty page 1 shows the empty view,
        // and an empty result on any page ends paging through setNoMore.
        if (!CollectionUtils.isEmpty(comments)) {
            if (page == 1) {
                adapter.setComments(comments);
            } else {
                adapter.appendComments(comments);
            }
        } else {
            if (page == 1) {
                updateEmptyView(true);
            }
        }
        commentRecycler.loadMoreComplete();
        if (CollectionUtils.isEmpty(comments)) {
            commentRecycler.setNoMore(true);
        }
        if (onGetCommentListener != null) {
            onGetCommentListener.onCommentsLoaded();
        }
    }

    @Override
    public void onCommentDeleted(long commentId) {
        if (adapter != null) {
            // Broadcasts the remaining list so every registered fragment for this moment, this one
            // included, drops the comment too.
            adapter.removeCommentById(commentId);
            Bundle bundle = new Bundle();
            bundle.putLong("moment_moment_id", momentId);
            bundle.putSerializable("data", adapter.getComments());
            BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "moment_sync_comment_data");
        }
        // A separate success broadcast goes out only for positive IDs, sent through getContext().
        if (commentId > 0) {
            BroadcastUtil.sendBroadcast(getContext(), "moment_delete_comment_success");
        }
    }

    public void addComment(CommentEntity commentEntity) {
        // Does nothing before initEvents has run or for a null comment. Unlike deletion and
        // praise, adding sends no sync broadcast.
        if (presenter != null && adapter != null) {
            if (commentEntity != null) {
                if (adapter.getItemCount() == 0) {
                    ArrayList<CommentEntity> commentsList = new ArrayList<>();
                    commentsList.add(commentEntity);
                    adapter.setComments(commentsList);
                } else {
                    adapter.addComment(commentEntity);
                }
                updateEmptyView(adapter.getItemCount() == 0);
            }
        }
    }

    private void updateEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.moment_no_comments);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moment_comment_empty, 0, 0);
            // A blank no-more text keeps the footer from showing a message under the empty view;
            // the drawable sits above the empty text.
            commentRecycler.setNoMoreText(" ");
        } else {
            emptyView.setVisibility(View.GONE);
            commentRecycler.setNoMoreText(getString(R.string.moment_nomore_loading));
        }
    }

    public void updateCommentPraise(long commentId, long momentId) {
        if (adapter != null) {
            // The momentId parameter shadows the field. The parameter goes to the adapter, while
            // the broadcast is keyed by the fragment's own moment.
            adapter.updateCommentId(commentId, momentId);

            Bundle bundle = new Bundle();
            bundle.putLong("moment_moment_id", this.momentId);
            bundle.putSerializable("data", adapter.getComments());
            BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "moment_sync_comment_data");
        }
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // Maps the presenter's loading flag onto enabling or disabling load-more.
        commentRecycler.setLoadMoreEnable(show);
    }

    public static MomentCommentFragment newInstance(long momentId, long memberId) {
        MomentCommentFragment fragment = new MomentCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("moment_moment_id", momentId);
        bundle.putLong("moment_member_id", memberId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCommentClick(View view, SendCommentInfo sendCommentInfo, CommentEntity commentEntity) {
        // With no listener set, clicks are dropped and the clicked view is not marked as the
        // current operation layout.
        if (onItemClickListener != null) {
            onItemClickListener.onCommentClick(view, sendCommentInfo, commentEntity);
            commentRecycler.setCurrentOperationLayout(view);
        }
    }

    @Override
    public void onMemberClick(long memberId, String nickname) {
        if (onItemClickListener != null) {
            onItemClickListener.onMemberClick(memberId, nickname);
        }
    }

    public void setOnItemClickListener(MomentCommentAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onPraiseClick(long momentId, long commentId, long receiverId, int status) {
        // praisePresenter is created at the end of initEvents, so praise clicks need that to have
        // run.
        praisePresenter.praiseComment(momentId, commentId, receiverId, status);
    }

    public void setOnGetCommentListener(OnGetCommentListener listener) {
        this.onGetCommentListener = listener;
    }

    public final void registerReceiver(Fragment fragment) {
        context = fragment.getActivity();
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("moment_sync_comment_data");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Unregisters only if a context was captured, then clears the receiver, so registering again
     * needs a new receiver from initViews.
     */
    public final void unregister(Object target) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Called after every comment page result, empty ones included.
     */
    public interface OnGetCommentListener {
        void onCommentsLoaded();
    }

}
