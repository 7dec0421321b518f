package com.talreren.base.frame.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.frame.activity.BaseActivity;

/**
 * 默认的网络错误布局：图片、提示文字和重新加载按钮
 */
public class DefaultFailLayout extends BaseFailLayout {

    public View reloadLayout;
    public View refreshBtn;
    public ImageView failImgView;
    public TextView failTipsView;

    public DefaultFailLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.default_loading_fail_layout, this, true);
        reloadLayout = findViewById(R.id.reload_layout);
        refreshBtn = findViewById(R.id.refresh_btn);
        failImgView = findViewById(R.id.load_fail_img_view);
        failTipsView = findViewById(R.id.load_fail_tips_view);
        // On an activity a tap reloads the page. BaseFragment sets its own listeners when it shows
        // the layout.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            OnClickListener reload = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onReload();
                }
            };
            reloadLayout.setOnClickListener(reload);
            refreshBtn.setOnClickListener(reload);
        }
    }

    public static DefaultFailLayout create(Context context) {
        return new DefaultFailLayout(context);
    }

    @Override
    public View getReloadLayout() {
        return reloadLayout;
    }

    @Override
    public View getRefreshBtn() {
        return refreshBtn;
    }

    @Override
    public void setFailText(String text) {
        failTipsView.setText(text);
    }

    @Override
    public void setFailImgRes(int imgRes) {
        failImgView.setImageResource(imgRes);
    }
}
