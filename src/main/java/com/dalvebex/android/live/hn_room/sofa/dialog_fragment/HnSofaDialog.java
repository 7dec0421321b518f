/*
 * Shows a bottom dialog with four tabs of HnSofaFragment user lists, plus an invite button that
 * sends the users listed on the visible tab to a host callback. initView creates the fragments
 * with their type and gender arguments and finds the views. initData binds the fragments to the
 * ViewPager in a fixed order, and initListeners wires the invite button and the fragments'
 * cooldown events. currentPage, kept current by onPageSelected, decides which fragment the invite
 * button reads. A cooldown reported by a fragment runs a per-second countdown that hides the
 * invite button on tabs 1 to 3 until the countdown ends.
 */
package com.dalvebex.android.live.hn_room.sofa.dialog_fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elraren.indicator.TabLayoutIndicator;
import com.elraren.indicator.TabLayoutTitle;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.widget.base.BaseDialogFragment;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserEntity;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.talreren.base.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public class HnSofaDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener, HnSofaFragment.HnInviteEvent {

    /**
     * The page order is fixed by initData: 0 this, 1 onlineFragment, 2 resourceFragment, 3
     * memberFragment. The switches on currentPage depend on that order.
     */
    public HnSofaFragment applyListFragment;  //申请列表
    public HnSofaFragment onlineFragment;   //在线
    public HnSofaFragment resourceFragment;    //资源库
    public HnSofaFragment memberFragment;      //成员
    public TabLayoutTitle titleLayout;         //Title
    public TabLayoutIndicator indicator;       //指示器
    public ViewPager viewPager;                //内容
    public TextView inviteToMicView;         //邀请上麦
    /**
     * Read from the "gender" argument in initView, 0 when the argument is absent, and passed to
     * every fragment and to isLiveTypeAvailable.
     */
    public int gender;                         //性别
    /**
     * Setting this before initData opens the dialog on that tab; after that, onPageSelected keeps
     * it in step with the pager.
     */
    public int currentPage = 0;               // viewpager列表当前页码
    /**
     * Optional; without it the invite button only checks for an empty list.
     */
    public HnSofaCallback callback;
    public TextView inviteCoolDownView;        //邀请冷却倒计时
    public TextView linkMicView;  //用户后台上麦提示
    public View linkMicSpaceView; //空旷位置
    /**
     * Holds the running countdown so that a new cooldown or onDestroyView can stop it.
     */
    private Disposable coolDownDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_hn_sofa;
    }

    @Override
    public void initData() {
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getChildFragmentManager());
        // Tab 0 is titled as the room list for live types 1 and 7 and as the apply list otherwise,
        // matching the type argument set in initView.
        adapter.addFragment(applyListFragment, getString(LiveType.currentType == 1 ||
                LiveType.currentType == 7 ? R.string.live_room_in : R.string.live_apply_list));
        adapter.addFragment(onlineFragment, getString(R.string.live_online));
        adapter.addFragment(resourceFragment, getString(R.string.live_resource_library));
        adapter.addFragment(memberFragment, getString(R.string.live_group_member));
        // A limit of 3 keeps all four pages attached from any position, so the pager does not tear
        // down the other tabs' fragments while one tab is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        indicator.setMViewPager(viewPager);
        titleLayout.setMViewPager(viewPager);
    }

    @Override
    public int getWindowAnimations() {
        return R.style.BottomPopupWindow;
    }

    @Override
    public void initView() {
        // initData and initListeners use the fragments and views assigned here, so this must run
        // before them.
        applyListFragment = new HnSofaFragment();
        onlineFragment = new HnSofaFragment();
        resourceFragment = new HnSofaFragment();
        memberFragment = new HnSofaFragment();
        if (getArguments() != null) {
            gender = getArguments().getInt("gender", 0);
        }

        Bundle bundle = new Bundle();
        // Tab 0 gets type 1 for live types 1 and 7 and type 5 otherwise; the other tabs get types
        // 2, 3 and 4.
        bundle.putInt("type", LiveType.currentType == 1 ||
                        LiveType.currentType == 7 ? 1 : 5);
        bundle.putInt("gender", gender);
        applyListFragment.setArguments(bundle);

        Bundle onlineArgs = new Bundle();
        onlineArgs.putInt("type", 2);
        onlineArgs.putInt("gender", gender);
        onlineFragment.setArguments(onlineArgs);

        Bundle resourceArgs = new Bundle();
        resourceArgs.putInt("type", 3);
        resourceArgs.putInt("gender", gender);
        resourceFragment.setArguments(resourceArgs);

        Bundle memberArgs = new Bundle();
        memberArgs.putInt("type", 4);
        memberArgs.putInt("gender", gender);
        memberFragment.setArguments(memberArgs);
        titleLayout = (TabLayoutTitle) findView(R.id.tab_title);
        indicator = (TabLayoutIndicator) findView(R.id.tab_indicator);
        viewPager = (ViewPager) findView(R.id.vp_data);
        inviteToMicView = (TextView) findView(R.id.tv_invite_to_mic);
        inviteCoolDownView = (TextView) findView(R.id.tv_invite_to_mic_cool_down);
        linkMicView = (TextView) findView(R.id.tv_has_link_mic);
        linkMicSpaceView = findView(R.id.has_link_mic_space);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(this);
        inviteToMicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SofaUserEntity> list = new ArrayList<>();
                // source is the tab index plus one, so the resource tab (2) gives 3; on tab 0 it
                // becomes 0 for live types 1 and 7 and stays 1 otherwise. If currentPage were
                // outside 0 to 3, list would stay empty and the toast would end the click.
                int type = -1, source = currentPage + 1;
                boolean videoChat = LiveVideoUtils.isLiveTypeAvailable(gender);
                // isFemale stays true unless tab 0 is shown and its fragment allows applying to
                // the mic; it is passed as the callback's hasLinkMicSeat.
                boolean isFemale = true;

                switch (currentPage) {
                    case 0:
                        if (LiveType.currentType == 1 || LiveType.currentType == 7) {
                            source = 0;
                        }
                        list = applyListFragment.getUserList();
                        type = applyListFragment.getType();
                        isFemale = !applyListFragment.canApplyMic();
                        break;
                    case 1:
                        list = onlineFragment.getUserList();
                        type = onlineFragment.getType();
                        break;
                    case 2:
                        list = resourceFragment.getUserList();
                        type = resourceFragment.getType();
                        break;
                    case 3:
                        list = memberFragment.getUserList();
                        type = memberFragment.getType();
                        break;
                }

                if (list == null || list.isEmpty()) {
                    ToastUtils.showToast(getContext(), R.string.invite_user_is_empty);
                    return;
                }

                if (callback != null) {
                    // joinToString is called with separator ",", empty prefix, postfix and
                    // truncation text, limit -1 (no limit) and no transform, so users 12 and 34
                    // give "12,34".
                    String ids = CollectionsKt.joinToString(
                            CollectionsKt.map(list, (SofaUserEntity entity) -> entity.userId),
                            ",", "", "", -1, "", null);
                    callback.invite(ids, videoChat, isFemale, source, type);
                }
            }
        });

        // Even an empty listener makes the view clickable, so taps on the countdown are consumed
        // instead of reaching the views beneath it.
        inviteCoolDownView.setOnClickListener(v -> {
        });

        // Only these three tabs are given this dialog as their invite-event receiver.
        onlineFragment.setInviteEvent(this);
        memberFragment.setInviteEvent(this);
        resourceFragment.setInviteEvent(this);
        // Tapping this blank view closes the dialog.
        linkMicSpaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    public void setCallback(HnSofaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views it writes to are torn down.
        if (coolDownDisposable != null) {
            coolDownDisposable.dispose();
            coolDownDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so that the invite click reads the tab now shown.
        currentPage = position;
        switch (position) {
            case 0:
                applyListFragment.reportExposure();
                // Tab 0 always shows the invite button; tabs 1 to 3 hide it only while the
                // countdown is visible and otherwise leave its visibility unchanged.
                inviteToMicView.setVisibility(View.VISIBLE);
                break;
            case 1:
                onlineFragment.reportExposure();
                if (inviteCoolDownView.getVisibility() == View.VISIBLE) {
                    inviteToMicView.setVisibility(View.GONE);
                }
                break;
            case 2:
                resourceFragment.reportExposure();
                if (inviteCoolDownView.getVisibility() == View.VISIBLE) {
                    inviteToMicView.setVisibility(View.GONE);
                }
                break;
            case 3:
                memberFragment.reportExposure();
                if (inviteCoolDownView.getVisibility() == View.VISIBLE) {
                    inviteToMicView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onInviteCooldown(int time) {
        // Zero or negative times are ignored, and any running countdown is left as it is.
        if (time <= 0) return;

        // On tab 0 the invite button stays visible during the countdown.
        if (currentPage != 0) {
            inviteToMicView.setVisibility(View.GONE);
        }

        String pattern = BaseApplication.getAppContext().getResources()
                .getString(R.string.invite_cool_down);
        // A new cooldown replaces a running one instead of running alongside it.
        if (coolDownDisposable != null) {
            coolDownDisposable.dispose();
        }
        // interval emits 0, 1, 2 and so on, with the first tick one second after subscribing, and
        // take(time) stops after that many ticks. With time 3 the label shows 3, 2 and 1 at 1 s, 2
        // s and 3 s, and then onComplete fires; the label's visibility is untouched during the
        // first second.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(time)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        coolDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Replaces the literal token "s%" in the pattern with the seconds
                        // remaining.
                        String content = pattern.replace("s%", String.valueOf(time - aLong));
                        inviteCoolDownView.setText(content);
                        inviteCoolDownView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Restores the invite button on whichever tab is showing, including tabs 1
                        // to 3.
                        inviteCoolDownView.setVisibility(View.GONE);
                        inviteToMicView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public interface HnSofaCallback {
        /**
         * list carries comma-joined user ids; hasLinkMicSeat receives the invite click's isFemale
         * flag, from receives its source, and type receives the tab fragment's type.
         */
        void invite(String list, boolean videoChat, boolean hasLinkMicSeat, int from, int type);
    }

    public void playLinkMicAnimation() {
        // Returns quietly if called before initView has found the view.
        if (linkMicView == null) {
            return;
        }
        linkMicView.setVisibility(View.VISIBLE);
        // The fade-in and a slide from -100 to 100 and back to 0 pixels run together for 1000 ms;
        // the view stays visible afterwards.
        ObjectAnimator animator = ObjectAnimator.ofFloat(linkMicView, "alpha", 0f, 1f);
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(linkMicView, "translationX", -100f, 100f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, slideAnimator);
        set.setDuration(1000);
        set.start();
    }
}
