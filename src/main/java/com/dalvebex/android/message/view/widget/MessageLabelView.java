/*
 * Builds a row of small status icons from a list of config flags and hides the row when no icon
 * results. updateLabels reduces the flags to three booleans, clears old icons, then adds icons in
 * an order that depends on profileUrl; the add methods append vertically centered ImageViews using
 * the context saved at construction.
 */
package com.dalvebex.android.message.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.entity.ConfigFlagEntity;
import com.dalvebex.android.common.utils.GenderUtils;
import com.dalvebex.android.message.R;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;

public class MessageLabelView extends LinearLayout {
    public Context context;

    public MessageLabelView(Context context) {
        super(context);
        setContext(context);
    }

    public MessageLabelView(Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * The 2dp left margin appears only when an icon is already present, so the first icon sits
     * flush.
     */
    public void addIdCardIcon() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_id_card_identify_small);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DensityUtils.dp2px(context, getChildCount() > 0 ? 2 : 0);
        addView(imageView, layoutParams);
    }

    public void addVipIcon() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_vip);
        layoutParams.gravity = Gravity.CENTER;
        addView(imageView, layoutParams);
    }

    public void clearIcons() {
        removeAllViews();
    }

    /**
     * Icon choice is delegated to GenderUtils from gender and social.
     */
    public void addGenderIcon(int gender, int social) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(GenderUtils.getMatchmakerIcon(gender, social));
        layoutParams.gravity = Gravity.CENTER;
        addView(imageView, layoutParams);
    }

    public void updateLabels(ZAArray<ConfigFlagEntity> configFlags, boolean profileUrl, int gender, int social) {
        // Null or empty flags hide the row but leave any old icons in place.
        if (CollectionUtils.isNotEmpty(configFlags)) {
            boolean idCard = false, vip = false, socialAccount = false;
            // Type 0 maps to ID card, 1 to VIP and 2 to social account; other types are ignored,
            // and for a repeated type the last flag wins.
            for (ConfigFlagEntity flag : configFlags) {
                switch (flag.type) {
                    case 0:
                        idCard = flag.isEnabled();
                        break;
                    case 1:
                        vip = flag.isEnabled();
                        break;
                    case 2:
                        socialAccount = flag.isEnabled();
                        break;
                }
            }
            clearIcons();
            // With profileUrl, VIP comes before the ID card, so with both enabled the card gets
            // the 2dp gap.
            if (profileUrl) {
                if (vip) {
                    addVipIcon();
                }
                if (idCard) {
                    addIdCardIcon();
                }
            } else {
                // Otherwise at most one icon is shown, the gender icon taking priority over VIP;
                // the ID card flag is not used here.
                if (socialAccount) {
                    addGenderIcon(gender, social);
                } else if (vip) {
                    addVipIcon();
                }
            }
            // For example, profileUrl false with only the ID card flag enabled adds nothing, so
            // the row is hidden.
            if (getChildCount() > 0) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
