/*
 * Runs the live tab: a ViewPager of four list pages (blind date, group chat, exclusive, then
 * training or matchmaker consultations, depending on the account) under a LiveMultiTitleView in
 * the title bar. initViews registers the broadcast receiver and creates the presenter,
 * initListeners makes the title view, and initEvents builds the pages, then offers to reopen a
 * room whose mode was saved in preferences. Showing the tab checks the live configuration and
 * refreshes every page. The LiveStartView callbacks open a started room and save or clear its
 * mode.
 */
package com.dalvebex.android.live;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter;
import com.dalvebex.android.common.framework.BaseTabFragment;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.gift_impl.resource.GiftResourceLoaderImpl;
import com.dalvebex.android.live.entity.GuardAngelInfoEntity;
import com.dalvebex.android.live.entity.GuardInfoEntity;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.StartLiveRoomMode;
import com.dalvebex.android.live.presenter.LiveStartPresenter;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.KickOutRecordManager;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.view.LiveStartView;
import com.dalvebex.android.live.widget.LiveMultiTitleView;
import com.talreren.base.AppInit;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.gift.resource.GiftResourceManager;

/**
 * 直播tab页
 *
 */
public class LiveFragment extends BaseTabFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		LiveStartView {
	/**
	 * Built in code by initListeners, not inflated; initEvents and initData use it and viewPager,
	 * so initListeners has to run before them.
	 */
	public LiveMultiTitleView titleView;
	public ViewPager viewPager;
	/**
	 * Index of the shown page, written by onPageSelected. Page order differs from list type: page
	 * 1 holds type 2 and page 2 holds type 1, which is why the reports swap 1 and 2.
	 */
	public int currentTab = 0;
	/**
	 * Holds 0 until onTabSelected sets it; onVisibilityChanged reports leaving the tab only while
	 * it is -1.
	 */
	public int selectedTab;
	/**
	 * True once the fourth page is the training list, set by initEvents or addTrainingTab, which
	 * then returns at once.
	 */
	public boolean trainingTabAdded = false;
	/**
	 * Bound to the looper of the thread that builds the fragment; onDestroy drops every pending
	 * callback on it, including the delayed room restore.
	 */
	public Handler handler = new Handler();
	public boolean firstShow = true;
	public LiveStartPresenter presenter;
	public static LiveStartPresenter getPresenter(LiveFragment fragment) {
		return fragment.presenter;
	}

	/**
	 * Shared by getLiveConfigIfNecessary and the start-live click; success and failure both
	 * refresh every page, passing which one happened.
	 */
	public LiveConfigCallbackAdapter configCallback = new LiveConfigCallbackAdapter() {
		@Override
		public void onConfigFailed() {
			refreshLiveLists(false);
		}

		@Override
		public void onConfigReady() {
			refreshLiveLists(true);
		}
	};

	@Override
	public void initViews() {
		super.initViews();
		receiver = new LiveFragment$$BroadcastReceiver(LiveFragment.this);
		registerReceiver(this);
		presenter = new LiveStartPresenter(this);
	}

