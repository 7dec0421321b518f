/*
 * A feed-item view for one moment: it inflates a fixed layout and fills it from a
 * MomentFullEntity. The filled parts are the header, the text, a middle content area picked by
 * MomentsContentLayoutManager, the praise and comment counters, the topic, the tag, @-user grid
 * and a live badge. Taps become navigation, follow, chat, praise, comment and delete actions. The
 * constructor inflates, finds views, builds the presenter and wires listeners in that order;
 * callers then set source, showDelete and praiseVisible before bindData, which reads them. Every
 * handler reads the shared entity field, while praiseTargetEntity pins the moment a praise request
 * was sent for, so the asynchronous result updates and broadcasts that moment even after a rebind.
 */
package com.dalvebex.android.moment.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.banner.NewBannerUtil;
import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ScreenUtils;
import com.dalvebex.android.common.utils.ZADateUtils;
import com.dalvebex.android.common.video.widget.IAutoPlayVideoLayout;
import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.dalvebex.android.common.widget.CircleSpreadView;
import com.dalvebex.android.common.widget.textview.ExpandableTextView;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.callback.OnMomentActionListener;
import com.dalvebex.android.moment.entity.MomentContentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.presenter.MomentLayoutPresenter;
import com.dalvebex.android.moment.publish.adapter.RecommendUserAdapter;
import com.dalvebex.android.moment.utils.PraiseCountUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.view.BaseViewProxy;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.NetworkUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.widget.ProgressDrawable;
import com.talreren.im.utils.JsonUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * Serves as its own click listener for the header, counter and delete views and for the content
 * layout. As an IAutoPlayVideoLayout it exposes whatever video view the current content layout
 * holds.
 */
public class MomentLayout extends LinearLayout implements View.OnClickListener, IMomentsContentLayout.OnContentClickListener, IAutoPlayVideoLayout {

    /**
     * Sent to the detail page as moment_is_click_comment_icon. The root, expand, comment-icon,
     * text and content-action paths set it just before opening, and only the comment icon sets
     * true; the avatar paths open with whatever value it last held.
     */
    public boolean clickCommentIcon = false;
    public IMomentsContentLayout contentLayout;
    public View layoutHead;
    public ImageView imgAvatar;
    public TextView tvNickname;
    public LottieAnimationView layoutFollow;
    public ExpandableTextView tvContent;
    public FrameLayout layoutMiddle;
    public TextView tvHotTopic;
    public View layoutOperate;
    public TextView tvTime;
    public TextView tvAge;
    public TextView tvProvince;
    public View layoutPraiseIcon;
    public View layoutCommentIcon;
    public TextView tvCommentNum;
    public OnMomentActionListener actionListener;

    public ImageView praiseIcon;

    /**
     * Holds the settled praise count; tvPraiseNewNum below overlays it only while
     * playPraiseCountAnim crossfades the two.
     */
    public TextView tvPraiseNum;
    //新增加的点赞数量控件
    public TextView tvPraiseNewNum;
    public View expandCollapse;
    public ImageView genderIcon;
    public View viewCutLine;
    public ImageView deleteIcon;
    /**
     * Read only by updateDeleteVisibility, which runs inside bindData, so setShowDelete must come
     * before binding to take effect.
     */
    public boolean showDelete = false;
    public CircleSpreadView liveSpreadView;
    public TextView tvLive;

    /**
     * Read at click time by onClick, openMomentDetail, openTopicDetail and followUser, and copied
     * into the content layout during bindData; set it before bindData so the content layout
     * receives it too.
     */
    public int source;

    /**
     * Assigned by bindData (null included) and setEntity; click and result handlers read it when
     * the event fires, so after a rebind they act on the newly bound moment.
     */
    public MomentFullEntity entity;
    //最近一次发起点赞请求时绑定的动态
    private MomentFullEntity praiseTargetEntity;
    //内容的类型
    public int contentType = -1;
    /**
     * Built in initPresenter around followView; praise and follow results come back through
     * followView's callbacks, not through return values.
     */
    public MomentLayoutPresenter presenter;
    /**
     * When false, updateCommentCount hides the comment count regardless of the entity's value.
     */
    public boolean showCommentCount = true;
    /**
     * When false, updatePraise hides the praise icon and both count views.
     */
    public boolean praiseVisible = true;
    public View rootLayout;
    public GridView recommendUserGrid;
    public Context context;
    public View layoutTag;
    public TextView tvTag;

    public MomentLayout(Context context) {
        this(context, null);
    }

