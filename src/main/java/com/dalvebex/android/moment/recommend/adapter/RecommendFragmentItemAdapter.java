/*
 * Feeds a mixed recommend list in which each entry's showType selects its row: a moment, a
 * horizontal topic strip, an auto-scrolling banner, or an empty or network-error placeholder.
 * setMoments rebuilds items in a fixed order: banner, then topic strip, then moments. setBanner
 * and showNoMomentEntry edit the list in place, first removing entries of a given showType and
 * then adding the new one. The topic strip is one RecyclerView, created lazily and shared by every
 * topic row. source, set by the owner, chooses each moment layout's source, the banner padding and
 * the banner access-point source.
 */
package com.dalvebex.android.moment.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.banner.BannerAccessPointListener;
import com.dalvebex.android.common.banner.NewBannerUtil;
import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.widget.HorizontalItemDecoration;
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.base.BaseMomentListAdapter;
import com.dalvebex.android.moment.base.BaseMomentViewHolder;
import com.dalvebex.android.moment.callback.OnMomentActionListenerAdapter;
import com.dalvebex.android.moment.entity.BaseMomentItemEntity;
import com.dalvebex.android.moment.entity.HotTopicListEntity;
import com.dalvebex.android.moment.entity.MomentBannerListEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.NoMomentEntity;
import com.dalvebex.android.moment.widget.MomentLayout;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */

public class RecommendFragmentItemAdapter extends BaseMomentListAdapter<BaseMomentItemEntity> {
    private ArrayList<BaseMomentItemEntity> items;
    private Context context;
    /**
     * Moment layouts and banner padding read this when their holders are created, so set it before
     * the list first creates rows; rows already built keep the old value.
     */
    private int source;
    private HotTopicListEntity topicEntity;
    private MomentBannerListEntity bannerEntity;

    /**
     * A single view shared by every topic row, so its adapter, layout manager and scroll state
     * last across rebinds.
     */
    private RecyclerView topicRecyclerView;
    private TopicListAdapter topicAdapter;
    private LinearLayoutManager topicLayoutManager;
    private TopicListAdapter.OnTopicClickListener topicClickListener;

    /**
     * Passed to scrollBy each time a topic row is bound.
     */
    private int topicScrollOffset = 0;
    /**
     * Must name a valid string resource before a placeholder without network error is bound,
     * because bindEmpty passes it straight to setText.
     */
    private int emptyTextRes;

    public RecommendFragmentItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setEmptyTextRes(int textRes) {
        this.emptyTextRes = textRes;
    }

