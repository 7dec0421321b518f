/*
 * Bottom navigation bar with five tabs. Each tab has a label drawn with a gradient text shader, a
 * Lottie icon animation, a red dot and a numeric badge. The constructor inflates the layout from
 * getLayoutId, binds the child views and registers this view as the click handler of each tab
 * container. A click maps the view id to a TabType, notifies the OnCheckChangeListener and calls
 * selectTab, which recolors that tab's label and plays or cancels its icon animation. All per-tab
 * arrays are indexed in the order recommend, live, moment, message, me, and isGuestFlagH from
 * SwitchesManager picks which icons, animation files and image folders are used.
 */
package com.dalvebex.android.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.dalvebex.android.R;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.UnreadCountUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Its shared state is the view references bound in findViews, currentTab, and the tag on each icon
 * view. playTabAnimation uses that tag as a cancel flag between a deselect and an animation that
 * is still loading.
 */
public class BottomTabLayout extends FrameLayout implements View.OnClickListener {

    /**
     * A selected label gets a horizontal gradient from gradientStartColor to gradientEndColor, and
     * an unselected one uses normalColor at both ends; init reads all three from resources.
     */
    public int normalColor;
    public int gradientStartColor;
    public int gradientEndColor;

    // 推荐tab的View
    public View recommendTab;

    /**
     * Container view of the live tab; onClick maps its id to TabType.LIVE.
     */
    public View liveTab;

    // 动态tab的View
    public View momentTab;

    // 消息tab的View
    public View messageTab;

    // 我的tab的View
    public View myTab;
    /**
     * Label text views, one per tab, recolored by setTextGradient.
     */
    public TextView recommendText;

    public TextView liveText;
    public TextView momentText;
    public TextView messageText;
    public TextView myText;
    /**
     * Icon views show either a static drawable or a Lottie composition loaded in playTabAnimation,
     * and their tag carries the cancel flag.
     */
    public LottieAnimationView recommendIcon;
    public LottieAnimationView liveIcon;
    public LottieAnimationView momentIcon;
    public LottieAnimationView messageIcon;
    public LottieAnimationView myIcon;
    /**
     * A tab shows at most one of its plain dot or its count badge, because every setter below
     * hides one whenever it shows the other.
     */
    public ImageView recommendDot;
    public ImageView liveDot;
    public ImageView momentDot;
    public ImageView messageDot;
    public ImageView myDot;
    /**
     * Count badges whose text is set in showBadgeCount.
     */
    public TextView recommendBadge;
    public TextView liveBadge;
    public TextView momentBadge;

    public TextView messageBadge;
    public TextView myBadge;

    /**
     * Last tab passed to selectTab with select true; it is null until the first selection, and a
     * deselect never clears it.
     */
    public TabType currentTab;
    /**
     * Static icon drawables for indexes 0 to 4 in tab order. The normal set is shown after a
     * deselect, and the selected set is the fallback when an animation cannot play.
     */
    public int[] normalIconRes = {R.drawable.tab_button_recommend_normal, R.drawable.tab_button_live_normal,
            R.drawable.tab_button_moment_normal, R.drawable.tab_button_message_normal, R.drawable.tab_button_mine_normal};
    /**
     * Alternate icon sets, returned by getIconResNormal and getIconResSelected when isGuestFlagH
     * is true; they must keep the same length and tab order as the default sets.
     */
    public int[] christmasNormalIconRes = {R.drawable.tab_button_recommend_normal_christmas,
            R.drawable.tab_button_live_normal_christmas, R.drawable.tab_button_moment_normal_christmas,
            R.drawable.tab_button_message_normal_christmas, R.drawable.tab_button_mine_normal_christmas};
    public int[] selectedIconRes = {R.drawable.tab_button_recommend_selected, R.drawable.tab_button_live_selected,
            R.drawable.tab_button_moment_selected, R.drawable.tab_button_message_selected, R.drawable.tab_button_mine_selected};
    public int[] christmasSelectedIconRes = {R.drawable.tab_button_recommend_selected_christmas,
            R.drawable.tab_button_live_selected_christmas, R.drawable.tab_button_moment_selected_christmas,
            R.drawable.tab_button_message_selected_christmas, R.drawable.tab_button_mine_selected_christmas};
    /**
     * Lottie JSON asset paths per tab index, loaded with LottieCompositionFactory.fromAsset in
     * playTabAnimation.
     */
    public String[] normalLottieJson ={"animation/recommend_animation.json", "animation/live_animation_2.json",
            "animation/moment_animation.json", "animation/message_animation.json", "animation/mine_animation.json"};
    public String[] christmasLottieJson ={"animation/recommend_animation_christmas.json", "animation/live_animation_2_christmas.json",
            "animation/moment_animation_christmas.json", "animation/message_animation_christmas.json", "animation/mine_animation_christmas.json"};
    /**
     * Asset folders holding the bitmaps each composition references, set with setImageAssetsFolder
     * before the load starts.
     */
    public String[] normalLottieImg ={"images/recommend_img", "images/live_img2", "images/moment_img",
            "images/message_img", "images/mine_img"};
    public String[] christmasLottieImg ={"images/recommend_img_christmas", "images/live_img2_christmas",
            "images/moment_img_christmas", "images/message_img_christmas", "images/mine_img_christmas"};
    /**
     * Single listener that each setOnCheckedChangeListener call replaces; it may be null, which
     * onClick checks.
     */
    public OnCheckChangeListener checkChangeListener;
    /**
     * 相亲入口打点标识
     */
    public int analyticsIndex = 0;