	@Override
	public void initEvents() {
		titleView.setBaseTitleBar(getTitleBar());
		// After the title view, which hides the bar's right button when it takes the bar.
		addRightEntry();
		// Read after setBaseTitleBar; the layout params must be margin params for this cast, and
		// the 2 dp margin becomes pixels for the current density.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView
				.getLayoutParams();
		lp.bottomMargin = DensityUtils.dp2px(getContext(), 2);
		// The same account check picks the fourth title here and the fourth page below; setting
		// trainingTabAdded keeps addTrainingTab from replacing a page that is already training.
		if (AccountManager.getInstance().isMatchmakerTraining()) {
			trainingTabAdded = true;
			titleView.setTitleText(R.string.blind_date_tab_txt,
					R.string.group_chat_tab_txt,
					R.string.exclusive_tab_txt,
					R.string.training_tab_txt);
		} else {
			titleView.setTitleText(R.string.blind_date_tab_txt,
					R.string.group_chat_tab_txt,
					R.string.exclusive_tab_txt,
					R.string.consultation_tab_txt);
		}
		// 添加fragment
		TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(
				getChildFragmentManager());
		LiveListFragment blindDateFragment = new LiveListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		blindDateFragment.setArguments(bundle);
		adapter.addFragment(blindDateFragment,
				getString(R.string.blind_date_tab_txt));
		// List types are not page indices: group chat is type 2 on page 1, exclusive is type 1 on
		// page 2.
		LiveListFragment groupChartFragment = new LiveListFragment();
		Bundle groupChatArgs = new Bundle();
		groupChatArgs.putInt("type", 2);
		groupChartFragment.setArguments(groupChatArgs);
		adapter.addFragment(groupChartFragment,
				getString(R.string.group_chat_tab_txt));
		LiveListFragment exclusiveFragment = new LiveListFragment();
		Bundle exclusiveArgs = new Bundle();
		exclusiveArgs.putInt("type", 1);
		exclusiveFragment.setArguments(exclusiveArgs);
		adapter.addFragment(exclusiveFragment,
				getString(R.string.exclusive_tab_txt));
		if (AccountManager.getInstance().isMatchmakerTraining()) {
			LiveListFragment trainingFragment = new LiveListFragment();
			Bundle trainingArgs = new Bundle();
			trainingArgs.putInt("type", 7);
			trainingFragment.setArguments(trainingArgs);
			adapter.addFragment(trainingFragment,
					getString(R.string.training_tab_txt));
		} else {
			// The matchmaker consultations take the fourth page of those not in training
			// (refreshLiveLists refreshes them with the lists).
			adapter.addFragment(new LiveConsultationListFragment(),
					getString(R.string.consultation_tab_txt));
		}
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(currentTab);
		viewPager.setOffscreenPageLimit(4);
		titleView.bindViewPager(viewPager);
		// Called directly so the title highlight and view report for the starting page do not
		// depend on the pager firing a selection.
		onPageSelected(currentTab);
		restoreLiveRoom();
	}

	/**
	 * With an app id already present, the pages refresh as a success straight away; otherwise the
	 * config request's callback refreshes them later.
	 */
	public final void checkLiveConfig() {
		if (LiveConfigManager.getConfigOrDefault().hasAnyAppId()) {
			refreshLiveLists(true);
		} else {
			getLiveConfigIfNecessary();
		}
	}

