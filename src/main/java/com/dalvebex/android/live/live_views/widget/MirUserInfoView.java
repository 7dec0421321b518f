/*
 * Abstract user-info overlay for a live video seat, showing nickname, age and location, avatar, up
 * to three rank avatars, gift icons, a mic toggle and an action button. The constructor inflates
 * the subclass's getLayoutId() into this view, then initViews looks up every child by id, so the
 * layout must contain all of them. bindUser fills the panel and must run before onClick forwards
 * anything, because onClick ignores taps while user is null. bindActionState and bindRankAvatars
 * then adjust the action button and the rank row, and taps reach the OnInfoClickedListener given
 * to setOnInfoClickListener.
 */
package com.dalvebex.android.live.live_views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ViewClipper;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.List;

public abstract class MirUserInfoView extends ConstraintLayout implements View.OnClickListener {
    public View personLayout;
    public TextView ageProvinceText;
    public TextView nicknameText;
    public ImageView avatarView;

    public View rankFansLayout;
    public ImageView rank1Avatar;
    public ImageView rank2Avatar;
    public ImageView rank3Avatar;

    public View editButton;
    public View wechatButton;

    public ImageView micToggle;
    public Gift gift;

    public TextView addFriendButton;
    public View giftBox;
    public View newUserView;
    public ImageView smallGiftIcon;
    public ImageView outGiftIcon;
    public boolean micEnabled = false;
    public LiveUser user;
    public long currentUid;
    public float[] clipRadius;
    public ViewClipper clipper;

    public VideoViewListener.OnInfoClickedListener clickListener;

