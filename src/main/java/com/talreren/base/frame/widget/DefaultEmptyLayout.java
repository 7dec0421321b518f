package com.talreren.base.frame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.base.R;

/**
 * 默认的空数据布局：居中的图片和提示文字
 */
public class DefaultEmptyLayout extends BaseEmptyLayout {

    public ImageView imageView;
    public TextView tipsView;

    public DefaultEmptyLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.default_empty_layout, this, true);
        imageView = findViewById(R.id.iv_image);
        tipsView = findViewById(R.id.tv);
    }

    public static DefaultEmptyLayout create(Context context) {
        return new DefaultEmptyLayout(context);
    }

    /**
     * 0 hides the image.
     */
    @Override
    public void setEmptyImgRes(int imgRes) {
        if (imgRes == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imgRes);
        }
    }

    /**
     * Empty tips hide the text.
     */
    @Override
    public void setEmptyTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }
}