	/**
	 * Builds a new label on each call, so onAppConfigUpdate can redo it: a bound email gives the
	 * start-live label, otherwise an apply label chosen by gender.
	 */
	public final void addRightEntry() {
		Context context = getContext();
		TextView tvHostApply = new TextView(context);
		if (AccountManager.getInstance().isEmailBound()) {
			tvHostApply.setText(R.string.start_to_living);
			tvHostApply.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_live_start_living, 0, 0, 0);
		} else {
			if (AccountManager.getInstance().isMale()) {
				tvHostApply.setText(R.string.apply_yuelao);
			} else {
				tvHostApply.setText(R.string.apply_hongniang);
			}
			tvHostApply.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_hongniang_apply, 0, 0, 0);
		}
		tvHostApply.setTextColor(ContextCompat.getColor(context,
				R.color.color_FD4E6E));
		tvHostApply.setTextSize(15f);
		tvHostApply.setCompoundDrawablePadding(DensityUtils.dp2px(context, 6));
		tvHostApply.setGravity(Gravity.CENTER);
		tvHostApply.setPadding(0, 0, DensityUtils.dp2px(context, 19), 0);
		getTitleBar().setRightView(tvHostApply);
		getTitleBar().setRightListener(this);
	}

	/**
	 * Adds the training tab at most once and only if the account now qualifies; it takes the fourth
	 * page and title, which the consultations hold for an account not in training.
	 */
	public final void addTrainingTab() {
		if (trainingTabAdded) {
			return;
		}
		// If the account still doesn't qualify, nothing changes and the flag stays false, so the
		// next app config update checks again.
		if (AccountManager.getInstance().isMatchmakerTraining()) {
			titleView.setTitleText(R.string.blind_date_tab_txt,
					R.string.group_chat_tab_txt,
					R.string.exclusive_tab_txt,
					R.string.training_tab_txt);

			LiveListFragment trainingFragment = new LiveListFragment();
			Bundle trainingArgs = new Bundle();
			trainingArgs.putInt("type", 7);
			trainingFragment.setArguments(trainingArgs);
			// The pager lets its pages go and the consultations leave before it takes the pages again,
			// or it would attach the consultations' page once more in the training list's place.
			TitleFragmentPagerAdapter adapter = (TitleFragmentPagerAdapter) viewPager.getAdapter();
			viewPager.setAdapter(null);
			// Committed now, even after state is saved, so the fragment is gone before setAdapter
			// below attaches pages.
			getChildFragmentManager().beginTransaction().remove(adapter.getItem(3)).commitNowAllowingStateLoss();
			// Both lists are edited in place at index 3, the fourth page that initEvents always
			// adds.
			adapter.fragments.set(3, trainingFragment);
			adapter.titles.set(3, getString(R.string.training_tab_txt));
			viewPager.setAdapter(adapter);
			// Putting an adapter back moves the pager to its first page, so the tab shown before
			// is selected again.
			viewPager.setCurrentItem(currentTab);
			trainingTabAdded = true;
		}
	}

	/**
	 * Reopens a room whose StartLiveRoomMode JSON is still stored, unless it is empty or the
	 * account is a white-list user. A switch chooses between asking first and starting after a
	 * loading screen and a 1.5 s delay; any exception hides the loading indicator.
	 */
	public final void restoreLiveRoom() {
		String json = PreferenceUtil.getString(
				activity, "live_room_mode", "");
		if (!TextUtils.isEmpty(json)
				&& !AccountManager.getInstance().isWhiteListUser()) {
			try {
				final StartLiveRoomMode startLiveRoomMode = new Gson().fromJson(
						json, StartLiveRoomMode.class);
				if (SwitchesManager.getInstance().isRestartDialogSwitch()) {
					// Cancel has no listener, so declining leaves the saved mode in place for the
					// next time initEvents runs.
					DialogConfig dialogConfig = new DialogConfig(
							getContext(), "", getString(R.string.live_restart_tip), getString(R.string.cancel),
							"", getString(R.string.sure), "", null,
							(dialog, which) -> {
                                dialog.dismiss();
                                presenter.startLive(startLiveRoomMode.getRestartTitle(), startLiveRoomMode, 5, "");
                            }, null);
					ZADialogUtils.createDialog(dialogConfig).show();
				} else {
					LoadingManager.showLoading(getContext(),
							R.string.enter_unclose_live_room);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getPresenter(LiveFragment.this).startLive(startLiveRoomMode.getRestartTitle(),
									startLiveRoomMode, 5, "");
						}
					}, 1500L);
				}
			} catch (Exception e) {
				LoadingManager.hideLoading(getContext());
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentTab = position;
		switch (currentTab) {
			case 1:
				titleView.setTitleSelect(1);
				break;
			case 2:
				titleView.setTitleSelect(2);
				break;
			case 3:
				titleView.setTitleSelect(3);
				break;
			default:
				titleView.setTitleSelect(0);
		}
		// extInt1 turns the page index into its list type: page 1 reports 2, page 2 reports 1, and
		// pages 0 and 3 report themselves, so the training page reports 3, not its type 7.
		AccessPointReporter.create().setResourceKey("interestingdate")
				.setAccessPoint(3).setAccessPointDesc("相亲列表页浏览人数/次数")
				.setExtInt1(
						currentTab == 1 ? 2 : (currentTab == 2 ? 1 : currentTab))
				.setExtInt2(7).report();
	}

	@Override
	public void onPageScrolled(int position,
							   float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void initListeners() {
		titleView = new LiveMultiTitleView(getContext());
		viewPager = (ViewPager) findView(R.id.view_pager);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_live;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			checkLiveConfig();
		} else {
			// 统计切换tab的情况
			if (selectedTab == -1) {
				AccessPointReporter.create().setResourceKey("interestingdate")
						.setAccessPoint(3).setAccessPointDesc("相亲列表页浏览人数/次数")
						.setExtInt1(
								currentTab == 1 ? 2 : (currentTab == 2 ? 1 : currentTab))
						.setExtInt2(2).report();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding gives false here, so neither branch below does anything; pages are told only
		// about becoming visible again.
		boolean visible = getUserVisibleHint() && !isHidden();
		if (visible && firstShow) {
			firstShow = false;
			checkLiveConfig();
		} else {
			if (visible) {
				// 可见的时候
				TitleFragmentPagerAdapter pagerAdapter = (TitleFragmentPagerAdapter) viewPager
						.getAdapter();
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					pagerAdapter.getItem(i).onHiddenChanged(hidden);
				}
			}
		}
	}

	/**
	 * Needs the adapter from initEvents. List pages get onRefreshRequested and the consultation
	 * page gets setRefreshing, each with the same flag; any other page type is skipped.
	 */
	public void refreshLiveLists(boolean isConfigReadySuccess) {
		TitleFragmentPagerAdapter pagerAdapter = (TitleFragmentPagerAdapter) viewPager
				.getAdapter();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			Fragment fragment = pagerAdapter.getItem(i);
			if (fragment instanceof LiveListFragment) {
				((LiveListFragment) fragment)
						.onRefreshRequested(isConfigReadySuccess);
			} else if (fragment instanceof LiveConsultationListFragment) {
				((LiveConsultationListFragment) fragment)
						.setRefreshing(isConfigReadySuccess);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tab layouts 1 to 4 map to pages 0 to 3; rl_operation starts a live room through a check
		// that reports to configCallback.
		if (v.getId() == R.id.layout_tab_1) {
			viewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.layout_tab_2) {
			viewPager.setCurrentItem(1);
		} else if (v.getId() == R.id.layout_tab_3) {
			viewPager.setCurrentItem(2);
		} else if (v.getId() == R.id.layout_tab_4) {
			viewPager.setCurrentItem(3);
		} else if (v.getId() == R.id.rl_operation) {
			// 跳转直播页
			LiveVideoUtils.startLiveWithCheck(getActivity(),
					1, configCallback);
		}
	}

	public void getLiveConfigIfNecessary() {
		// Asks for the configuration on every call; configCallback then refreshes the pages with
		// the outcome.
		LiveVideoUtils.initLiveConfig(configCallback);
	}

	@Override
	public void onTabSelected(int position) {
		selectedTab = position;
	}

	public LiveFragment$$BroadcastReceiver receiver;
	public Context receiverContext;

	/**
	 * Without an activity nothing is registered and receiverContext stays null, so unregisterReceiver
	 * skips the unregister call.
	 */
	public final void registerReceiver(Fragment fragment) {
		receiverContext = fragment.getActivity();
		if (receiverContext == null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("start_live");// 开启直播间
		intentFilter
				.addAction("live_request_config");// 获取直播间配置
		intentFilter
				.addAction("update_user_base_info");// 更新用户信息
		intentFilter
				.addAction("app_config_update");// 更新应用内配置信息
		intentFilter
				.addAction("cancel_my_guard");// 取消守护
		intentFilter
				.addAction("become_guard_king");
		intentFilter
		.addAction("clear_couple");// 清除情侣信息
		LocalBroadcastManager.getInstance(receiverContext).registerReceiver(receiver, intentFilter);
	}

	public final void unregisterReceiver(Object fragment) {
		if (receiverContext != null) {
			LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(receiver);
		}
		receiver = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPageChange(int position, int source) {
		// Moves the pager, which fires onPageSelected when the page changes; a source of -1 skips
		// this extra report, and any other source becomes extInt2 with the same index-to-type
		// mapping.
		viewPager.setCurrentItem(position);
		// 统计
		if (source != -1) {
			// 统计切换tab的情况
			AccessPointReporter.create().setResourceKey("interestingdate")
					.setAccessPoint(3).setAccessPointDesc("相亲列表页浏览人数/次数")
					.setExtInt1(
							position == 1 ? 2 : (position == 2 ? 1 : position))
					.setExtInt2(source).report();
		}
	}

	/**
	 * 当app配置信息更新的时候
	 */
	public void onAppConfigUpdate() {
		// Both steps read AccountManager again, so a config update can relabel the right entry and
		// swap in the training page.
		addRightEntry();
		addTrainingTab();
	}

	/**
	 * 更新用户信息
	 */
	public void onUpdateMyInfo() {
		LiveVideoUtils.initLiveConfig(null);
	}

	public void onBecomeGuardKing(Bundle data) {
		// A parsable data JSON sets the guard angel info and its nickname; a missing bundle or a
		// null parse result clears both to null and an empty name.
		if (data != null) {
			String json = data.getString("data");
			GuardAngelInfoEntity guardAngelInfo = DataTransformUtils
					.parseGuardAngelInfo(json);
			if (guardAngelInfo != null) {
				LiveConfigManager.getLiveUser().guardAngelInfo = guardAngelInfo;
				LiveConfigManager.getLiveUser().guardAngel = guardAngelInfo.maxCharmAngelNickname;
				return;
			}
		}
		LiveConfigManager.getLiveUser().guardAngelInfo = null;
		LiveConfigManager.getLiveUser().guardAngel = "";
	}

	/**
	 * 取消守护
	 */
	public void onCancelMyGuard(Bundle data) {
		// A parsable payload replaces the guard info and name with the new values; only a missing
		// bundle or a null parse result clears them.
		if (data != null) {
			String json = data.getString("data");
			GuardInfoEntity guardInfo = DataTransformUtils.parseGuardInfo(json);
			if (guardInfo != null) {
				LiveConfigManager.getLiveUser().guardInfo = guardInfo;
				LiveConfigManager.getLiveUser().guard = guardInfo.maxKingNickname;
				return;
			}
		}
		LiveConfigManager.getLiveUser().guardInfo = null;
		LiveConfigManager.getLiveUser().guard = "";
	}

	/**
	 * 清除情侣信息
	 */
	public void onClearCouple() {
		LiveConfigManager.getLiveUser().coupleInfo = null;
		LiveConfigManager.getLiveUser().couple = "";
	}

	public void startLiveRoom(Bundle bundle) {
		// Without extras nothing starts. A missing type reads as 0, so an empty bundle starts a
		// type 0 room with an empty title.
		if (bundle == null) {
			return;
		}
		int liveType = bundle.getInt("type");
		presenter.startLive("", new StartLiveRoomMode(liveType, "", ""), 5, "");
	}

	@Override
	public void initData() {
		titleView.setListener(this);
		LiveVideoUtils.loadLiveConfig(null, false);
		// After one second, and only if AppInit.context is set, the gift loader is installed
		// before resources load and kick-out records are fetched; this post is on the root view,
		// so onDestroy's handler cleanup leaves it in place.
		getRootView().postDelayed(() -> {
			if (AppInit.context != null) {
				// 请求礼物资源
				GiftResourceManager.setLoader(new GiftResourceLoaderImpl());
				GiftResourceManager.loadResources(false);

				//请求被踢出用户列表
				KickOutRecordManager.fetchKickOutRecords();
			}
		}, 1000);
	}

	@Override
	public void showStartLive(String title, LiveStartEntity liveStartEntity, StartLiveRoomMode startLiveRoomMode) {
		// A null result or a non-zero jumpType only hides the loading indicator; no room opens and
		// the saved mode is untouched.
		if (liveStartEntity == null) {
			LoadingManager.hideLoading(getContext());
			return;
		}
		if (liveStartEntity.jumpType != 0) {
			LoadingManager.hideLoading(getContext());
			return;
		}
		// 跳转直播间
		AnchorParamEntity anchorParamEntity = DataTransformUtils.toAnchorParam(liveStartEntity);
		// With no route for the type, nothing opens or is saved. Types 7 and 8 open but are never
		// saved, which leaves any earlier saved mode for restoreLiveRoom.
		String path = LiveType.getRoutePath(startLiveRoomMode.getType(), true);
		if (path != null) {
			RouterManager.buildSlidePostcard(path).withSerializable("param", anchorParamEntity).navigation(getContext());
			if (startLiveRoomMode.getType() != 7 && startLiveRoomMode.getType() != 8) {
				PreferenceUtil.saveValue(BaseApplication.getAppContext(),
						"live_room_mode", new Gson()
								.toJson(startLiveRoomMode));
			}
		}
		LoadingManager.hideLoading(getContext());
	}

	@Override
	public void showStartError(String errorMsg) {
		// An empty string makes restoreLiveRoom skip on its next run.
		PreferenceUtil.saveValue(
				BaseApplication.getAppContext(),
				"live_room_mode", "");
		LoadingManager.hideLoading(getContext());
	}
}
