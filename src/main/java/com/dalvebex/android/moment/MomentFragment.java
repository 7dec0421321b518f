/*
 * Hosts the moments tab: a three-page ViewPager (friends, recommend, latest) bound to a
 * MultiTitleView, a publish button that opens an entrance dialog, and a banner that appears when a
 * stored post was not queued. The framework hooks run in the order initViews, initListeners,
 * initEvents, initData. Views found in initListeners are used by the later steps, and the
 * registrations made in initViews are undone in onDestroy. currentTab tracks the selected page and
 * drives refreshes and reporting. unreadMoment and hasNewHotMoment, filled from bus events, choose
 * which page to jump to when the fragment is hidden. Entrance choices lead to permission requests,
 * the picker activity or PublishEntryManager, and their results open the publish screen.
 */
package com.dalvebex.android.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.entity.FootTabStatusInfoEntity;
import com.dalvebex.android.common.framework.BaseTabFragment;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.widget.MultiTitleView;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.dalvebex.android.moment.friends_latest.FriendsLatestMomentFragment;
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity;
import com.dalvebex.android.moment.publish.entrance.EntranceDialog;
import com.dalvebex.android.moment.publish.entrance.EntranceGuidePopupKt;
import com.dalvebex.android.moment.publish.entrance.OnEntranceClickListener;
import com.dalvebex.android.moment.publish.entry.PublishEntryManager;
import com.dalvebex.android.moment.publish.manager.PublishManager;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.dalvebex.android.moment.publish.manager.listener.PublishCallback;
import com.dalvebex.android.moment.publish.manager.listener.PublishCallbackAdapter;
import com.dalvebex.android.moment.recommend.RecommendFragment;
import com.dalvebex.android.moment.utils.MomentsUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.permission.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态：包含朋友、推荐、最新三个fragment
 */
public class MomentFragment extends BaseTabFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, PublishEntryManager.OnResultListener, IResultListenerView {
    public MultiTitleView titleView;
    public ViewPager viewPager;
    public FriendsLatestMomentFragment friendsFragment;
    public RecommendFragment recommendFragment;
    public FriendsLatestMomentFragment latestFragment;
    /**
     * 0 is friends, 1 is recommend and 2 is latest, following the adapter order in initEvents; the
     * fragment starts on recommend.
     */
    public int currentTab = 1;               //当前选中的页面;
    public TitleFragmentPagerAdapter adapter;
    /**
     * Set from FootTabStatusInfoEntity events together with hasNewHotMoment; onVisibilityChanged
     * consumes each flag and clears it.
     */
    public boolean unreadMoment;
    public boolean hasNewHotMoment;
    public ViewStub publishFailedStub;
    public View publishButton;

