/*
 * Binds a list of Danmaku entries into rows that are all inflated from one layout. Each row has a
 * rounded background, an optional avatar, avatar frame, medal and activity icon, the message text
 * and a status icon. onBindViewHolder picks the row style from the message type: a sender found by
 * getFromUser plus a listed type gives an avatar, and a narrower subset also gets decorations from
 * DecorationUtils by region. Text width is capped by plainMaxWidth or avatarMaxWidth, which stay
 * unbounded until updateMaxWidths gets the list width, and it shrinks by avatarSize when a
 * rejected state shows the status icon. Avatar taps go through noDoubleClickListener and text taps
 * through commentClickMethod; both reach the listener from setCommentClickListener, which
 * detaching from the RecyclerView clears along with the data.
 */
package com.dalvebex.android.live.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.decoration.Decoration;
import com.dalvebex.android.common.decoration.DecorationUtils;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.widget.span.SpannedText;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.danmaku.im.AtMsg;
import com.dalvebex.android.live.danmaku.im.BaseMsg;
import com.dalvebex.android.live.danmaku.im.CommonMsg;
import com.dalvebex.android.live.danmaku.im.FromUserMsg;
import com.dalvebex.android.live.footer.AtManager;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import me.yintaibing.universaldrawable.UniversalDrawable;
import me.yintaibing.universaldrawable.UniversalDrawableFactory;
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView;

/**
 * @desc 直播间弹幕Adapter
 */
public class DanmakuAdapter extends RecyclerView.Adapter {

    /**
     * Pixel sizes converted once from dp in the constructor: 8, 14, 15 and 25 dp.
     */
    public final int marginSmall;
    public final int marginMedium;
    public final int cornerRadius;
    public final int avatarSize;

    /**
     * ARGB ints for the badge gradients and row backgrounds; coupleColor reuses the pink start
     * value and guardColor reuses the purple value.
     */
    public final int pinkStartColor;
    public final int pinkEndColor;
    public final int coupleColor;
    public final int orangeStartColor;
    public final int yellowEndColor;
    public final int guardColor;
    public final int purpleColor;
    public final int blueColor;
    public final int overlayColor;
    public final int translucentRedColor;

    /**
     * Passed to every DecorationUtils.applyDecoration call during binding; set it through
     * setCurrentUserId before rows are bound.
     */
    public long currentUserId;
    /**
     * Exposed directly by getDanmakus, so a caller that changes the list through it must notify
     * the adapter itself.
     */
    public List<Danmaku> danmakus = new ArrayList<>();
    public OnCommentClickListener commentClickListener;

    /**
     * MAX_VALUE means no cap until updateMaxWidths runs; the plain width applies to rows without
     * an avatar and the avatar width to rows with one.
     */
    public int plainMaxWidth = Integer.MAX_VALUE;
    public int avatarMaxWidth = Integer.MAX_VALUE;

    /**
     * Created in setCommentClickListener and set as each content view's movement method; it stays
     * null until then, so text is bound with a null movement method.
     */
    public CommentClickMethod commentClickMethod;

    /**
     * Converts the dp sizes with the given context; overlayColor is the only color read from a
     * resource, and the rest are parsed from hex strings.
     */
    public DanmakuAdapter(Context context) {
        DensityUtils.dp2px(context, 1.f);
        marginSmall = DensityUtils.dp2px(context, 8.f);
        marginMedium = DensityUtils.dp2px(context, 14.f);
        cornerRadius = DensityUtils.dp2px(context, 15.f);
        avatarSize = DensityUtils.dp2px(context, 25.f);

        pinkStartColor = Color.parseColor("#FD4EDF");
        pinkEndColor = Color.parseColor("#FD4375");
        coupleColor = pinkStartColor;
        Color.parseColor("#FD5906");
        Color.parseColor("#FFAC00");
        orangeStartColor = Color.parseColor("#FD5906");
        yellowEndColor = Color.parseColor("#FFB100");
        Color.parseColor("#F352FD");
        purpleColor = Color.parseColor("#AF5EFA");
        blueColor = Color.parseColor("#6C72FF");
        guardColor = purpleColor;
        overlayColor = ContextCompat.getColor(context, R.color.black_30);
        translucentRedColor = Color.parseColor("#B4FD5269");
    }