    @Override
    protected List<BaseMomentItemEntity> getDataList() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isEmpty(items) || position < 0 || position >= items.size()) {
            return super.getItemViewType(position);
        }
        BaseMomentItemEntity entity = items.get(position);
        // Maps showType 1 to 4 onto view types 11 to 14, and any other showType onto 10. For
        // example, an entry with showType 3 gets type 13 and a BannerViewHolder.
        if (entity.showType == 1) {
            return 11;
        } else if (entity.showType == 2) {
            return 12;
        } else if (entity.showType == 3) {
            return 13;
        } else if (entity.showType == 4) {
            return 14;
        } else {
            return 10;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 11: {
                MomentLayout itemView = new MomentLayout(context);
                itemView.setSource(source);
                itemView.setOnActionListener(new OnMomentActionListenerAdapter() {
                    @Override
                    public void onBtnAnimShown(long momentId) {
                        // Scans the whole list and sets showBtnAnim on every moment whose momentID
                        // matches, so duplicates are all marked; entries that are not moments are
                        // skipped.
                        for (BaseMomentItemEntity baseMomentItemEntity : items) {
                            if (baseMomentItemEntity instanceof MomentFullEntity) {
                                MomentFullEntity moment = (MomentFullEntity) baseMomentItemEntity;
                                if (moment.momentID == momentId) {
                                    moment.showBtnAnim = true;
                                }
                            }
                        }
                    }
                });
                return new RecommendMomentViewHolder(itemView);
            }
            case 12: {
                // the topic list view is shared; detach it from its old parent before reuse
                if (topicRecyclerView == null) {
                    initTopicList();
                } else {
                    // A view can have only one parent, so adding it to a new holder while it is
                    // still attached elsewhere would throw.
                    ViewGroup parentView = (ViewGroup) topicRecyclerView.getParent();
                    if (parentView != null) parentView.removeView(topicRecyclerView);
                }
                return new TopicViewHolder(topicRecyclerView);
            }
            case 13:
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_banner_layout, parent, false));
            case 14:
                return new NoMomentDataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_empty_layout, parent, false));
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The type is recomputed from items rather than read from the holder, so each cast below
        // relies on items still matching the layout the holder was made for.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 11: {
                ((MomentLayout) holder.itemView).bindMoment((MomentFullEntity) items.get(position));
            }
            break;
            case 12: {
                bindTopic((TopicViewHolder) holder, position);
            }
            break;
            case 13:
                bindBanner((BannerViewHolder) holder, position);
                break;
            case 14:
                bindEmpty((NoMomentDataViewHolder) holder, position);
                break;
            default:
                break;
        }

    }

    /**
     * Ignores the holder and updates the shared strip directly: the topic adapter gets this
     * entry's list and the current click listener, then the strip scrolls by the stored offset.
     */
    private void bindTopic(TopicViewHolder holder, int position) {
        HotTopicListEntity entity = (HotTopicListEntity) items.get(position);
        topicAdapter.setTopics(entity.list);
        topicAdapter.setOnTopicClickListener(topicClickListener);
        topicRecyclerView.scrollBy(topicScrollOffset,0);
    }

    private void bindBanner(BannerViewHolder holder, int position) {
        MomentBannerListEntity entity = (MomentBannerListEntity) items.get(position);
        // The click listener is replaced on each bind, so clicks reach onBannerClicked with the
        // current holder.
        holder.setOnBannerClickListener((bannerPosition, banner) -> onBannerClicked(holder, bannerPosition, banner));
        holder.bindData(entity.list);
    }

    private void onBannerClicked(BannerViewHolder holder, int bannerPosition, BannerEntity banner) {
        // Passes the click to the banner handler with the source from getBannerSource. It then
        // reports an access point of type interestingdate, key 19, with the banner's ID as a
        // string.
        NewBannerUtil.handleBannerClick(holder.itemView.getContext(), banner, getBannerSource(), 0L);
        AccessPointReporter.create().setType("interestingdate")
                .setKey(19)
                .setDesc("轮播banner点击量")
                .setExtString(banner.bannerID + "")
                .report();
    }

    /**
     * Converts source into the banner access-point source: 2 gives 8, 3 gives 9, and any other
     * value, such as 1, gives 0.
     */
    private int getBannerSource() {
        int accessPositionSource = 0;
        switch (source) {
            case 2:
                accessPositionSource = 8;
                break;
            case 3:
                accessPositionSource = 9;
                break;
        }
        return accessPositionSource;
    }

    private void bindEmpty(NoMomentDataViewHolder holder, int position) {
        NoMomentEntity entity = (NoMomentEntity) items.get(position);
        if (entity.ifShowNetworkError) {
            holder.text.setText(R.string.common_net_error);
            holder.icon.setImageResource(R.drawable.icon_common_net_error);
        } else {
            holder.text.setText(emptyTextRes);
            holder.icon.setImageResource(R.drawable.moment_friends_moment_empty);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Stores the entity for later setMoments calls, then drops any existing banner entries. A
     * non-empty list is inserted at index 0 so the banner stays on top; a null or empty one just
     * leaves the list without a banner.
     */
    public void setBanner(MomentBannerListEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        if (bannerEntity == null || CollectionUtils.isEmpty(bannerEntity.list)) {
            removeBanners();
            notifyDataSetChanged();
            return;
        }

        removeBanners();
        if (!CollectionUtils.isEmpty(bannerEntity.list)) {
            items.add(0, bannerEntity);
            notifyDataSetChanged();
        }
    }

    private void removeBanners() {
        // Iterates from the end so that removing an entry does not shift the indexes still to be
        // visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).showType == 3) {
                items.remove(i);
            }
        }
    }

    /**
     * Clears old placeholders and every moment entry (showType 1), keeping banner and topic
     * entries, then adds one placeholder at the end. Calling it twice still leaves a single
     * placeholder.
     */
    public void showNoMomentEntry(boolean ifShowError) {
        removeNoMomentEntry();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).showType == 1) {
                items.remove(i);
            }
        }
        NoMomentEntity entry = new NoMomentEntity(ifShowError);
        items.add(entry);
        notifyDataSetChanged();
    }

    private void removeNoMomentEntry() {
        if (CollectionUtils.isEmpty(items)) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).showType == 4) {
                items.remove(i);
            }
        }
    }

    public void setMoments(ArrayList<MomentFullEntity> moments) {
        // Rebuilds items from nothing: the banner first if it has entries, then the topic strip if
        // it has entries, then the moments. Any placeholder added by showNoMomentEntry is dropped.
        items.clear();
        if (bannerEntity != null && !CollectionUtils.isEmpty(bannerEntity.list)) {
            items.add(bannerEntity);
        }
        if (topicEntity != null && !CollectionUtils.isEmpty(topicEntity.list)) {
            items.add(topicEntity);
        }
        if(!CollectionUtils.isEmpty(moments)) {
            items.addAll(moments);
        }
        notifyDataSetChanged();
    }

    public void appendMoments(ArrayList<MomentFullEntity> moments) {
        int start = items.size() + 1;
        int end = start + moments.size();
        // New moments go after every existing entry, including any banner, topic strip or
        // placeholder.
        items.addAll(moments);
        a(start, end);
    }

    public List<BaseMomentItemEntity> getItems() {
        return items;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Builds the strip once: full width, content height, a horizontal LinearLayoutManager, and a
     * HorizontalItemDecoration given 15, 7 and 0 dp converted to pixels.
     */
    private void initTopicList() {
        topicRecyclerView = new RecyclerView(context);
        topicRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        topicAdapter = new TopicListAdapter(context);

        topicLayoutManager = new LinearLayoutManager(context);
        topicLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        HorizontalItemDecoration decoration = new HorizontalItemDecoration(DensityUtils.dp2px(context, 15),
                DensityUtils.dp2px(context, 7), DensityUtils.dp2px(context, 0));
        topicRecyclerView.addItemDecoration(decoration);
        topicRecyclerView.setAdapter(topicAdapter);
        topicRecyclerView.setLayoutManager(topicLayoutManager);
        topicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Forwards scrolls only while the strip is dragging or settling. scrollBy from
                // bindTopic leaves the state idle, so those offsets are not reported.
                if (topicClickListener != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    topicClickListener.onTopicScrolled(dx, dy);
                }
            }
        });
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }
    }


    private class RecommendMomentViewHolder extends RecyclerView.ViewHolder implements BaseMomentViewHolder {
        public RecommendMomentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public MomentLayout getMomentLayout() {
            return (MomentLayout) itemView;
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        ZAAutoScrollBanner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (ZAAutoScrollBanner) ViewsUtil.findView(itemView, R.id.moment_banner);

            // Auto-start is off, and bindData starts the banner once its data and listener are
            // set. It then cycles every 5000 ms with a corner radius of 4.
            banner.setAutoStart(false);
            banner.setBannerRadius(4);
            banner.setInterval(5000L);

            int padding10 = DensityUtils.dp2px(itemView.getContext(), 10);
            int padding15 = DensityUtils.dp2px(itemView.getContext(), 15);
            // Both sides get 15 dp and the top gets 10 dp. Only source 1 also gets 10 dp at the
            // bottom; every other source has no bottom padding.
            if (source == 1) {
                itemView.setPadding(padding15, padding10, padding15, padding10);
            } else {
                itemView.setPadding(padding15, padding10, padding15, 0);
            }
        }

        void bindData(List<BannerEntity> list) {
            banner.setBannerData(list);
            banner.setBannerChangedListener(new BannerAccessPointListener(list, getBannerSource()));

            banner.start();
        }

        void setOnBannerClickListener(OnBannerClickListener listener) {
            banner.setOnItemClickListener(position -> dispatchBannerClick(listener, position));
        }

        private void dispatchBannerClick(OnBannerClickListener l, int position) {
            // Looks up the clicked banner by position in the adapter's stored bannerEntity, not in
            // the list passed to bindData, so that entity's list must match the one shown.
            l.onBannerClick(position, bannerEntity.list.get(position));
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position, BannerEntity banner);
    }

    private class NoMomentDataViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView text;

        NoMomentDataViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) ViewsUtil.findView(itemView, R.id.iv_empty);
            text = (TextView) ViewsUtil.findView(itemView, R.id.tv_empty);
        }
    }
}
