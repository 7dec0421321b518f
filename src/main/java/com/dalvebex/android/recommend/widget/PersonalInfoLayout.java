/*
 * Lays out profile detail entries as a grid of title-over-content cells, three per row.
 * setEntities clears the layout and rebuilds it, starting a new horizontal row whenever the number
 * of cells added so far is a multiple of three. It asks createEntryView to build each cell.
 * ProfilePersonalEntity carries the title and content text for one cell.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class PersonalInfoLayout extends LinearLayout {
    public PersonalInfoLayout(Context context) {
        this(context, null);
    }

    public PersonalInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows stack vertically inside this layout, while each row created in setEntities is
        // horizontal.
        setOrientation(VERTICAL);
    }

    public void setEntities(List<ProfilePersonalEntity> entities) {
        // Clearing first makes each call replace the previous grid, and a null or empty list
        // leaves the layout empty.
        removeAllViews();
        if (entities == null || entities.size() <= 0) {
            return;
        }
        // j counts only cells actually added, so an entry with empty content takes no slot and
        // pushes no later entry to a new row. For example, contents A, empty, B, C, D give a first
        // row of A, B and C and a second row holding D.
        int j = 0;
        LinearLayout content = null;
        for (ProfilePersonalEntity entityInfo : entities) {
            if (j % 3 == 0) {
                content = new LinearLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                content.setOrientation(LinearLayout.HORIZONTAL);
                addView(content, params);
            }
            if (!StringUtils.isEmpty(entityInfo.content)) {
                content.addView(createEntryView(entityInfo));
                j++;
            }
        }
    }

    /**
     * Holds the text for one cell; its fields are public and read directly by createEntryView. It
     * reports no equality fields to BaseEntity.
     */
    public static class ProfilePersonalEntity extends BaseEntity {
        public String tittle;
        public String content;

        public ProfilePersonalEntity(String tittle, String content) {
            this.tittle = tittle;
            this.content = content;
        }

        public ProfilePersonalEntity() {
        }

        @Override
        public String[] getEqualityFields() {
            return new String[0];
        }
    }

    /**
     * Each cell is a vertical column 100dp wide, with a 30dp top margin, an 18dp right margin and
     * a 40dp minimum height, so a full row takes 3 × (100 + 18) = 354dp. The title is one grey
     * 13sp line. The content is up to two black 15sp lines, 7dp below the title. Both are limited
     * to 95dp and end with an ellipsis when longer.
     */
    public final View createEntryView(ProfilePersonalEntity entityInfo) {
        LinearLayout content = new LinearLayout(getContext());
        content.setGravity(Gravity.START);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 100F), LinearLayout.LayoutParams.WRAP_CONTENT);
        content.setOrientation(LinearLayout.VERTICAL);
        params.topMargin = DensityUtils.dp2px(getContext(), 30F);
        params.rightMargin = DensityUtils.dp2px(getContext(), 18F);
        content.setMinimumHeight(DensityUtils.dp2px(getContext(), 40F));
        content.setLayoutParams(params);

        TextView titleView = new TextView(getContext());
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 95F), LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParam);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setMaxWidth(DensityUtils.dp2px(getContext(), 95F));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setText(entityInfo.tittle);
        content.addView(titleView);

        TextView contentView = new TextView(getContext());
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 95F), LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParam.topMargin = DensityUtils.dp2px(getContext(), 7F);
        contentView.setLayoutParams(contentParam);
        contentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        contentView.setMaxWidth(DensityUtils.dp2px(getContext(), 95F));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setMaxLines(2);
        contentView.setTextColor(Color.parseColor("#000000"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setText(entityInfo.content);
        content.addView(contentView);
        return content;
    }
}