    @Override
    public int getItemCount() {
        return danmakus.size();
    }

    /**
     * Example at density 3: width 1080 px loses the 8 dp gutter to become 1056, giving
     * plainMaxWidth 1032 and avatarMaxWidth 951. Every row is then rebound so the new caps take
     * effect.
     */
    public void updateMaxWidths(int width) {
        Context context = BaseApplication.getAppContext();
        width = width - DensityUtils.dp2px(context, 8.f);
        plainMaxWidth = width - DensityUtils.dp2px(context, 8.f);
        avatarMaxWidth = width - DensityUtils.dp2px(context, 35.f);
        notifyDataSetChanged();
    }

    public List<Danmaku> getDanmakus() {
        return danmakus;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DanmakuViewHolder(inflater.inflate(R.layout.danmaku_live_text_medal, parent, false));
    }

    /**
     * Rebuilds commentClickMethod around the new listener; rows bound earlier keep the old
     * movement method until they are rebound.
     */
    public void setCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
        commentClickMethod = new CommentClickMethod(BaseApplication.getAppContext(), commentClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Danmaku danmaku = danmakus.get(position);
        BaseMsg msg = danmaku.msg;
        // Clears what an earlier bind left in the holder, then returns.
        if (msg == null) {
            DanmakuViewHolder emptyHolder = (DanmakuViewHolder) holder;
            emptyHolder.getAvatarView().setVisibility(View.GONE);
            emptyHolder.getAvatarMaskView().setVisibility(View.GONE);
            emptyHolder.getMedalView().setVisibility(View.GONE);
            emptyHolder.getActivityIcon().setVisibility(View.GONE);
            emptyHolder.getStatusIcon().setVisibility(View.GONE);
            emptyHolder.getContentView().setText(null);
            emptyHolder.getBackgroundView().setBackground(null);
            return;
        }
        DanmakuViewHolder viewHolder = (DanmakuViewHolder) holder;
        Context context = viewHolder.itemView.getContext();

        int type = msg.type;
        // Only CommonMsg and AtMsg carry a sender; any other type yields null and falls to the
        // plain branch.
        FromUserMsg fromUser = getFromUser(msg);
        // Hidden first so that rows outside the decorated subset never keep an icon left by a
        // recycled row.
        viewHolder.getActivityIcon().setVisibility(View.GONE);
        // Avatar rows need both a sender and one of the listed types; a sender on any other type
        // is shown without an avatar.
        if (fromUser != null && (type == 1000
                || type == 2000
                || type == 3
                || type == 6
                || type == 7
                || type == 33
                || type == 35
                || type == 103
                || type == 101)) {
            viewHolder.getAvatarView().setVisibility(View.VISIBLE);

            // Only types 1000, 2000, 103 and 101 get decorations; the other avatar types hide the
            // frame and the medal.
            if (type != 1000 && type != 2000 && type != 103 && type != 101) {
                viewHolder.getAvatarMaskView().setVisibility(View.GONE);
                viewHolder.getMedalView().setVisibility(View.GONE);
            } else {
                // avatar frame
                List<Decoration> maskDecorations = DecorationUtils.getDecorationsForRegion(fromUser.decorates, 2);
                // Only the first region-2 decoration is used, and applyAvatarMask repositions the
                // frame before the decoration is applied to it.
                if (maskDecorations != null && !maskDecorations.isEmpty()) {
                    viewHolder.getAvatarMaskView().setVisibility(View.VISIBLE);
                    Decoration decoration = maskDecorations.get(0);
                    applyAvatarMask(viewHolder, decoration);
                    DecorationUtils.applyDecoration(viewHolder.getAvatarMaskView(), decoration, 2, currentUserId, LiveType.LIVE);
                } else {
                    viewHolder.getAvatarMaskView().setVisibility(View.GONE);
                }

                // medal
                List<Decoration> medalDecorations = DecorationUtils.getDecorationsForRegion(fromUser.decorates, 7);
                // The first region-7 decoration picks the badge. Couple, guard king and common
                // guard each get a gradient, a label and icons; any other kind has the badge
                // cleared before applyDecoration runs.
                if (medalDecorations != null && !medalDecorations.isEmpty()) {
                    viewHolder.getMedalView().setVisibility(View.VISIBLE);
                    Decoration decoration = medalDecorations.get(0);
                    if (decoration.isCouple()) {
                        // Gradient runs from pinkEndColor to coupleColor, and the count in
                        // fromUser.couple fills the label's format string.
                        UniversalDrawable background = UniversalDrawableFactory.createStateless().shape(2).fillMode(2).colorGradient(pinkEndColor, coupleColor).linearGradientOrientation(0);
                        bindBadge(viewHolder.getMedalView(), context.getString(R.string.s_couple, fromUser.couple),
                                R.drawable.icon_live_small_heart, R.drawable.icon_live_small_heart, background, marginSmall);
                        DecorationUtils.applyDecoration(viewHolder.getMedalView(), decoration, 7, currentUserId, LiveType.LIVE);
                    } else if (decoration.isGuardKing()) {
                        UniversalDrawable background = UniversalDrawableFactory.createStateless().shape(2).fillMode(2).colorGradient(orangeStartColor, yellowEndColor).linearGradientOrientation(0);
                        bindBadge(viewHolder.getMedalView(), context.getString(R.string.s_guard_king, fromUser.guardAngel),
                                R.drawable.icon_live_comment_guard_king, R.drawable.icon_live_comment_guard_king, background, marginMedium);
                        DecorationUtils.applyDecoration(viewHolder.getMedalView(), decoration, 7, currentUserId, LiveType.LIVE);
                    } else if (decoration.isCommonGuard()) {
                        UniversalDrawable background = UniversalDrawableFactory.createStateless().shape(2).fillMode(2).colorGradient(blueColor, guardColor).linearGradientOrientation(0);
                        bindBadge(viewHolder.getMedalView(), context.getString(R.string.s_guard, fromUser.guard),
                                R.drawable.icon_live_left_wing, R.drawable.icon_live_right_wing, background, marginSmall);
                        DecorationUtils.applyDecoration(viewHolder.getMedalView(), decoration, 7, currentUserId, LiveType.LIVE);
                    } else {
                        // Empty text, no icons and no background, so bindBadge leaves the layout
                        // size untouched and only sets the margin.
                        bindBadge(viewHolder.getMedalView(), "", 0, 0, null, marginMedium);
                        DecorationUtils.applyDecoration(viewHolder.getMedalView(), decoration, 7, currentUserId, LiveType.LIVE);
                    }
                } else {
                    viewHolder.getMedalView().setVisibility(View.GONE);
                }

                // activity icon
                List<Decoration> activityDecorations = DecorationUtils.getDecorationsForRegion(fromUser.decorates, 4);
                // Also reset to GONE at the top of the bind; this branch decides visibility only
                // for the decorated types.
                if (activityDecorations != null && !activityDecorations.isEmpty()) {
                    viewHolder.getActivityIcon().setVisibility(View.VISIBLE);
                    DecorationUtils.applyDecoration(viewHolder.getActivityIcon(), activityDecorations.get(0), 4, currentUserId, LiveType.LIVE);
                } else {
                    viewHolder.getActivityIcon().setVisibility(View.GONE);
                }
            }

            // 设置聊天头像
            String url = PhotoUrlUtils.getProfileImageUrl(fromUser.fromUserId, fromUser.fromAvatar, fromUser.fromCheckingAvatar, avatarSize);
            // The URL is built for avatarSize pixels, and the sender's gender is passed along to
            // the loader.
            ImageLoaderUtil.loadAvatarForGender(viewHolder.getAvatarView(), url, fromUser.fromGender);
            // The tag carries the sender to noDoubleClickListener, which reads it back on a tap.
            viewHolder.getAvatarView().setTag(fromUser);
            viewHolder.getAvatarView().setOnClickListener(noDoubleClickListener);

            // Provisional cap; the status block at the end of the method sets the final max width
            // again.
            viewHolder.getContentView().setMaxWidth(avatarMaxWidth);
        } else {
            viewHolder.getAvatarView().setVisibility(View.GONE);
            viewHolder.getAvatarMaskView().setVisibility(View.GONE);
            viewHolder.getMedalView().setVisibility(View.GONE);

            viewHolder.getContentView().setMaxWidth(plainMaxWidth);
        }

        // Prebuilt spans take priority over the raw content, and SpannedText is attached to the
        // content view before its built text is set.
        SpannedText spannedText = danmaku.spannedText;
        if (spannedText != null) {
            spannedText.attachToView(viewHolder.getContentView());
            viewHolder.getContentView().setText(danmaku.spannedText.build());
        } else {
            // Falls back to the plain message text when no spans were prepared.
            viewHolder.getContentView().setText(danmaku.msg.content);
        }
        // Set on every bind so that recycled rows pick up the current commentClickMethod, which
        // carries the comment click listener.
        viewHolder.getContentView().setMovementMethod(commentClickMethod);
        // Types 1, 11, 17, 24 and 35 get the translucent red rounded background; all other types
        // get the black_30 overlay.
        switch (type) {
            case 1:
            case 11:
            case 17:
            case 24:
            case 35:
                UniversalDrawableFactory
                        .createStateless()
                        .shape(1)
                        .radius(cornerRadius)
                        .colorFill(translucentRedColor)
                        .asBackground(viewHolder.getBackgroundView());
                break;
            default:
                UniversalDrawableFactory
                        .createStateless()
                        .shape(1)
                        .radius(cornerRadius)
                        .colorFill(overlayColor)
                        .asBackground(viewHolder.getBackgroundView());
        }

        // Rejected at-comments show the status icon, and the text narrows by avatarSize to leave
        // room for it; for example, avatarMaxWidth 951 with avatarSize 75 gives 876.
        if (danmaku.state == AtManager.AtComment.State.REJECT) {
            viewHolder.getStatusIcon().setVisibility(View.VISIBLE);
            // Reads the visibility set earlier in this bind to tell avatar rows from plain ones.
            if (viewHolder.getAvatarView().getVisibility() == View.VISIBLE) {
                viewHolder.getContentView().setMaxWidth(avatarMaxWidth - avatarSize);
            } else {
                viewHolder.getContentView().setMaxWidth(plainMaxWidth - avatarSize);
            }
        } else {
            viewHolder.getStatusIcon().setVisibility(View.GONE);
            if (viewHolder.getAvatarView().getVisibility() == View.VISIBLE) {
                viewHolder.getContentView().setMaxWidth(avatarMaxWidth);
            } else {
                viewHolder.getContentView().setMaxWidth(plainMaxWidth);
            }
        }
    }

