/*
 * A single-field text editor that returns its trimmed text to the caller. start packs the title,
 * hint, initial text, field height and length cap into the intent and launches it for a result.
 * init reads them back and adds a done button to the title bar, and initViewData applies them to
 * the EditText.
 */
package com.dalvebex.android.message.ui.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.message.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.SoftInputManager;

public class GroupTextEditActivity extends BaseWhiteTitleActivity  {
    public String titleName;
    public String titleHint;
    public String content;
    public EditText contentEdit;
    public int maxLength;
    public int tvHeight;

    /**
     * context must be an Activity, since it is cast to start for a result; any other Context
     * throws ClassCastException.
     */
    public static void start(@NonNull Context context, int tvHeight,String titleName, String titleHint, String content, int maxLength,int requestCode) {
        Intent intent = new Intent(context, GroupTextEditActivity.class);
        intent.putExtra("group_tv_height",tvHeight);
        intent.putExtra("group_title_name",titleName);
        intent.putExtra("group_title_hint",titleHint);
        intent.putExtra("group_content",content);
        intent.putExtra("group_content_max_length",maxLength);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void findViews() {
        contentEdit = (EditText) find(R.id.tv_content);
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing, on every path that goes through finish, including the
        // done button.
        SoftInputManager.hideSoftInputFromFocus(getActivity());
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.comp_text_edit_activity;
    }

    @Override
    public void init() {
        super.init();
        // When an extra is missing, the height defaults to wrap-content and the length to
        // Integer.MAX_VALUE, which leaves no practical cap.
        tvHeight = getIntent().getIntExtra("group_tv_height",ViewGroup.LayoutParams.WRAP_CONTENT);
        titleName = getIntent().getStringExtra("group_title_name");
        titleHint = getIntent().getStringExtra("group_title_hint");
        content = getIntent().getStringExtra("group_content");
        maxLength = getIntent().getIntExtra("group_content_max_length",Integer.MAX_VALUE);

        TextView textView = new TextView(getContext());
        textView.setText("完成");
        textView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
        textView.setTextSize(15);
        textView.setPadding(DensityUtils.dp2px(getContext(), 15f),0,DensityUtils.dp2px(getContext(), 15f),0);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawables(null, null, null, null);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 7f));
        getBaseTitleBar().addRightView(textView);
        textView.setOnClickListener(v -> {
            Intent intent = new Intent();
            // "group_update_content" is the key GroupProfileEditActivity reads. The text is
            // trimmed, so leading and trailing spaces never reach the caller.
            intent.putExtra("group_update_content",contentEdit.getText().toString().trim());
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    @Override
    public void initViewData() {
        setTitle(titleName);
        contentEdit.setText(content);
        // Places the cursor after the prefilled text, so content must not be null here.
        contentEdit.setSelection(content.length());
        contentEdit.setHint(titleHint);
        // The cast requires the EditText's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentEdit.getLayoutParams();
        layoutParams.height = tvHeight;
        contentEdit.setLayoutParams(layoutParams);
        // Installed after setText, so it caps typing at maxLength characters (12 for a name, 100
        // for an introduction) but does not cut the prefilled text.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
