package com.talreren.base.widget.recyclerview.xrecylerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.base.R;

/**
 * 默认的下拉刷新头：箭头、进度圈和状态文字
 */
public class ArrowRefreshHeader extends BaseRefreshHeader {

    /**
     * The system progress spinner; the only style this header draws.
     */
    public static final int STYLE_SYSTEM = -1;

    public ImageView arrowView;
    public ProgressBar progressBar;
    public TextView statusView;
    public int progressStyle = STYLE_SYSTEM;

    public ArrowRefreshHeader(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.talreren_library_recyclerview_header, this, false);
        arrowView = content.findViewById(R.id.listview_header_arrow);
        progressBar = content.findViewById(R.id.listview_header_progressbar);
        statusView = content.findViewById(R.id.refresh_status_textview);
        setContentView(content);
        onStateChanged(STATE_NORMAL);
    }

    /**
     * Only {@link #STYLE_SYSTEM} (-1) exists; the spinner is the platform ProgressBar.
     */
    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    @Override
    public void onStateChanged(int state) {
        arrowView.setVisibility(state < STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        // The arrow points down while pulling and up once a release would refresh.
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusView.setText(R.string.listview_header_hint_release);
                break;
            case STATE_REFRESHING:
                statusView.setText(R.string.refreshing);
                break;
            case STATE_DONE:
                statusView.setText(R.string.refresh_done);
                break;
            default:
                statusView.setText(R.string.listview_header_hint_normal);
        }
    }
}