    /**
     * Returns the sender for a CommonMsg or an AtMsg, and null for null input or any other message
     * class.
     */
    public final FromUserMsg getFromUser(BaseMsg msg) {
        if (msg != null) {
            if (msg instanceof CommonMsg) {
                return ((CommonMsg) msg).fromUser;
            }
            if (msg instanceof AtMsg) {
                return ((AtMsg) msg).fromUser;
            }
        }
        return null;
    }

    /**
     * Rebuilds the constraints from the row's current ones on each call. An empty parsed size pins
     * the frame to the avatar's four edges; otherwise two guidelines are placed and the frame's
     * end and bottom attach to them. Example: background start margin 8, avatar start margin 4,
     * avatar width 75 and frame width 105 put the vertical guideline at 8+4+75+15=102.
     */
    public final void applyAvatarMask(DanmakuViewHolder holder, Decoration decoration) {
        ConstraintLayout layout = (ConstraintLayout) holder.itemView;
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        // Drops every earlier constraint on the frame so that a recycled row does not mix the two
        // layouts.
        set.clear(R.id.iv_avatar_mask);
        Rect rect = DecorationUtils.parseSizeToRect(decoration.getChatHeadSize());
        if (rect.isEmpty()) {
            set.connect(R.id.iv_avatar_mask, ConstraintSet.START, R.id.iv_avatar, ConstraintSet.START);
            set.connect(R.id.iv_avatar_mask, ConstraintSet.TOP, R.id.iv_avatar, ConstraintSet.TOP);
            set.connect(R.id.iv_avatar_mask, ConstraintSet.END, R.id.iv_avatar, ConstraintSet.END);
            set.connect(R.id.iv_avatar_mask, ConstraintSet.BOTTOM, R.id.iv_avatar, ConstraintSet.BOTTOM);
        } else {
            ViewGroup.MarginLayoutParams bgLp = (ViewGroup.MarginLayoutParams) holder.getBackgroundView().getLayoutParams();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.getAvatarView().getLayoutParams();
            // These sizes come from the layout params, so they are the declared pixel sizes rather
            // than measured ones.
            int avatarWidth = lp.width;
            int avatarHeight = lp.height;
            // Offset from the row start to the avatar's end plus half of the extra frame width;
            // the vertical guideline is set at this value.
            int center_vertical = bgLp.getMarginStart() + lp.getMarginStart() + avatarWidth + (rect.width() - avatarWidth) / 2;
            int center_horizontal = bgLp.topMargin + lp.topMargin + avatarHeight + (rect.height() - avatarHeight) / 2;

            set.setGuidelineBegin(R.id.guideline_vertical, center_vertical);
            set.setGuidelineBegin(R.id.guideline_horizontal, center_horizontal);

            set.connect(R.id.iv_avatar_mask, ConstraintSet.END, R.id.guideline_vertical, ConstraintSet.END);
            set.connect(R.id.iv_avatar_mask, ConstraintSet.BOTTOM, R.id.guideline_horizontal, ConstraintSet.BOTTOM);
        }
        // Nothing changes on screen until the set is applied to the layout.
        set.applyTo(layout);
    }