    /**
     * These four getters re-read the switch on every call, so a change of isGuestFlagH applies at
     * the next lookup, while the icon sizes set in findViews apply only once, at construction.
     */
    private int[] getIconResNormal(){
        return SwitchesManager.getInstance().isGuestFlagH()? christmasNormalIconRes : normalIconRes;
    }

    private int[] getIconResSelected(){
        return SwitchesManager.getInstance().isGuestFlagH()? christmasSelectedIconRes : selectedIconRes;
    }

    private String[] getLottieImg(){
        return SwitchesManager.getInstance().isGuestFlagH()?christmasLottieImg : normalLottieImg;
    }

    private String[] getLottieJson(){
        return SwitchesManager.getInstance().isGuestFlagH()?christmasLottieJson : normalLottieJson;
    }

    /**
     * Chains to the three-argument constructor with null attributes and default style 0.
     */
    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this view, which findViewById
        // relies on; a layout returned by an overriding getLayoutId must provide every id that
        // findViews and setListeners use.
        inflater.inflate(getLayoutId(), this);
        init();
        // analyticsIndex still holds its initial value 0 here, since nothing earlier in
        // construction assigns it.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(282)
            .setAccessPointDesc("相亲tab曝光")
            .setExtInt1(analyticsIndex)
            .reportImmediately();
    }

    /**
     * The view must already have layout params, as inflated children do; the params object is
     * changed in place and set back, which requests a new layout pass.
     */
    public final void setViewSize(View v, int w, int h) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = w;
        params.height = h;
        v.setLayoutParams(params);
    }

    public void init() {
        gradientEndColor = getResources().getColor(R.color.color_ff2e7f);
        gradientStartColor = getResources().getColor(R.color.color_ff703c);
        normalColor = getResources().getColor(R.color.color_999999);

        // setListeners dereferences the tab containers, so findViews must run first.
        findViews();
        setListeners();
    }

    public final void findViews() {
        recommendTab = findViewById(R.id.tab_recommend_rb);
        liveTab = findViewById(R.id.tab_live_rb);
        momentTab = findViewById(R.id.tab_moment_rb);
        messageTab = findViewById(R.id.tab_message_rb);
        myTab = findViewById(R.id.tab_my_rb);
        recommendText = (TextView) findViewById(R.id.tab_recommend_tv);
        liveText = (TextView) findViewById(R.id.tab_live_tv);
        momentText = (TextView) findViewById(R.id.tab_moment_tv);
        messageText = (TextView) findViewById(R.id.tab_message_tv);
        myText = (TextView) findViewById(R.id.tab_mine_tv);
        recommendIcon = (LottieAnimationView) findViewById(R.id.tab_recommend_iv);
        liveIcon = (LottieAnimationView) findViewById(R.id.tab_live_iv);
        momentIcon = (LottieAnimationView) findViewById(R.id.tab_moment_iv);
        messageIcon = (LottieAnimationView) findViewById(R.id.tab_message_iv);
        myIcon = (LottieAnimationView) findViewById(R.id.tab_mine_iv);
        // With the flag set, every icon is resized to the alternate dimension and given its static
        // normal drawable; index i lines up with christmasNormalIconRes because the list is built
        // in tab order. Without the flag, the icons keep the layout's own size and image.
        if (SwitchesManager.getInstance().isGuestFlagH()) {
            int size = getResources().getDimensionPixelSize(R.dimen.bottom_tab_icon_size_christmas);
            List<LottieAnimationView> iconList = Arrays.asList(
                    recommendIcon, liveIcon, momentIcon, messageIcon, myIcon
            );
            for (int i = 0; i < iconList.size(); i++) {
                LottieAnimationView imageView = iconList.get(i);
                setViewSize(imageView, size, size);
                imageView.setImageResource(christmasNormalIconRes[i]);
            }
        }

        recommendDot = (ImageView) findViewById(R.id.recommend_red_dot_nonum);
        liveDot = (ImageView) findViewById(R.id.live_red_dot_nonum);
        momentDot = (ImageView) findViewById(R.id.moment_red_dot_nonum);
        messageDot = (ImageView) findViewById(R.id.message_red_dot_nonum);
        myDot = (ImageView) findViewById(R.id.my_red_dot_nonum);

        recommendBadge = (TextView) findViewById(R.id.recommend_red_dot_count);
        liveBadge = (TextView) findViewById(R.id.live_red_dot_count);
        momentBadge = (TextView) findViewById(R.id.moment_red_dot_count);
        messageBadge = (TextView) findViewById(R.id.message_red_dot_count);
        myBadge = (TextView)  findViewById(R.id.my_red_dot_count);
    }

    /**
     * All five tab containers share this view as listener, and onClick tells them apart by view
     * id.
     */
    public final void setListeners() {
        recommendTab.setOnClickListener(this);
        momentTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An id outside the five tab containers leaves tabType null.
        TabType tabType = null;
        switch (v.getId()) {
            case R.id.tab_recommend_rb:
                tabType = TabType.RECOMMEND;
                break;
            case R.id.tab_live_rb:
                tabType = TabType.LIVE;
                break;
            case R.id.tab_moment_rb:
                tabType = TabType.MOMENT;
                break;
            case R.id.tab_message_rb:
                tabType = TabType.MESSAGE;
                break;
            case R.id.tab_my_rb:
                tabType = TabType.ME;
                break;
        }

        // The recommend, moment, message and live tabs notify and reselect on every click, even
        // when already current, while the me tab does so only when it is not currentTab. The
        // listener runs before selectTab, so currentTab still holds the previous tab during the
        // callback.
        if (tabType == TabType.RECOMMEND || tabType == TabType.MOMENT || tabType == TabType.MESSAGE || tabType == TabType.LIVE) {
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChanged(v.getId(), -1);
            }
            selectTab(tabType, true);
        } else if (currentTab != tabType) {// 已经在当前的tab点击不触发回调
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChanged(v.getId(), -1);
            }
            selectTab(tabType, true);
        }

        // Every tab except moment asks the app provider, looked up by router path, to refresh user
        // info after the click.
        if (tabType == TabType.RECOMMEND || tabType == TabType.MESSAGE || tabType == TabType.LIVE
                || tabType == TabType.ME) {
            // 刷新个人信息
            IAppProvider provider = (IAppProvider) RouterManager.getProvider(
                    "/app/provider/AppProvider");
            provider.refreshUserInfo();
        }
    }

    /**
     * Overridable layout resource; the constructor calls it before any subclass fields are
     * assigned.
     */
    public int getLayoutId() {
        return R.layout.widget_view_tab_layout2;
    }

    public void setOnCheckedChangeListener(OnCheckChangeListener listener) {
        checkChangeListener = listener;
    }

    /**
     * animationPosition indexes all four per-tab arrays, 0 to 4. With isShow true the Lottie file
     * loads asynchronously and plays when ready; with isShow false the icon is tagged cancel_anim,
     * stopped and reset to its normal drawable.
     */
    public final void playTabAnimation(LottieAnimationView tabIcon, int animationPosition, boolean isShow) {
        if (isShow) {
            try {
                // Clearing the tag drops any cancel flag left by an earlier deselect, so this new
                // load is not treated as cancelled.
                tabIcon.setTag(null);
                tabIcon.setImageAssetsFolder(getLottieImg()[animationPosition]);
                LottieCompositionFactory.fromAsset(getContext(), getLottieJson()[animationPosition]).addListener(composition -> {
                    // When there is no composition, or it needs images but the view has no assets
                    // folder, the icon falls back to the static selected drawable.
                    if (composition == null) {
                        tabIcon.setImageResource(getIconResSelected()[animationPosition]);
                        return;
                    }
                    String resysImgFolderPath = tabIcon.getImageAssetsFolder();
                    if (composition.hasImages() && TextUtils.isEmpty(resysImgFolderPath)) {
                        tabIcon.setImageResource(getIconResSelected()[animationPosition]);
                        return;
                    }
                    // 动画加载完成前已取消选中时，恢复为普通图标
                    String cancelFlag = (String) tabIcon.getTag();
                    if (!TextUtils.isEmpty(cancelFlag) && cancelFlag.equals("cancel_anim")) {
                        tabIcon.setImageResource(getIconResNormal()[animationPosition]);
                        return;
                    }
                    tabIcon.setProgress(0f);
                    tabIcon.setComposition(composition);
                    tabIcon.playAnimation();
                }).addFailureListener(error -> {
                    // On a load error after a deselect, the normal drawable set by the deselect
                    // branch stays; otherwise the static selected drawable is shown.
                    String cancelFlag = (String) tabIcon.getTag();
                    if (!TextUtils.isEmpty(cancelFlag) && cancelFlag.equals("cancel_anim")) {
                        return;
                    }
                    tabIcon.setImageResource(getIconResSelected()[animationPosition]);
                });
            } catch (Exception e) {
                // Synchronous exceptions, such as an index outside the arrays, also fall back to
                // the static selected drawable.
                tabIcon.setImageResource(getIconResSelected()[animationPosition]);
            }
        } else {
            // The tag is set first so that a listener still pending from an earlier select sees
            // the cancel flag.
            tabIcon.setTag("cancel_anim");
            if (tabIcon.isAnimating()) {
                tabIcon.cancelAnimation();
            }
            tabIcon.clearAnimation();
            tabIcon.setImageResource(getIconResNormal()[animationPosition]);
        }
    }

    /**
     * A count of 0 or less hides both indicators, and any positive count shows only the plain dot;
     * for example, 7 shows the dot without a number.
     */
    public void updateBadge(TabType tabType, long badge) {
        if (badge <= 0) {
            hideBadge(tabType);
        } else {
            showDot(tabType);
        }
    }

    /**
     * Works like updateBadge, except that a positive count goes through showBadgeCount, whose
     * display depends on the tab.
     */
    public void setBadgeCount(TabType tabType, long badge) {
        if (badge <= 0) {
            hideBadge(tabType);
        } else {
            showBadgeCount(tabType, badge);
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so this returns false while the bar
     * itself is hidden, even when an indicator is set.
     */
    public boolean hasBadge(TabType tabType) {
        switch (tabType) {
            case RECOMMEND:
                return recommendBadge.isShown() || recommendDot.isShown();
            case LIVE:
                return liveBadge.isShown() || liveDot.isShown();
            case MOMENT:
                return momentBadge.isShown() || momentDot.isShown();
            case MESSAGE:
                return messageDot.isShown() || messageBadge.isShown();
            case ME:
                return myBadge.isShown() || myDot.isShown();
            default:
                return false;
        }
    }

    public void hideBadge(TabType tabType) {
        switch (tabType) {
            case LIVE:
                liveBadge.setVisibility(GONE);
                liveDot.setVisibility(GONE);
                break;
            case RECOMMEND:
                recommendBadge.setVisibility(GONE);
                recommendDot.setVisibility(GONE);
                break;
            case MOMENT:
                momentBadge.setVisibility(GONE);
                momentDot.setVisibility(GONE);
                break;
            case MESSAGE:
                messageDot.setVisibility(GONE);
                messageBadge.setVisibility(GONE);
                break;
            case ME:
                myBadge.setVisibility(GONE);
                myDot.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Counts above 99 become the text 99, so 150 shows 99 and 12 shows 12. Live and me show only
     * the plain dot here, recommend shows the text, and moment shows the dot for 0 and the text
     * otherwise.
     */
    public void showBadgeCount(TabType tabType, long badge) {
        String badgeStr;
        if (badge > 99) {
            badgeStr = "99";
        } else {
            badgeStr = String.valueOf(badge);
        }
        switch (tabType) {
            case LIVE:
                liveDot.setVisibility(VISIBLE);
                liveBadge.setVisibility(GONE);
                break;
            case RECOMMEND:
                recommendDot.setVisibility(GONE);
                recommendBadge.setVisibility(VISIBLE);
                recommendBadge.setText(badgeStr);
                break;
            case MOMENT:
                if (badge == 0) {
                    momentDot.setVisibility(VISIBLE);
                    momentBadge.setVisibility(GONE);
                } else {
                    momentDot.setVisibility(GONE);
                    momentBadge.setVisibility(VISIBLE);
                    momentBadge.setText(badgeStr);
                }
                break;
            case MESSAGE:
                messageDot.setVisibility(GONE);
                messageBadge.setVisibility(VISIBLE);
                // Message ignores badgeStr and formats the count with UnreadCountUtils after
                // casting it to int, resetting the numbered red-dot background on each call.
                messageBadge.setText(UnreadCountUtils.formatUnreadCount((int) badge));
                messageBadge.setBackgroundResource(R.drawable.reddot_with_num);
                break;
            case ME:
                myDot.setVisibility(VISIBLE);
                myBadge.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Only the given tab changes, so moving the selection needs a separate call with select false
     * for the old tab. The index passed to playTabAnimation must match the tab's position in the
     * per-tab arrays.
     */
    public void selectTab(TabType tabType, boolean select) {
        if (select) {
            currentTab = tabType;
        }

        switch (tabType) {
            case LIVE:
                setTextGradient(liveText, select);
                playTabAnimation(liveIcon, 1, select);
                // Every LIVE call reports click event 283 with analyticsIndex, on select and
                // deselect alike.
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(283)
                    .setAccessPointDesc("相亲tab点击")
                    .setExtInt1(analyticsIndex)
                    .reportImmediately();
                break;
            case RECOMMEND:
                setTextGradient(recommendText, select);
                playTabAnimation(recommendIcon, 0, select);
                break;
            case MOMENT:
                setTextGradient(momentText, select);
                playTabAnimation(momentIcon, 2, select);
                break;
            case MESSAGE:
                setTextGradient(messageText, select);
                playTabAnimation(messageIcon, 3, select);
                break;
            case ME:
                setTextGradient(myText, select);
                playTabAnimation(myIcon, 4, select);
                break;
            default:
                break;
        }
    }

    /**
     * updateBadge uses this for any positive count; it shows the dot and hides the count for the
     * tab.
     */
    public final void showDot(TabType tabType) {
        switch (tabType) {
            case LIVE:
                liveDot.setVisibility(VISIBLE);
                liveBadge.setVisibility(GONE);
                break;
            case RECOMMEND:
                recommendDot.setVisibility(VISIBLE);
                recommendBadge.setVisibility(GONE);
                break;
            case MOMENT:
                momentDot.setVisibility(VISIBLE);
                momentBadge.setVisibility(GONE);
                break;
            case MESSAGE:
                messageDot.setVisibility(VISIBLE);
                messageBadge.setVisibility(GONE);
                break;
            case ME:
                myDot.setVisibility(VISIBLE);
                myBadge.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A selected label gets a gradient across the measured text width. For example, text measuring
     * 60 px starts at the start color at x 0, reaches the end color at x 60 and repeats past that.
     * Equal ends for an unselected label draw a flat color, and after a text change this must be
     * called again so the gradient spans the new width.
     */
    public void setTextGradient(TextView textView, boolean isSelected) {
        Paint paint = textView.getPaint();
        float textWidth = paint.measureText(textView.getText().toString());
        Shader shader = new LinearGradient(0, 0, textWidth, 0,
                isSelected ? gradientStartColor : normalColor, isSelected ? gradientEndColor : normalColor, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        // Changing the paint's shader alone does not redraw the view, so invalidate schedules the
        // redraw.
        textView.invalidate();
    }

    /**
     * checkedId is the clicked tab container's view id, and onClick always passes -1 as
     * mainPageRBType.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(int checkedId, int mainPageRBType);
    }

    /**
     * selectTab maps each constant to its array index explicitly rather than by ordinal.
     */
    public enum TabType {
        RECOMMEND, LIVE, MOMENT, MESSAGE, ME
    }
}