    /**
     * getLayoutId runs during construction, before subclass fields are initialized, so it must not
     * depend on them.
     */
    public MirUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), getLayoutId(), this);
        initViews();
    }

    public abstract int getLayoutId();
    /**
     * Enabled always shows the novoice icon. Disabled shows the voice icon and keeps the toggle
     * visible only while LiveType.currentType is 1.
     */
    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
        if (micEnabled) {
            micToggle.setImageResource(R.drawable.icon_xiangqin_novoice);
            micToggle.setVisibility(View.VISIBLE);
        } else {
            micToggle.setImageResource(R.drawable.icon_xiangqin_voice);
            micToggle.setVisibility(LiveType.currentType == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clipping runs only after setClipRadius has supplied both the radii and the clipper. The
        // round rect covers the whole view, and its two steps bracket the children's drawing:
        // beginClip runs before them and clearOutside after.
        if (clipRadius != null && clipper != null) {
            ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), clipRadius);
            clipper.beginClip(canvas);
        }
        super.dispatchDraw(canvas);
        if (clipRadius != null && clipper != null) clipper.clearOutside(canvas);
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) return;
        if (user == null) return;
        int id = view.getId();
        // initViews passes the root view to ViewsUtil.setThrottledClickListener, and it is matched
        // here by identity ahead of the id checks.
        if (view == MirUserInfoView.this) {
            clickListener.onRootClick(user);
        } else if (id == R.id.person_layout) {
            clickListener.onPersonLayoutClick(user);
        } else if (id == R.id.iv_edit_user_info) {
            clickListener.onEditClick(user);
        } else if (id == R.id.rank_fans_layout) {
            clickListener.onRankClick(user);
        } else if (id == R.id.btn_add_friend) {
            clickListener.onAddFriendClick(user);
        } else if (id == R.id.iv_send_hn_wechat_account) {
            clickListener.onWechatClick(user);
        } else if (id == R.id.gift_box) {
            clickListener.onAvatarClick(user);
        } else if (id == R.id.mic_toggle) {
            // The toggle acts only while LiveType.currentType is 1 and sends the requested state:
            // with micEnabled false, a tap calls onMicToggle(user, true). Only the current user's
            // panel flips its own icon at once; other panels keep theirs until setMicEnabled is
            // called.
            if (LiveType.currentType == 1) {
                clickListener.onMicToggle(user, !micEnabled);
                if (LiveConfigManager.isCurrentUser(user.userId)) {
                    setMicEnabled(!micEnabled);
                }
            }
        }
    }

    public void initViews() {
        personLayout = findViewById(R.id.person_layout);
        nicknameText = findViewById(R.id.tv_mir_nickname);
        ageProvinceText = findViewById(R.id.tv_age_province);
        avatarView = findViewById(R.id.iv_live_user_avatar);

        rankFansLayout = findViewById(R.id.rank_fans_layout);
        rank1Avatar = findViewById(R.id.rank_1st_avatar);
        rank2Avatar = findViewById(R.id.rank_2nd_avatar);
        rank3Avatar = findViewById(R.id.rank_3rd_avatar);

        editButton = findViewById(R.id.iv_edit_user_info);
        wechatButton = findViewById(R.id.iv_send_hn_wechat_account);
        micToggle = findViewById(R.id.mic_toggle);
        smallGiftIcon = findViewById(R.id.icon_small_gift);
        outGiftIcon = findViewById(R.id.icon_out_gift);
        addFriendButton = findViewById(R.id.btn_add_friend);
        giftBox = findViewById(R.id.gift_box);
        newUserView = findViewById(R.id.tv_new_user);

        // The root and seven children are handed to ViewsUtil.setThrottledClickListener with this
        // as listener. The two gift icons get plain lambdas that skip onClick and its null checks,
        // so they may report a null user or gift.
        ViewsUtil.setThrottledClickListener(this, this);
        ViewsUtil.setThrottledClickListener(personLayout, this);
        ViewsUtil.setThrottledClickListener(editButton, this);
        ViewsUtil.setThrottledClickListener(rankFansLayout, this);
        ViewsUtil.setThrottledClickListener(addFriendButton, this);
        ViewsUtil.setThrottledClickListener(wechatButton, this);
        ViewsUtil.setThrottledClickListener(giftBox, this);
        ViewsUtil.setThrottledClickListener(micToggle, this);

        // With the gift switch on, this icon carries the fixed drawable set by bindUser and
        // behaves like the gift box. With it off, it shows the bound gift and reports a gift
        // click.
        smallGiftIcon.setOnClickListener(view -> {
            if(isGiftSwitchOn()){
                if (clickListener != null) clickListener.onAvatarClick(user);
            } else {
                if (clickListener != null) clickListener.onGiftClick(user, gift);
            }
        });
        outGiftIcon.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onGiftClick(user, gift);
        });
    }


    /**
     * Keeps the array by reference and creates a new clipper on every call; the clip takes effect
     * from the next dispatchDraw.
     */
    public void setClipRadius(float[] radius) {
        clipRadius = radius;
        clipper = new ViewClipper();
    }

    public void setOnInfoClickListener(VideoViewListener.OnInfoClickedListener listener) {
        clickListener = listener;
    }

    /**
     * 缩小布局尺寸
     */
    public void adjustSmallLayout() {
        // Shrinks the name row to 37dp, tightens the avatar margins to 2dp and sets the nickname
        // to 10sp. Nothing in this class restores the larger sizes.
        ViewGroup.LayoutParams layoutParams = personLayout.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(getContext(), 37);
        personLayout.setLayoutParams(layoutParams);

        // The cast throws unless the avatar's layout params extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams avatarLayoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        avatarLayoutParams.leftMargin = DensityUtils.dp2px(getContext(), 2);
        avatarLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 2);
        avatarView.setLayoutParams(avatarLayoutParams);
        nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * user must be non-null, because its fields are read at once. uid is compared with user.userId
     * to hide the age line on that user's own panel.
     */
    public void bindUser(LiveUser user, long uid, Gift gift) {
        this.currentUid = uid;
        this.user = user;
        nicknameText.setText(user.nickname);
        ageProvinceText.setText(user.age + "岁·" + user.location);
        // With the gift switch on, the gift box gives way to outGiftIcon, which then receives the
        // gift image. With the switch off, the image goes to smallGiftIcon.
        if (isGiftSwitchOn()) {
            giftBox.setVisibility(View.GONE);
            outGiftIcon.setVisibility(View.VISIBLE);
            smallGiftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            smallGiftIcon.setImageResource(R.drawable.icon_xiangqin_video_gift);
        }
        // A null gift leaves the previously bound gift and its image in place.
        if (gift != null) {
            this.gift = gift;
            if (isGiftSwitchOn()) {
                ImageLoaderUtil.loadCenterCropImage(outGiftIcon, gift.outUrl, R.drawable.btn_xiangqin_giftempty);
            } else {
                ImageLoaderUtil.loadCenterCropImage(smallGiftIcon, gift.outUrl, R.drawable.btn_xiangqin_giftempty);
            }
        }
        int imageSize = DensityUtils.dp2px(getContext(), 25);
        String url = PhotoUrlUtils.getProfileImageUrl(user.userId, user.avatarURL, user.checkingAvatarURL, imageSize);
        ImageLoaderUtil.loadCircleAvatar(avatarView, url, user.gender);

        if (user.userId == currentUid) ageProvinceText.setVisibility(View.GONE);

        // Only while LiveType.currentType is 1 are the mic toggle, the edit and wechat buttons for
        // other users, and the new-user tag shown. The tag appears only for a new user who is not
        // the current account.
        if (LiveType.currentType == 1) {
            micToggle.setVisibility(View.VISIBLE);
            if (user.userId != currentUid) {
                editButton.setVisibility(View.VISIBLE);
                wechatButton.setVisibility(View.VISIBLE);
            }
            ViewsUtil.setThrottledClickListener(micToggle, this);
            newUserView.setVisibility(user.isNewUser && !LiveConfigManager.isCurrentUser(user.userId) ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Uses the given user only when none is bound yet; once bindUser has run, the argument is
     * ignored. The current account is always forced to state 0.
     */
    public void bindActionState(LiveUser user, int actionState) {
        if(this.user == null){
            this.user = user;
        }

        if(AccountManager.getInstance().isCurrentUser(this.user.userId)){
            actionState = 0;
        }

        // State 0 hides the action button and shows the gift box unless the gift switch is on.
        // State 1 shows the button with the evaluate label. State 2 shows it with praise for
        // anchors and add_friend for others. Any other value leaves the views unchanged.
        switch (actionState){
            case 0:
                addFriendButton.setVisibility(View.GONE);
                giftBox.setVisibility(isGiftSwitchOn() ? View.GONE : View.VISIBLE);
                break;
            case 1:
                addFriendButton.setVisibility(View.VISIBLE);
                giftBox.setVisibility(View.GONE);
                addFriendButton.setText(R.string.evaluate);
                break;
            case 2:
                addFriendButton.setVisibility(View.VISIBLE);
                giftBox.setVisibility(View.GONE);
                if (this.user.isAnchor) {
                    addFriendButton.setText(R.string.praise);
                } else {
                    addFriendButton.setText(R.string.add_friend);
                }
                break;
        }
    }

    /**
     * Read on every call, so a switch change after bindUser affects later taps on smallGiftIcon.
     */
    public final boolean isGiftSwitchOn() {
        return SwitchesManager.getInstance().isGiftButton();
    }

    /**
     * urls must be non-null. An empty list hides the rank row, one or two URLs show that many
     * avatars, and three or more show the first three, so a list of five loads entries 0 to 2
     * only.
     */
    public void bindRankAvatars(List<String> urls) {
        switch (urls.size()) {
            case 0:
                rankFansLayout.setVisibility(View.GONE);
                break;
            case 1:
                rankFansLayout.setVisibility(View.VISIBLE);
                loadRankAvatar(rank1Avatar, urls.get(0));
                rank2Avatar.setVisibility(View.GONE);
                rank3Avatar.setVisibility(View.GONE);
                break;
            case 2:
                rankFansLayout.setVisibility(View.VISIBLE);
                loadRankAvatar(rank1Avatar, urls.get(0));
                rank2Avatar.setVisibility(View.VISIBLE);
                loadRankAvatar(rank2Avatar, urls.get(1));
                rank3Avatar.setVisibility(View.GONE);
                break;
            default:
                rankFansLayout.setVisibility(View.VISIBLE);
                loadRankAvatar(rank1Avatar, urls.get(0));
                rank2Avatar.setVisibility(View.VISIBLE);
                loadRankAvatar(rank2Avatar, urls.get(1));
                rank3Avatar.setVisibility(View.VISIBLE);
                loadRankAvatar(rank3Avatar, urls.get(2));
        }
    }

    public final void loadRankAvatar(ImageView avatarView, String avatarURL) {
        int size = DensityUtils.dp2px(getContext(), 20);
        String url = PhotoUrlUtils.cropSquare(avatarURL, size);
        ImageLoaderUtil.loadAvatar(avatarView, url);
    }
}