    /**
     * Debounced avatar click. It does nothing when no listener is set or the view has no sender
     * tag, and otherwise passes 0 and null for the comment fields along with the sender's id and
     * sid.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            if (commentClickListener != null) {
                FromUserMsg fromUser = (FromUserMsg) v.getTag();
                if (fromUser != null) {
                    commentClickListener.onCommentDetailClick(0, null, fromUser.fromUserId,
                            fromUser.fromUserSid);
                }
            }
        }
    };

    /**
     * Sets the text, the left and right icons and the background together. Any visible content
     * forces a wrap-content size, and the params are reapplied only when they differ. The start
     * margin is written on every call straight into the existing params, which must be
     * MarginLayoutParams or the cast fails.
     */
    public final void bindBadge(TextView tvMedal, String medal, int drawableLeft, int drawableRight, Drawable background, int marginStart) {
        tvMedal.setText(medal);
        tvMedal.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, drawableRight, 0);
        tvMedal.setBackground(background);
        if (!TextUtils.isEmpty(medal) || drawableLeft != 0 || drawableRight != 0 || background != null) {
            ViewGroup.LayoutParams layoutParams = tvMedal.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                        || layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tvMedal.setLayoutParams(layoutParams);
                }
            }
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvMedal.getLayoutParams();
        marginLayoutParams.setMarginStart(marginStart);
    }

    /**
     * Clears the entries and drops the listener and click method when the list releases the
     * adapter, so reattaching needs new data and a new setCommentClickListener call.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        danmakus.clear();

        if (commentClickMethod != null) {
            commentClickMethod.clearListener();
            commentClickMethod = null;
        }
        commentClickListener = null;
    }

    /**
     * Looks up the row's views once by id; the ids must exist in danmaku_live_text_medal, and
     * applyAvatarMask expects the root view to be a ConstraintLayout.
     */
    public static class DanmakuViewHolder extends RecyclerView.ViewHolder {

        public View background;
        public ImageView avatarView;
        public ImageView avatarMaskView;
        public UniversalDrawableTextView medalView;
        public TextView contentView;
        public ImageView activityIcon;
        public ImageView statusIcon;

        public DanmakuViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            avatarMaskView = itemView.findViewById(R.id.iv_avatar_mask);
            medalView = itemView.findViewById(R.id.tv_medal);
            contentView = itemView.findViewById(R.id.tv_content);
            activityIcon = itemView.findViewById(R.id.iv_activity);
            statusIcon = itemView.findViewById(R.id.iv_status);
        }

        public ImageView getActivityIcon() {
            return activityIcon;
        }

        public ImageView getAvatarView() {
            return avatarView;
        }

        public ImageView getAvatarMaskView() {
            return avatarMaskView;
        }

        public UniversalDrawableTextView getMedalView() {
            return medalView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public View getBackgroundView() {
            return background;
        }

        public ImageView getStatusIcon() {
            return statusIcon;
        }
    }

}