    public MomentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must precede initViews so findViewById finds the children, and initViews must
     * precede initPresenter and initListeners, which use those fields.
     */
    public MomentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DensityUtils.dp2px(BaseApplication.getAppContext(), 14.0f);
        this.context = context;
        inflateLayout(context);
        initViews();
        initPresenter(context);
        initListeners();
    }

    /**
     * Null when the constructing context is not a BaseView; its anonymous subclass forwards
     * presenter results to onPraiseResult and notifyFollowChanged.
     */
    public MomentsFollowView followView;

    /**
     * 初始化关注部分的Presenter实现
     *
     * @param context
     */
    public void initPresenter(Context context) {
        if (context instanceof BaseView) {
            followView = new MomentsFollowView((BaseView) context) {
                /**
                 * 修改点赞
                 *
                 * @param praiseType 点赞类型
                 */
                @Override
                public void onPraiseChanged(int praiseType) {
                    // onPraiseResult treats this value as a praise type: 0 removes a praise, any
                    // other value adds one.
                    MomentLayout.this.onPraiseResult(praiseType);
                }

                /**
                 * 关注、聊天回调
                 */
                @Override
                public void onFollowChanged() {
                    // Forwards the presenter's follow or chat result to the action listener
                    // through notifyFollowChanged.
                    MomentLayout.this.notifyFollowChanged();
                }
            };
        }
        // Created either way, so with a non-BaseView context the presenter receives a null view.
        presenter = new MomentLayoutPresenter(followView);
    }

    /**
     * 加载布局并设置默认的布局参数
     *
     * @param context
     */
    public void inflateLayout(Context context) {
        // Inflates into this view, so this LinearLayout becomes the parent of the layout's root;
        // later findViewById calls depend on it.
        LinearLayout.inflate(context, R.layout.moment_layout_moments_common_item, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; bindData switches to VISIBLE for an entity or GONE for null.
        setVisibility(INVISIBLE);
        ProgressDrawable drawable = new ProgressDrawable();
        //绑定动画的回调
        drawable.setCallback(this);
    }


    public MomentFullEntity getEntity() {
        return entity;
    }

    public void setEntity(MomentFullEntity entity) {
        this.entity = entity;
    }

    public void setPraiseVisible(boolean show) {
        praiseVisible = show;
    }

    /**
     * 绑定Feed流的视频动画view
     */
    @Override
    public IShortVideoView getVideoView() {
        // Returns the content view only when it implements IShortVideoView; with no content
        // layout, no view, or a non-video view the auto-play code gets null.
        if (contentLayout != null && contentLayout.getLayoutView() != null && contentLayout.getLayoutView() instanceof IShortVideoView) {
            return (IShortVideoView) contentLayout.getLayoutView();
        }
        return null;
    }

    @Override
    public boolean isFullyVisible() {
        // False without a content layout; otherwise the full-visibility check applies to the
        // middle content view, not to the whole item.
        return contentLayout != null && contentLayout.getLayoutView() != null && ViewsUtil.isFullyVisible(contentLayout.getLayoutView());
    }

    @Override
    public boolean canAutoPlay() {
        // contentType starts at -1 and bindData sets it from getContentLayoutType only when photos
        // exist or type is 3 or 4; only the value -4 allows auto play.
        return contentType == -4;
    }

    /**
     * Bridges a BaseView to this layout so the presenter can report praise and follow results; the
     * layout supplies the two abstract methods.
     */
    public abstract static class MomentsFollowView extends BaseViewProxy {

        public MomentsFollowView(BaseView view) {
            super(view);
        }

        /**
         * 更新点赞数量
         *
         * @param praiseCount
         */
        public abstract void onPraiseChanged(int praiseCount);

        public abstract void onFollowChanged();
    }

    /**
     * 初始化子组件
     */
    public void initViews() {
        // All IDs come from moment_layout_moments_common_item inflated earlier; calling this
        // before inflateLayout leaves every field null.
        rootLayout = findViewById(R.id.root_layout);
        layoutHead = findViewById(R.id.layout_head);
        imgAvatar = findViewById(R.id.img_avatar);
        tvNickname = findViewById(R.id.tv_nickname);
        layoutFollow = findViewById(R.id.layout_follow);
        tvContent = findViewById(R.id.expandable_tv_moments_content);
        expandCollapse = findViewById(R.id.expand_collapse);
        layoutMiddle = findViewById(R.id.layout_middle);
        tvHotTopic = findViewById(R.id.tv_hot_topic_label);
        layoutOperate = findViewById(R.id.layout_operate);
        tvTime = findViewById(R.id.tv_time);
        tvAge = findViewById(R.id.tv_age);
        tvProvince = findViewById(R.id.tv_province);
        praiseIcon = findViewById(R.id.lav_praise);
        tvPraiseNum = findViewById(R.id.tv_praise_num);
        tvPraiseNewNum = findViewById(R.id.tv_praise_new_num);
        layoutPraiseIcon = findViewById(R.id.layout_praise_icon);
        layoutCommentIcon = findViewById(R.id.layout_comment_icon);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        genderIcon = findViewById(R.id.gender_iv);
        viewCutLine = findViewById(R.id.view_cut_line);
        deleteIcon = findViewById(R.id.tv_delete);
        liveSpreadView = findViewById(R.id.csv_live);
        tvLive = findViewById(R.id.tv_live);
        recommendUserGrid = findViewById(R.id.rv_recommend_user);
        layoutTag = findViewById(R.id.layout_tag);
        tvTag = findViewById(R.id.tv_tag);
    }

    /**
     * 判断中间的内容布局，是否正常显示
     *
     * @param context 显示对应的内容布局
     */
    public void initContentLayout(Context context) {
        //获取ContentLayout类型
        contentLayout = MomentsContentLayoutManager.createContentLayout(context, contentType);
        // A fresh content layout is created on each call. Only when it and its view are non-null
        // is the middle frame emptied and refilled, with this view as its click listener.
        if (contentLayout != null && contentLayout.getLayoutView() != null) {
            layoutMiddle.removeAllViews();
            layoutMiddle.addView(contentLayout.getLayoutView());
            contentLayout.setOnClickListener(this);
        }
    }

    /**
     * 处理所有的点击
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; all views registered in initListeners land here.
        if (v.getId() == R.id.root_layout) {
            // With source 6, taps on the card body do nothing.
            if (source != 6) {
                clickCommentIcon = false;
                openMomentDetail();
            }
        } else if (v.getId() == R.id.layout_follow) {
            //聊天声明📣
            if (entity.btFlag == 2) {
                // btFlag 2 opens chat and 1 follows; other values ignore the tap, matching
                // updateFollowButton, which shows the button only for 1 and 2.
                openChat();
            } else if (entity.btFlag == 1) {
                followUser();
            }
        } else if (v.getId() == R.id.layout_head) {
            // Taps on the header background are consumed with no action; its child views have
            // their own branches below.
            return;
        } else if (v.getId() == R.id.img_avatar
                || v.getId() == R.id.tv_nickname
                || v.getId() == R.id.tv_age
                || v.getId() == R.id.tv_province
                || v.getId() == R.id.gender_iv) {
            // Order of checks: a non-zero anchorId with an Activity context opens the live room;
            // then the user's own moment opens detail; then sources 4 and 5 open detail; else the
            // profile. Example: anchorId 0, another user's moment, source 2 reaches openProfile.
            if (entity.anchorId != 0 && context != null && context instanceof Activity) {
                ActivitySwitchUtils.openLiveProvider(((Activity) context), this.entity.anchorId, this.entity.liveType, 13);
            } else if (entity.memberID == AccountManager.getInstance().getUserId()) {
                openMomentDetail();
            } else if (source == 4
                    || source == 5) {
                openMomentDetail();
            } else {
                openProfile(this.entity);
            }
        } else if (v.getId() == R.id.tv_hot_topic_label) {
            openTopicDetail();
        } else if (v.getId() == R.id.layout_praise_icon || v.getId() == R.id.tv_praise_num) {
            // The icon and the count text both toggle the praise, so either target works.
            togglePraise();
        } else if (v.getId() == R.id.expand_collapse) {
            if (source != 6) {
                clickCommentIcon = false;
                openMomentDetail();
            }
        } else if (v.getId() == R.id.layout_comment_icon) {
            if (source != 6) {
                // Outside source 6 the comment icon opens detail with the comment flag set; in
                // source 6 it asks the listener to send a comment directly.
                clickCommentIcon = true;
                openMomentDetail();
            } else if (actionListener != null) {
                actionListener.onCommentSend(this, new SendCommentInfo(entity.momentID, entity.memberID));
            }
        } else if (v.getId() == R.id.tv_delete) {
            deleteMoment();
        }
    }

    public final void deleteMoment() {
        // The network check runs first, so without a connection neither the state checks nor the
        // listener are reached.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.no_network_connected));
            return;
        }
        // publishState 2 only shows the publishing toast and never reaches the listener.
        if (entity.publishState == 2) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.moment_is_publishing));
            return;
        } else if (entity.publishState == 1) {
            // publishState 1 with a non-positive momentID reports onDelete and stops here; with a
            // positive id it falls through to the same call below.
            if (entity.momentID <= 0) {
                if (actionListener != null) {
                    actionListener.onDelete(entity.momentID);
                }
                return;
            }
        }
        if (actionListener != null) {
            actionListener.onDelete(entity.momentID);
        }
    }

    /**
     * 绑定数据
     *
     * @param entity
     */
    public void bindData(MomentFullEntity entity) {
        // Stored before the null check so handlers see null after binding null; the helpers below
        // read this field, not only the parameter.
        this.entity = entity;
        if (entity == null) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        long userId = entity.memberID;
        //当前登陆的用户ID
        long loginUserId = AccountManager.getInstance().getUserId();
        int fromMemberType = userId < loginUserId ? -1 : (userId == loginUserId ? 0 : 1);
        //展示头像部分
        loadAvatar(entity);
        tvNickname.setText(entity.nickname);
        // gender 0 picks the male icon; every other value picks the female one.
        if (entity.gender == 0) {
            genderIcon.setImageResource(R.drawable.icon_male);
        } else {
            genderIcon.setImageResource(R.drawable.icon_female);
        }
        // Follow button, delete icon, the hook and the comment count are updated before the
        // deleted check, so a deleted moment still shows its header and comment count.
        updateFollowButton(entity.btFlag);
        updateDeleteVisibility();
        onBindEntity(entity);
        updateCommentCount(entity);
        // A deleted moment hides text, middle, topic and operation rows and returns, so topic,
        // praise, @-users, tag, time and live steps below do not run for it.
        if (entity.hasDeleted) {
            tvContent.setVisibility(View.GONE);
            layoutMiddle.setVisibility(View.GONE);
            tvHotTopic.setVisibility(View.GONE);
            layoutOperate.setVisibility(View.GONE);
            return;
        } else {
            tvContent.setVisibility(View.VISIBLE);
            layoutMiddle.setVisibility(View.VISIBLE);
            tvHotTopic.setVisibility(View.VISIBLE);
            layoutOperate.setVisibility(View.VISIBLE);
        }
        // Null or empty content hides the text view instead of showing a blank row.
        if (TextUtils.isEmpty(entity.content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(entity.content);
        }
        // Photos force a content layout; without photos only types 4 and 3 get one, and every
        // other type hides the middle frame. The source is passed after bindContent.
        if (CollectionUtils.isNotEmpty(entity.photos)) {
            layoutMiddle.setVisibility(View.VISIBLE);
            contentType = MomentsContentLayoutManager.getContentLayoutType(entity);
            initContentLayout(getContext());
            if (contentLayout != null) {
                contentLayout.bindContent(entity);
                contentLayout.setSource(source);
            }
        } else {
            if (entity.type == 4 ||
                    entity.type == 3) {
                contentType = MomentsContentLayoutManager.getContentLayoutType(entity);
                layoutMiddle.setVisibility(View.VISIBLE);
                initContentLayout(getContext());
                if (contentLayout != null) {
                    contentLayout.bindContent(entity);
                    contentLayout.setSource(source);
                }
            } else {
                layoutMiddle.setVisibility(View.GONE);
            }
        }
        //关联话题通知
        bindTopic(entity);
        // Binding never animates; the counter animation only comes from a praise result.
        updatePraise(entity, false);
        // A new adapter is built per bind from atUsersInfo; an empty or null list hides the grid.
        if (CollectionUtils.isNotEmpty(entity.atUsersInfo)) {
            recommendUserGrid.setVisibility(View.VISIBLE);
            RecommendUserAdapter adapter = new RecommendUserAdapter(entity.atUsersInfo, false, null);
            recommendUserGrid.setAdapter(adapter);
        } else {
            recommendUserGrid.setVisibility(View.GONE);
        }
        // The tag row needs a tag with a non-empty name; the click listener is replaced on every
        // bind.
        if (entity.tag != null && !TextUtils.isEmpty(entity.tag.tagName)) {
            layoutTag.setVisibility(View.VISIBLE);
            tvTag.setText(entity.tag.tagName);
            layoutTag.setOnClickListener(view -> {
                // Jumps only when canJump is set and jumpURL is non-empty, opening a type-1 banner
                // whose extParam carries the URL; otherwise the activity-ended toast is shown.
                if (entity.tag.canJump && !TextUtils.isEmpty(entity.tag.jumpURL)) {
                    BannerEntity bannerEntity = new BannerEntity();
                    bannerEntity.bannerType = 1;
                    bannerEntity.extParam = new HashMap<>();
                    bannerEntity.extParam.put("url", entity.tag.jumpURL);
                    NewBannerUtil.openBanner(context, bannerEntity, 11);
                } else {
                    ToastUtils.showToast(getContext(), R.string.activity_end_toast);
                }
            });
        } else {
            layoutTag.setVisibility(View.GONE);
        }
        //显示时间
        tvTime.setText(ZADateUtils.formatRelativeTime(new Date(entity.publishTime)));
        // Age is shown as its raw number.
        tvAge.setText(String.valueOf(entity.age));
        tvProvince.setText(entity.provinceName);
        //显示直播
        setEntity(entity);
        // anchorId 0 hides the badge, stops the spread from repeating and clears the avatar ring;
        // any other value shows them.
        if (entity.anchorId == 0L) {
            tvLive.setVisibility(View.GONE);
            liveSpreadView.setVisibility(View.GONE);
            liveSpreadView.setRepeat(false);
            imgAvatar.setBackgroundResource(0);
        } else {
            tvLive.setVisibility(View.VISIBLE);
            liveSpreadView.setVisibility(View.VISIBLE);
            // The spread circle gets a 44dp size converted to pixels.
            liveSpreadView.setup(1, ScreenUtils.dpToPx(44f));
            // liveType 2, 3 to 5, and 9 each get their own badge text and ring; every other value
            // uses the public style.
            switch (entity.liveType) {
                case 2:
                    tvLive.setBackgroundResource(R.drawable.shape_bg_blind_state_private);
                    tvLive.setText(R.string.live_private_2);
                    liveSpreadView.setCircleDrawable(R.drawable.bg_circle_private);
                    imgAvatar.setBackgroundResource(R.drawable.bg_circle_private);
                    break;
                case 3:
                case 4:
                case 5:
                    tvLive.setBackgroundResource(R.drawable.shape_bg_blind_state_group);
                    tvLive.setText(R.string.live_group_2);
                    liveSpreadView.setCircleDrawable(R.drawable.bg_circle_group);
                    imgAvatar.setBackgroundResource(R.drawable.bg_circle_group);
                    break;
                case 9: //语音直播
                    tvLive.setBackgroundResource(R.drawable.shape_bg_blind_state_private_voice);
                    tvLive.setText(R.string.live_private_voice_2);
                    liveSpreadView.setCircleDrawable(R.drawable.bg_circle_private_voice);
                    imgAvatar.setBackgroundResource(R.drawable.bg_circle_private_voice);
                    break;
                default:
                    tvLive.setBackgroundResource(R.drawable.shape_bg_blind_state_public);
                    tvLive.setText(R.string.live_public_2);
                    liveSpreadView.setCircleDrawable(R.drawable.bg_circle_public);
                    imgAvatar.setBackgroundResource(R.drawable.bg_circle_public);
                    break;
            }
            // Started after the drawables are set so the first frame uses the right ring.
            liveSpreadView.startSpread();
        }
    }


    public final void loadAvatar(MomentFullEntity entity) {
        // 40dp is converted to pixels and passed as the requested image size along with both
        // avatar URLs.
        int overlaySize = DensityUtils.dp2px(BaseApplication.getAppContext(), 40f);
        String avatarUrl = PhotoUrlUtils.getProfileImageUrl(entity.memberID, entity.avatarURL
                , entity.checkingAvatarURL, overlaySize);
        ImageLoaderUtil.loadCircleAvatar(imgAvatar, avatarUrl, entity.gender);
    }

    /**
     * Empty hook called from bindData after the follow and delete updates and before the deleted
     * check; a subclass can override it for extra binding.
     */
    public void onBindEntity(MomentFullEntity entity) {

    }

    public final void updateCommentCount(MomentFullEntity entity) {
        if (hasEntity()) {
            // hasEntity checks the field while the count comes from the parameter. A formatted "0"
            // or null becomes empty text, so zero comments show as the bare icon; a negative count
            // hides the view.
            if (showCommentCount && entity.commentCount >= 0) {
                tvCommentNum.setVisibility(View.VISIBLE);
                String commentCount = PraiseCountUtils.formatPraiseCount(entity.commentCount);
                if (commentCount == null || "0".equals(commentCount)) {
                    commentCount = "";
                }
                tvCommentNum.setText(commentCount);
            } else {
                tvCommentNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理关注和私聊📣
     *
     * @param btFlag
     */
    public final void updateFollowButton(int btFlag) {
        // With no entity or a zero memberID nothing changes. btFlag 3 or the user's own moment
        // hides the button; 1 shows it at frame 0; other values leave visibility as it was.
        if (entity != null && entity.memberID != 0L) {
            if (btFlag != 3 && entity.memberID != AccountManager.getInstance().getUserId()) {
                if (btFlag == 1) {
                    layoutFollow.setVisibility(VISIBLE);
                    layoutFollow.setProgress(0);
                } else if (btFlag == 2) {
                    layoutFollow.setVisibility(VISIBLE);
                    // The flag is cleared before playing, so a later bind of the same entity jumps
                    // to the last frame instead of replaying.
                    if (entity.showBtnAnim) {
                        entity.showBtnAnim = false;
                        layoutFollow.playAnimation();
                    } else {
                        layoutFollow.setProgress(1);
                    }
                }
            } else {
                layoutFollow.setVisibility(GONE);
            }
        }
    }

    public void updatePraise(MomentFullEntity entity, boolean shouldAnimator) {
        // Either praiseVisible false or no bound entity hides all three praise views.
        if (praiseVisible && hasEntity()) {
            layoutPraiseIcon.setVisibility(VISIBLE);
            tvPraiseNum.setVisibility(View.VISIBLE);
            tvPraiseNewNum.setVisibility(View.VISIBLE);
            String praiseCount = PraiseCountUtils.formatPraiseCount(entity.praiseCount);
            // A formatted "0" or empty string becomes empty text, so zero praises show the icon
            // alone.
            if (TextUtils.isEmpty(praiseCount) || "0".equals(praiseCount)) {
                praiseCount = "";
            }
            // A negative count hides both numbers but keeps the icon.
            if (entity.praiseCount >= 0) {
                if (!shouldAnimator) {
                    tvPraiseNum.setVisibility(View.VISIBLE);
                    tvPraiseNum.setText(praiseCount);
                    tvPraiseNewNum.setVisibility(View.GONE);
                } else {
                    // Both texts receive the new count and the new view fades in over the old.
                    // Example: a first praise moves 0 to 1; the old view held blank text, so it is
                    // made INVISIBLE rather than fading, keeping its space.
                    if (entity.praiseCount == 1) {
                        tvPraiseNum.setVisibility(View.INVISIBLE);
                    } else {
                        tvPraiseNum.setVisibility(View.VISIBLE);
                    }
                    tvPraiseNewNum.setVisibility(View.VISIBLE);
                    tvPraiseNum.setText(praiseCount);
                    tvPraiseNewNum.setText(praiseCount);
                    playPraiseCountAnim();
                    showPraised();
                }
            } else {
                tvPraiseNum.setVisibility(View.GONE);
                tvPraiseNewNum.setVisibility(View.GONE);
            }
            // Runs after showPraised, so the final icon and text color always follow hasPraised.
            if (entity.hasPraised) {
                praiseIcon.setImageResource(R.drawable.moment_icon_have_praised);
                tvPraiseNum.setTextColor(ContextCompat.getColor(context, R.color.color_fe5467));
            } else {
                praiseIcon.setImageResource(R.drawable.moment_icon_praise_normal);
                tvPraiseNum.setTextColor(ContextCompat.getColor(context, R.color.color_626166));
            }
        } else {
            layoutPraiseIcon.setVisibility(GONE);
            tvPraiseNewNum.setVisibility(View.GONE);
            tvPraiseNum.setVisibility(GONE);
        }
    }

    public final void playPraiseCountAnim() {
        // A 500 ms crossfade: the old count fades out while the new one fades in over it.
        ObjectAnimator oldCountAnim = ObjectAnimator.ofFloat(tvPraiseNum, "alpha", 1f, 0f);
        ObjectAnimator newCountAnim = ObjectAnimator.ofFloat(tvPraiseNewNum, "alpha", 0f, 1f);
        AnimatorSet countAnimSet = new AnimatorSet();
        countAnimSet.playTogether(oldCountAnim, newCountAnim);
        countAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skips the reset when the view has no context or the entity was cleared during
                // the animation.
                if (getContext() == null || entity == null) {
                    return;
                }
                // Restores alpha and translation so the next animation starts from rest. The count
                // is read from the field, so a rebind during the 500 ms shows the new entity's
                // count.
                tvPraiseNum.setAlpha(1);
                tvPraiseNewNum.setAlpha(0);
                tvPraiseNum.setTranslationY(0);
                tvPraiseNewNum.setTranslationY(0);
                tvPraiseNum.setVisibility(VISIBLE);
                String commentCount = PraiseCountUtils.formatPraiseCount(entity.praiseCount);
                if (TextUtils.isEmpty(commentCount) || "0".equals(commentCount)) {
                    commentCount = "";
                }
                tvPraiseNum.setText(commentCount);
                tvPraiseNewNum.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        countAnimSet.setDuration(500);
        countAnimSet.start();
    }

    public final boolean hasEntity() {
        return entity != null;
    }

    public final void showPraised() {
        praiseIcon.setImageResource(R.drawable.moment_icon_have_praised);
    }

    /**
     * 跳转到所在的Activity
     */
    public final void openTopicDetail() {
        // Navigates only for moments with a topic and never from source 7, passing the topic
        // entity and source 3.
        if (entity.hasTopic() && source != 7) {
            //跳转到具体的话题详情
            RouterManager.buildSlidePostcard("/moment/TopicDetailActivity").withInt("source", 3).withSerializable("topic_entity", entity.topic).navigation();
        }
    }

    /**
     * 处理点赞事件
     */
    public final void togglePraise() {
        // No-op without a bound entity, so no request or listener call is made.
        if (entity == null) {
            return;
        }
        if (actionListener != null) {
            // The listener hears about the tap before the request goes out, whatever its result.
            actionListener.onMomentClick(entity.momentID);
        }
        // Pins the moment so onPraiseResult applies the result to it even if the view is rebound
        // before the reply.
        praiseTargetEntity = entity;
        // Sends 0 to remove an existing praise and 1 to add one, along with the moment and author
        // ids.
        presenter.togglePraise(entity.momentID, entity.hasPraised ? 0 : 1, entity.memberID);

    }

    /**
     * 关注状态变化后通知监听者
     */
    public void notifyFollowChanged() {
        // Without an entity the follow result is dropped silently.
        if (entity == null) {
            return;
        }
        if (actionListener != null) {
            actionListener.onFollowChanged(entity.momentID);
        }
    }

    public final void followUser() {
        // A zero memberID skips both the listener and the request.
        if (entity != null && entity.memberID != 0) {
            if (actionListener != null) {
                actionListener.onFollowClick(entity.momentID);
            }
            // Goes through the presenter's static method with false and the author's id; the
            // result returns through followView.
            MomentLayoutPresenter.sendMessage(false, entity.memberID);
            // The access-point report is sent only for source 5.
            if (source == 5) {
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(421)
                        .setAccessPointDesc("个人动态页-头像右侧对用户【点赞】按钮点击")
                        .report();
            }
        }
    }

    public final void openChat() {
        // Chat is opened with entry code 3 and only for a non-zero author id.
        if (entity != null && entity.memberID != 0L) {
            ActivitySwitchUtils.openChatWithUser(entity.memberID, 3);
        }
    }

    public void stopAudio(boolean fromUserCancel) {
        // Only type-4 moments whose content layout is a ContentAudioLayout can be stopped;
        // otherwise nothing happens.
        if (entity != null && entity.type == 4) {
            if (contentLayout instanceof ContentAudioLayout) {
                ((ContentAudioLayout) contentLayout).stopPlaying(fromUserCancel);
            }
        }
    }

    /**
     * False unless a type-4 moment's audio layout reports playing.
     */
    public boolean isAudioPlaying() {
        if (entity != null && entity.type == 4) {
            if (contentLayout instanceof ContentAudioLayout) {
                return ((ContentAudioLayout) contentLayout).isPlaying();
            }
        }
        return false;
    }

    public int getPosition() {
        return 0;
    }

    public void setPosition(int position) {

    }

    @Override
    public void onContentClick(MomentContentEntity entity, int position) {

    }

    /**
     * 通知监听者发送评论
     */
    public void sendComment() {
        // Reads entity without a check, so call it only after an entity is bound.
        if (actionListener != null) {
            actionListener.onCommentSend(this, new SendCommentInfo(entity.momentID, entity.memberID));
        }
    }

    @Override
    public void onContentAction() {
        // Content-area actions open the detail page with the comment flag cleared.
        clickCommentIcon = false;
        openMomentDetail();
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 详情页使用的样式
     */
    public void applyDetailStyle() {
        // Meant for the detail page: larger nickname and text, no collapse limit and no divider.
        tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextSize(16);
        tvContent.setMaxCollapsedLines(Integer.MAX_VALUE);
        viewCutLine.setVisibility(View.GONE);
    }

    public void initListeners() {
        // Every id handled in onClick is registered here; a view missing from this list never
        // reaches onClick.
        ViewsUtil.setOnClickListener(rootLayout, this);
        ViewsUtil.setOnClickListener(layoutFollow, this);
        ViewsUtil.setOnClickListener(imgAvatar, this);
        ViewsUtil.setOnClickListener(tvNickname, this);
        ViewsUtil.setOnClickListener(tvAge, this);
        ViewsUtil.setOnClickListener(tvProvince, this);
        ViewsUtil.setOnClickListener(genderIcon, this);
        ViewsUtil.setOnClickListener(tvHotTopic, this);
        ViewsUtil.setOnClickListener(layoutPraiseIcon, this);
        ViewsUtil.setOnClickListener(layoutCommentIcon, this);
        ViewsUtil.setOnClickListener(expandCollapse, this);
        ViewsUtil.setOnClickListener(layoutHead, this);
        ViewsUtil.setOnClickListener(tvPraiseNum, this);
        ViewsUtil.setOnClickListener(deleteIcon, this);
        // Taps on the content text open detail directly instead of going through onClick.
        tvContent.setTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCommentIcon = false;
                openMomentDetail();
            }
        });
    }


    /**
     * 点赞结果回调，刷新视图并广播同步点赞状态
     */

    public void onPraiseResult(int praiseType) {
        // Uses the pinned target, not the current entity. Example: count 4 and not praised, type 1
        // gives count 5 and praised; type 0 gives 3 and not praised. No prior praise request means
        // no target and no effect.
        MomentFullEntity target = praiseTargetEntity;
        if (target == null) {
            return;
        }
        if (praiseType == 0) {
            target.praiseCount--;
            target.hasPraised = false;
        } else {
            target.praiseCount++;
            target.hasPraised = true;
        }
        // The view is redrawn only if it still shows the pinned moment; animation plays only for
        // type 1.
        if (target == entity) {
            updatePraise(entity, praiseType == 1);
        }
        // The broadcast always goes out with the target's id, new count and flag, so other views
        // showing the same moment can sync.
        Bundle bundle = new Bundle();
        bundle.putLong("moment_moment_id", target.momentID);
        bundle.putInt("moment_praise_count", target.praiseCount);
        bundle.putBoolean("moment_has_praise", target.hasPraised);
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "moment_sync_praise");
    }

    public void setOnActionListener(OnMomentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 打开动态详情页
     */
    public final void openMomentDetail() {
        // Nothing opens without an entity.
        if (entity == null) {
            return;
        }
        int publishState = entity.publishState;
        // publishState 2 and 1 show their toasts instead of navigating; source 6 with any other
        // state just returns.
        if (publishState == 2) {
            ToastUtils.showToast(context, R.string.moment_is_publishing);
        } else if (publishState == 1) {
            ToastUtils.showToast(context, R.string.moment_has_failed);
        } else {
            if (source == 6) {
                return;
            }
            //跳转动态详情页
            RouterManager.buildSlidePostcard("/module_moment/moment/DetailActivity")
                    .withLong("moment_id", entity.momentID)
                    .withLong("user_id", entity.memberID)
                    .withString("data", JsonUtils.toJson(entity))
                    .withBoolean("moment_is_click_comment_icon", clickCommentIcon)
                    .navigation(context);
            // The click is reported only after navigation, with the moment id as an int and the
            // author id as a string.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(443)
                    .setAccessPointDesc("动态推荐页被推荐用户点击量")
                    .setExtInt1((int) entity.momentID)
                    .setExtString1(String.valueOf(entity.memberID))
                    .report();
        }
    }


    /**
     * 打开用户主页
     */
    public void openProfile(MomentFullEntity entity) {
        // A zero memberID cannot open a profile, so the tap is ignored.
        if (entity.memberID == 0L) {
            return;
        }
        //跳转到新增加到其他人动态页面
        ActivitySwitchUtils.openOtherProfileSimple(entity.memberID, entity.memberSID, 2);
    }

    /**
     * 是否显示删除按钮
     *
     * @param showDelete
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void updateDeleteVisibility() {
        // Only showDelete decides visibility; the entity plays no part.
        if (showDelete) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(GONE);
        }
    }

    public final void bindTopic(MomentFullEntity entity) {
        //展示热门话题
        if (entity.hasTopic()) {
            // hasTopic here decides the label's visibility, and openTopicDetail checks it again
            // before navigating.
            tvHotTopic.setVisibility(View.VISIBLE);
            tvHotTopic.setText(entity.topic.topicName);
        } else {
            tvHotTopic.setVisibility(View.GONE);
        }
    }
}
