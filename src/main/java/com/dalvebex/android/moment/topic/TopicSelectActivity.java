/*
 * Lets the user choose a topic from a paged list and returns it to the caller. The caller's
 * current topic id is injected from the intent and marked as selected in the adapter.
 * TopicPresenter loads pages and reports back through the TopicView callbacks. A refresh, a reload
 * or page 1 clears the accumulated list, and later pages are appended to it. Tapping an item
 * returns it under "topic_entity" with RESULT_OK and closes the screen.
 */
package com.dalvebex.android.moment.topic;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.dalvebex.android.moment.topic.adapter.TopicSelectAdapter;
import com.dalvebex.android.moment.topic.presenter.TopicPresenter;
import com.dalvebex.android.moment.topic.view.TopicView;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TopicSelectActivity extends BaseWhiteTitleActivity implements TopicView {

    /**
     * Filled by ARouter injection in init; it must be set before bindListener hands it to the
     * adapter as the selected topic.
     */
    public long topicId = 0L;

    public DragRecyclerView recyclerView;
    /**
     * Page counter used when topics arrive: page 1 replaces the list, and any higher page appends
     * to it.
     */
    public int page = 1;
    public List<TopicEntity> topics = new ArrayList<>();

    public TopicSelectAdapter adapter;
    public TopicPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_topic_select;
    }

    @Override
    public void findViews() {
        recyclerView = (DragRecyclerView) find(R.id.rv_topic);
    }

    @Override
    public void init() {
        super.init();
        // Runs the generated injector, which copies the "topicId" extra into topicId.
        ARouter.getInstance().inject(this);
        setTitle(R.string.moment_select_topic);
        adapter = new TopicSelectAdapter();
        presenter = new TopicPresenter(this);
    }

    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        requestTopics();
    }

    public final void requestTopics() {
        presenter.loadTopics();
    }

    @Override
    public void bindListener() {
        adapter.setOnItemClickListener(new TopicSelectAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(@NotNull TopicEntity item) {
                Intent intent = new Intent();
                intent.putExtra("topic_entity", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Marks the caller's current topic; 0 when no "topicId" extra was sent.
        adapter.setSelectedTopicId(topicId);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Increments the page before requesting, so results arriving with page 3 are
                // appended after pages 1 and 2.
                page++;
                requestTopics();
            }

            @Override
            public void onRefresh() {
                page = 1;
                requestTopics();
            }
        });
    }

    /**
     * Stops the loading indicator and enables load-more only when the server reports another page.
     */
    @Override
    public void showTopics(ArrayList<TopicEntity> topicEntityArrayList, boolean hasNext) {
        recyclerView.stopLoading();
        recyclerView.setLoadMoreEnable(hasNext);
        // For example, after a refresh sets page to 1, the old entries are cleared before the new
        // results are added; for page 2, they are appended.
        if (page == 1) {
            topics.clear();
        }
        topics.addAll(topicEntityArrayList);
        // The whole accumulated list is passed each time, not just the new page.
        adapter.replaceData(topics);
    }

    @Override
    public void showNetErrorView() {
        recyclerView.stopLoading();
        super.showNetErrorView();
    }

    @Override
    public void showEmptyView() {
        // Only stops loading; it shows no placeholder of its own.
        recyclerView.stopLoading();
    }

    /**
     * Re-enables load-more, which an earlier last page may have turned off, and restarts from page
     * 1.
     */
    @Override
    public void onReload() {
        super.onReload();
        recyclerView.setLoadMoreEnable(true);
        page = 1;
        requestTopics();
    }
}