    public PublishEntryManager entryManager;
    /**
     * Supplied by setOnActivityResultListener and called for every non-null result in
     * onActivityResult, so it must be set before any result arrives.
     */
    public IResultListenerView.OnActivityResultListener activityResultListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_moment;
    }

    @Override
    public void initViews() {
        super.initViews();
        addDividerLine();
        BroadcastUtil.handleFragment(this);
        // Bus registration lets onEvent receive tab status, and publishCallback stays with
        // PublishManager; onDestroy undoes both.
        ZAEvent.registerSafely(this);
        PublishManager.getInstance().addCallback(publishCallback);
    }

    @Override
    public void initListeners() {
        titleView = new MultiTitleView(getContext());
        viewPager = findView(R.id.moment_view_pager);
        publishFailedStub = findView(R.id.moment_publish_failed_layout);
        publishButton = findView(R.id.btn_publish);
    }

    @Override
    public void initEvents() {
        titleView.setBaseTitleBar(getTitleBar());
        getTitleBar().setBackgroundResource(0);
        getTitleBar().setBackground(null);
        titleView.setTitleText(R.string.moment_friends, R.string.moment_recommend, R.string.moment_latest);
        titleView.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 2.0F));
        titleView.bindViewPager(viewPager);
        // The order in which fragments are added here defines the tab indexes used everywhere
        // else.
        adapter = new TitleFragmentPagerAdapter(getChildFragmentManager());
        friendsFragment = new FriendsLatestMomentFragment(2);
        recommendFragment = new RecommendFragment();
        latestFragment = new FriendsLatestMomentFragment(3);
        adapter.addFragment(friendsFragment, getString(R.string.moment_friends));
        adapter.addFragment(recommendFragment, getString(R.string.moment_recommend));
        adapter.addFragment(latestFragment, getString(R.string.moment_latest));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentTab);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        // Called directly so that currentTab and the title highlight match the starting page.
        onPageSelected(currentTab);
        titleView.bindViewPager(viewPager);
        checkPublishState();

        // The manager gets this fragment and reports picked media back to onVideoSelected and
        // onImagesSelected.
        entryManager = new PublishEntryManager(this);
        entryManager.setResultListener(this);

    }

    @Override
    public void initData() {
        titleView.setListener(this);
        // Each tap opens a new EntranceDialog wired to entranceClickListener and reports the tap
        // with the tab mapped as friends 1, recommend 2 and latest 3 (so currentTab 2 reports 3).
        // It then dismisses any guide popup.
        ViewsUtil.setThrottledClickListener(publishButton, v -> {
            EntranceDialog entranceDialog = new EntranceDialog();
            entranceDialog.setOnEntranceClickListener(entranceClickListener);
            entranceDialog.show(getChildFragmentManager());
            // 埋点
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(416)
                    .setAccessPointDesc("动态发布按钮点击")
                    .setExtInt1(currentTab == 2 ? 3 : currentTab == 1 ? 2 : 1) // 最新 : 推荐 : 朋友
                    .report();
            EntranceGuidePopupKt.dismissGuidePopup();
        });
    }

    public final void checkPublishState() {
        // Only the first stored config is considered: if it is not in the publish queue, it is
        // treated as failed and the banner is shown. A null or empty list, or a queued first
        // config, hides the banner.
        PublishManager.getInstance().loadConfigs(momentConfigs -> {
            if (momentConfigs == null || momentConfigs.isEmpty()) {
                publishFailedStub.setVisibility(View.GONE);

            } else {
                final MomentConfig momentConfig = momentConfigs.get(0);
                if (!PublishManager.getInstance().isQueued(momentConfig)) {
                    showPublishFailed(momentConfigs.get(0));
                } else {
                    publishFailedStub.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible only refreshes the current page. When hidden, an unread moment switches
        // to friends and takes precedence. A new hot moment switches to recommend only when there
        // is no unread moment; otherwise it stays set for a later hide.
        if (visible) {
            refreshCurrentTab();
        } else if (unreadMoment) {
            currentTab = 0;
            viewPager.setCurrentItem(0);
            refreshCurrentTab();
            unreadMoment = false;
        } else if (hasNewHotMoment) {
            currentTab = 1;
            viewPager.setCurrentItem(1);
            refreshCurrentTab();
            hasNewHotMoment = false;
        }
    }

    public final void refreshCurrentTab() {
        // Each branch checks both the index and the fragment type before casting, so an unexpected
        // adapter item or an index outside 0 to 2 refreshes nothing. Friends and latest refresh
        // only when idle, and recommend only when not loading.
        if (currentTab == 0 && adapter.getItem(currentTab) != null && adapter.getItem(currentTab) instanceof FriendsLatestMomentFragment) {
            ((FriendsLatestMomentFragment) adapter.getItem(currentTab)).refreshIfIdle();

        } else if (currentTab == 1 && adapter.getItem(currentTab) != null && adapter.getItem(currentTab) instanceof RecommendFragment) {
            ((RecommendFragment) adapter.getItem(currentTab)).refreshIfNotLoading();

        } else if (currentTab == 2 && adapter.getItem(currentTab) != null && adapter.getItem(currentTab) instanceof FriendsLatestMomentFragment) {
            ((FriendsLatestMomentFragment) adapter.getItem(currentTab)).refreshIfIdle();

        }
    }


    @Override
    public void onClick(View v) {
        // Only changes the page; currentTab and the title highlight follow through onPageSelected.
        if (v.getId() == R.id.layout_tab_1) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.layout_tab_2) {
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.layout_tab_3) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // An index outside 0 to 2 still updates currentTab but changes no highlight.
        currentTab = index;
        switch (currentTab) {
            case 0:
                titleView.setTitleSelect(0);
                break;
            case 1:
                titleView.setTitleSelect(1);
                break;
            case 2:
                titleView.setTitleSelect(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onVideoSelected(ArrayList<String> list) {
        ActivitySwitchUtils.openPublish(list, 2);
    }

    @Override
    public void onImagesSelected(ArrayList<String> list) {
        ActivitySwitchUtils.openPublish(list, 1);
    }

    public final void openPhotoPicker(int type) {
        // The static limit is written before launching so that the picker reads 3;
        // onActivityResult matches request code 256.
        MineBaseSource.photoLimit = 3;
        Intent intent = new Intent(getContext(), PhotoAndVideoActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 256);
    }

    @Override
    public void onPageChange(int currentItem, int pageChange) {
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns before the registered result listener is called.
        if (data == null) {
            return;
        }
        // The registered listener sees every non-null result, whatever the request or result code,
        // before this fragment's own picker handling.
        activityResultListener.onActivityResult(requestCode, resultCode, data);
        //选择图片页面
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 256) {
                // type falls back to 0 when the picker did not return one.
                int type = data.getIntExtra("type", 0);
                ArrayList<String> list = data.getStringArrayListExtra("photo_info_list");
                ActivitySwitchUtils.openPublish(list, type);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from initViews, so events and publish callbacks stop reaching a
        // destroyed fragment.
        BroadcastUtil.handleObject(this);
        ZAEvent.unregisterSafely(this);
        PublishManager.getInstance().removeCallback(publishCallback);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FootTabStatusInfoEntity tabStatusInfoEntity) {
        // Only records state, and the page switch happens later in onVisibilityChanged. Any count
        // above zero counts as unread.
        if (tabStatusInfoEntity == null) {
            return;
        }
        unreadMoment = tabStatusInfoEntity.unreadMomentMsg > 0;
        hasNewHotMoment = tabStatusInfoEntity.hasNewHotMoment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Bundle bundle = new Bundle();
        // The extra carries hidden itself, so true means the fragment was just hidden.
        bundle.putBoolean("moment_fragment_visibility", hidden);
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "moment_fragment_visibility");
        if (!hidden) {
            checkPublishState();
            if (null != publishButton) {
                // Posted to the button's queue so the popup is shown after pending layout work has
                // run.
                publishButton.post(() -> EntranceGuidePopupKt.showGuidePopup(getActivity(), publishButton));
            }
        } else {
            // The guide popup is also dismissed on stop and after a publish-button tap.
            EntranceGuidePopupKt.dismissGuidePopup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EntranceGuidePopupKt.dismissGuidePopup();
    }

    /**
     * Maps entrance dialog callbacks to actions. onTextClick opens publish with or without the
     * given topic, and onShow opens publish with type 3. onDismiss asks for camera permission and
     * then opens the picker with type 1. onCloseClick asks for camera and audio and then opens it
     * with type 2. onCancel asks for storage before entryManager picks media. Denied permissions
     * do nothing.
     */
    public final OnEntranceClickListener entranceClickListener = new OnEntranceClickListener() {
        // 点击输入框
        @Override
        public void onTextClick(TopicEntity topicEntity) {
            if (topicEntity != null) {
                // 跳转发动态并带上话题参数
                ActivitySwitchUtils.openPublishTopic(topicEntity.topicID, topicEntity.topicName, 0);
            } else {
                // 跳转发动态
                ActivitySwitchUtils.openPublish((ArrayList<String>) null, 0);
            }
        }

        @Override
        public void onShow() {
            ActivitySwitchUtils.openPublish((ArrayList<String>) null, 3);
        }

        @Override
        public void onDismiss() {
            PermissionUtil.requestCameraPermission(getActivity(), new PermissionUtil.PermissionCallback() {
                @Override
                public void onGrand() {
                    openPhotoPicker(1);
                }

                @Override
                public void onDenied() {
                }
            }, false, R.string.permission_moment_camera);
        }

        @Override
        public void onCloseClick() {
            PermissionUtil.requestCameraAndAudioPermission(getActivity(), new PermissionUtil.PermissionCallback() {
                @Override
                public void onGrand() {
                    openPhotoPicker(2);
                }

                @Override
                public void onDenied() {

                }
            }, false, R.string.permission_moment_video);
        }

        @Override
        public void onCancel() {
            // With storage already granted, the picker runs at once; otherwise it runs only after
            // the grant.
            if (!PermissionUtil.hasStoragePermission(getActivity())) {
                PermissionUtil.requestStoragePermission(Utils.findActivity(getActivity()), false, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGrand() {
                        entryManager.pickVideoAndImages();
                    }

                    @Override
                    public void onDenied() {

                    }
                }, R.string.permission_moment_album);
            } else {
                entryManager.pickVideoAndImages();
            }
        }
    };


    /**
     * Registered with PublishManager in initViews; onFailure uses the same banner path as
     * checkPublishState.
     */
    public PublishCallback publishCallback = new PublishCallbackAdapter() {
        @Override
        public void onSuccess(MomentConfig config) {
            // A finished publish hides the failure banner and refreshes the latest tab, so the
            // new moment can appear there.
            publishFailedStub.setVisibility(View.GONE);
            if (latestFragment != null) {
                latestFragment.refreshIfIdle();
            }
        }

        @Override
        public void onFailure(final MomentConfig config) {
            // 展示发布失败
            showPublishFailed(config);
        }
    };

    /**
     * Both click listeners are replaced on every call, so they act on the config from the latest
     * failure. Tapping the banner reopens the publish screen with the rebuilt moment when one can
     * be built. Either tap then hides the banner and deletes the config, so the draft is dropped
     * even if the rebuild returned null.
     */
    public final void showPublishFailed(final MomentConfig config) {
        // ViewStub只能inflate一次，inflate之后getParent()为null
        if (publishFailedStub.getParent() != null) {
            publishFailedStub.inflate();
        }
        publishFailedStub.setVisibility(View.VISIBLE);

        // findView can only find this layout after the stub has been inflated above.
        FrameLayout publishFailedLayout = (FrameLayout) findView(R.id.layout_moment_publish_failed);
        ViewsUtil.setThrottledClickListener(publishFailedLayout, v -> {
            //打开发布页面
            MomentFullEntity momentEntity = MomentsUtils.buildMomentEntity(config);
            if (momentEntity != null) {
                RouterManager.buildSlidePostcard("/module_moment/moment/PublishActivity")
                        .withSerializable("moment_full_entity", momentEntity)
                        .navigation(getActivity());
            }
            //隐藏提示
            publishFailedStub.setVisibility(View.GONE);
            //删除草稿
            PublishManager.getInstance().deleteConfig(config.configID);
        });
        ViewsUtil.setThrottledClickListener(findView(R.id.moment_publish_failed_close_iv), v -> {
            //隐藏提示
            publishFailedStub.setVisibility(View.GONE);
            //删除草稿
            PublishManager.getInstance().deleteConfig(config.configID);
        });
    }
}
