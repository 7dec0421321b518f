/*
 * Builds a vertical column of gradient buttons, one for each dictionary entry, inside the inflated
 * guide layout, and acts like a single-choice list. itemViews and dictionaries are parallel, so
 * the view at position i was built from dictionaries entry i. onClick relies on this to turn the
 * tapped view into a key for the listener. setItems must run before any tap, and a listener must
 * be set by then.
 */
package com.dalvebex.android.register;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.widget.QuyueGradientTextView;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;
import com.dalvebex.android.login.R;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ClickRegisterItemLayout extends LinearLayout implements View.OnClickListener {
    public LinearLayout guideLayout;

    /**
     * Filled by setItems in the same order as dictionaries; onClick finds the tapped view's
     * position here and reads the key at that same position.
     */
    public List<QuyueGradientTextView> itemViews;
    public List<DictionaryBean> dictionaries;

    public OnItemClickListener itemClickListener;

    /**
     * Kept so setItems can convert its dp sizes to pixels.
     */
    public Context context;

    public ClickRegisterItemLayout(Context context) {
        this(context, null);
    }

    public ClickRegisterItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickRegisterItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_click_register_item, this);
        guideLayout = (LinearLayout) findViewById(R.id.guide_profile_item_lay);
        itemViews = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // The loop visits every view, so the tapped one ends up checked and every other one
        // unchecked. A view that is not in the list unchecks all of them and reports nothing.
        int position = 0;
        for (; position < itemViews.size(); position++) {
            QuyueGradientTextView viewChild = itemViews.get(position);
            if (v == viewChild) {
                viewChild.setViewCkecked(true);
                itemClickListener.onItemClick(dictionaries.get(position).key);
            } else {
                viewChild.setViewCkecked(false);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Replaces any earlier items completely. The list is stored by reference, so onClick reads
     * keys from whatever the caller's list holds at tap time.
     */
    public void setItems(List<DictionaryBean> dictionaryList) {
        dictionaries = dictionaryList;
        guideLayout.removeAllViews();
        itemViews.clear();
        int paddingLeftRight = DensityUtils.dp2px(context, 37.5f);
        int itemViewHeight = DensityUtils.dp2px(context, 45f);
        int topMargin = DensityUtils.dp2px(context, 20f);
        int topMarginNor = DensityUtils.dp2px(context, 15f);
        int widthBorder = DensityUtils.dp2px(context, 1f);

        int colorStart = Color.parseColor("#ff8754");
        int colorEnd = Color.parseColor("#ff2475");

        for (int i = 0, size = dictionaryList.size(); i < size; i++) {
            QuyueGradientTextView textView = new QuyueGradientTextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setText(dictionaryList.get(i).value);
            textView.setTextColor(Color.WHITE);
            textView.getPaint().setFakeBoldText(true);
            textView.setGradientColors(new int[]{colorStart, colorEnd});
            textView.setDrawCircle(false);
            textView.setBorderWidth(widthBorder);
            textView.setOnClickListener(this);
            // The height is a fixed 45dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemViewHeight);
            // The first button gets a 20dp top margin, middle buttons get 15dp, and the last gets
            // 15dp on top plus 20dp below. With three items, for example, the top margins are 20,
            // 15 and 15, and only the third has a bottom margin. A single item takes the first
            // branch, so it gets no bottom margin.
            if (i == 0) {
                layoutParams.setMargins(paddingLeftRight, topMargin, paddingLeftRight, 0);
            } else if (i == size - 1) {
                layoutParams.setMargins(paddingLeftRight, topMarginNor, paddingLeftRight, topMargin);
            } else {
                layoutParams.setMargins(paddingLeftRight, topMarginNor, paddingLeftRight, 0);
            }
            guideLayout.addView(textView, layoutParams);
            itemViews.add(textView);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int key);
    }
}
