/*
 * Base for steps that pick one dictionary entry from a button list; concrete subclasses supply the
 * dictionary type and title and must implement the item-click callback. itemLayout is looked up in
 * initListeners, so that must run before initEvents fills the items and initData attaches this
 * fragment as the click listener.
 */
package com.dalvebex.android.register;

import android.widget.TextView;

import com.dalvebex.android.common.widget.picker_view.DictionaryUtil;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;
import com.dalvebex.android.login.R;

import java.util.ArrayList;

public abstract class BasicClickRegisterButtonsFragment extends BasicClickRegisterFragment implements ClickRegisterItemLayout.OnItemClickListener {

    public ClickRegisterItemLayout itemLayout;

    @Override
    public void initEvents() {
        super.initEvents();
        ArrayList<DictionaryBean> dictionaryBeans = DictionaryUtil.getDictionaryBeans(getDictionaryType(), 1);
        itemLayout.setItems(dictionaryBeans);
    }

    @Override
    public void initData() {
        itemLayout.setOnItemClickListener(this);
    }

    @Override
    public void initListeners() {
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText(getTitleText());
        itemLayout = (ClickRegisterItemLayout) findView(R.id.item_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_click_register_buttons;
    }

    public abstract String getDictionaryType();

    public abstract String getTitleText();
}
