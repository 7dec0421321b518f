package com.talreren.base.widget.recyclerview.xrecylerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.base.R;

/**
 * XRecyclerView 的加载更多尾部，列表的最后一个条目。只在加载中或没有更多时显示。
 */
public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    public ProgressBar progressBar;
    public TextView titleView;
    public String noMoreText;
    /**
     * False keeps the footer hidden in every state.
     */
    public boolean showFooter = true;
    public int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.default_footer, this, true);
        progressBar = findViewById(R.id.default_footer_progressbar);
        titleView = findViewById(R.id.default_footer_title);
        noMoreText = context.getString(R.string.no_more_text);
        setState(STATE_COMPLETE);
    }

    public void setState(int state) {
        this.state = state;
        if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            titleView.setText(R.string.listview_loading);
        } else if (state == STATE_NOMORE) {
            progressBar.setVisibility(View.GONE);
            titleView.setText(noMoreText);
        }
        // A gone item still takes its measured height in a RecyclerView, so the height goes too.
        boolean visible = showFooter && state != STATE_COMPLETE;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        setLayoutParams(lp);
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNoMoreText(String text) {
        noMoreText = text;
        setState(state);
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        setState(state);
    }
}
