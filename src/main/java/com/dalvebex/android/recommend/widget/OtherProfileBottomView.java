/*
 * Renders the bottom action button of a profile page from a LabelButton and can float a tip bubble
 * above it. bindButton picks one of three layouts by type, sizing the view and toggling its
 * children. For type 1 with a tip, it schedules the bubble for the next global layout, when the
 * button's window position is settled. The bubble is a PopupWindow holding a text view with a
 * pointer background; it bobs up and down, then fades out and dismisses itself. popupWindow,
 * bubbleDrawable and pendingLayoutListener are shared state that dismissPopup resets.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.dalvebex.android.common.utils.AnimationListenerAdapter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.utils.ext.DpKtKt;
import com.dalvebex.android.common.widget.RectWithTriangleDrawable;
import com.dalvebex.android.recommend.R;
import com.dalvebex.android.recommend.entity.LabelButton;
import com.talreren.base.util.DensityUtils;

public class OtherProfileBottomView extends ConstraintLayout {
    public ImageView giftIcon;
    public TextView addFriendText;
    public TextView giftContentText;
    public TextView contentText;

    public OtherProfileBottomView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public OtherProfileBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        inflate(context, R.layout.item_other_profile_bottom_view, this);
        giftIcon = findViewById(R.id.iv_gift);
        addFriendText = findViewById(R.id.tv_addFriend);
        giftContentText = findViewById(R.id.tv_gift_content);
        contentText = findViewById(R.id.tv_content);
    }

    public void bindButton(LabelButton labelButton) {
        // A null button hides the whole view and clears any bubble that is showing or pending.
        if (labelButton == null) {
            setVisibility(GONE);
            dismissPopup();
        } else {
            setVisibility(VISIBLE);
            // Types other than 1, 2 or 3 keep the size, children and background from the previous
            // bind, though the view is still made visible.
            if (labelButton.getType() == 1) {
                // The parent must give ConstraintLayout params, or this cast throws
                // ClassCastException.
                ConstraintLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(getContext(), 213);
                layoutParams.height = DensityUtils.dp2px(getContext(), 50);
                setLayoutParams(layoutParams);
                addFriendText.setVisibility(GONE);
                giftIcon.setVisibility(GONE);
                giftContentText.setVisibility(GONE);
                contentText.setVisibility(VISIBLE);

                Drawable drawable = getResources().getDrawable(R.drawable.icon_userinfopage_like);//获取drawable
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is applied first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置它的大小
                contentText.setCompoundDrawables(drawable, null, null, null);//给TextView加左图标

                setBackgroundResource(R.drawable.shape_bg_like_send_message);
                contentText.setText("点赞发消息");
            } else if (labelButton.getType() == 2) {
                ConstraintLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                // Type 2 uses a narrower 175 dp layout that hides the content text and shows the
                // add-friend label, gift icon and gift text.
                layoutParams.width = DensityUtils.dp2px(getContext(), 175);
                layoutParams.height = DensityUtils.dp2px(getContext(), 50);
                setLayoutParams(layoutParams);

                addFriendText.setVisibility(VISIBLE);
                giftIcon.setVisibility(VISIBLE);
                giftContentText.setVisibility(VISIBLE);
                contentText.setVisibility(GONE);

                setBackgroundResource(R.drawable.shape_bg_like_send_message);
                // Joins a fixed prefix, the gift name, an x and the special count; for example, a
                // name of Rose and a count of 3 end in Rosex3.
                giftContentText.setText("送" + labelButton.getName() + "x" + labelButton.getSpecialNum());

                ImageLoaderUtil.loadAvatar(giftIcon, labelButton.getIconSmall());
            } else if (labelButton.getType() == 3) {
                ConstraintLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                // Type 3 reuses type 1's 213 by 50 dp size but with a message icon and a different
                // background shape.
                layoutParams.width = DensityUtils.dp2px(getContext(), 213);
                layoutParams.height = DensityUtils.dp2px(getContext(), 50);
                setLayoutParams(layoutParams);
                addFriendText.setVisibility(GONE);
                giftIcon.setVisibility(GONE);
                giftContentText.setVisibility(GONE);
                contentText.setVisibility(VISIBLE);

                Drawable drawable = getResources().getDrawable(R.drawable.icon_userinfopage_massage);//获取drawable
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置它的大小
                contentText.setCompoundDrawables(drawable, null, null, null);//给TextView加左图标
                setBackgroundResource(R.drawable.shape_bg_like_send_message_blue);
                contentText.setText("发消息");
            }

            // Only type 1 with a non-empty tip shows the bubble; every other case cancels any
            // bubble left from an earlier bind.
            if ((labelButton.getType() == 1) && !TextUtils.isEmpty(labelButton.getTip())) {
                showBubbleOnLayout(labelButton.getTip());
            } else {
                dismissPopup();
            }
        }
    }


    public PopupWindow popupWindow;
    public RectWithTriangleDrawable bubbleDrawable;
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;

    /**
     * 展示弹窗
     */
    public final void showBubbleOnLayout(final String bubbleText) {
        // A previous pending request is removed first, so only the latest tip text is shown.
        if (pendingLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
        }
        pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: the listener removes itself on the first layout pass and clears the
                // field.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pendingLayoutListener = null;
                // Nothing is shown once ZAUtils reports the context as no longer alive.
                if (!ZAUtils.isContextAlive(getContext())) {
                    return;
                }
                OtherProfileBottomView.this.showBubbleText(bubbleText);
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
        // Released here as well because dismissPopup returns before freeing the drawable when no
        // popup exists.
        if (bubbleDrawable != null) {
            bubbleDrawable.releaseCache();
            bubbleDrawable = null;
        }
    }

    public final void showBubbleText(String bubbleText) {
        // Any earlier popup is dismissed first, so at most one bubble is on screen.
        dismissPopup();
        Context context = getContext();
        TextView bubbleTextView = new TextView(context);

        bubbleTextView.setTextSize(14);
        bubbleTextView.setTextColor(Color.WHITE);
        bubbleTextView.setPadding(DpKtKt.getDp12(), DpKtKt.getDp8(), DpKtKt.getDp12(), DpKtKt.getDp14());
        bubbleTextView.setText(bubbleText);

        bubbleDrawable = new RectWithTriangleDrawable(
                Color.parseColor("#A6423D62"), DpKtKt.getDp8(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true,
                DpKtKt.getDp12(), DpKtKt.getDp6());
        bubbleTextView.setBackground(bubbleDrawable);

        FrameLayout layout = new FrameLayout(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 9 dp bottom margin is part of the container's measured height, so the y offset below
        // also covers it.
        layoutParams.bottomMargin = DpKtKt.getDp9();
        layout.addView(bubbleTextView, layoutParams);

        // Spec 0 is UNSPECIFIED with size 0, so the container reports its natural size before any
        // window exists, and that size is needed to place it.
        layout.measure(0, 0);
        int containerWidth = layout.getMeasuredWidth();
        int containerHeight = layout.getMeasuredHeight();

        int[] locations = new int[2];
        getLocationInWindow(locations);

        // Centres the bubble over the button: a 300 px container above a 200 px button at x 100
        // gets an x offset of 50.
        int xOffset = locations[0] - (containerWidth - getMeasuredWidth()) / 2;
        // Puts the container's bottom above the button's top, with an extra DpKtKt.getDp4() gap.
        int yOffset = locations[1] - containerHeight - DpKtKt.getDp4();

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, xOffset, yOffset);

        Animation animation = createSlideAnimation();
        // REVERSE with 7 repeats plays 8 passes of 750 ms, down and back four times, about 6
        // seconds before the fade begins.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(7);

        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOutAndSlide();
            }
        });
        popupWindow.getContentView().startAnimation(animation);
    }

    public final Animation createSlideAnimation() {
        Animation animation = new TranslateAnimation(0, 0, 0, DpKtKt.getDp9());
        animation.setDuration(750);
        animation.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.5f, 0.75f, 1f));
        return animation;
    }

    public final void dismissPopup() {
        // Cancels any pending bubble; calling this with no popup does nothing else, so repeat calls are fine.
        if (pendingLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
            pendingLayoutListener = null;
        }
        if (popupWindow == null) {
            return;
        }
        // The window may already have closed by other means, so dismiss runs only while it is
        // showing; the reference is cleared either way.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        if (bubbleDrawable != null) {
            bubbleDrawable.releaseCache();
            bubbleDrawable = null;
        }
    }

    public final void fadeOutAndSlide() {
        // Returns quietly if the popup was dismissed or closed before the bobbing ended.
        if (popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            return;
        }
        AnimationSet animation = new AnimationSet(false);
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(750);
        alphaAnim.setFillEnabled(true);
        // Fill after keeps the content transparent at the end, so it does not flash back before
        // dismissPopup runs.
        alphaAnim.setFillAfter(true);
        animation.addAnimation(alphaAnim);
        // The slide runs alongside the fade, both over 750 ms, so the bubble drifts down as it
        // vanishes.
        Animation slideAnim = createSlideAnimation();
        animation.addAnimation(slideAnim);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismissPopup();
            }
        });
        popupWindow.getContentView().startAnimation(animation);
    }
}
