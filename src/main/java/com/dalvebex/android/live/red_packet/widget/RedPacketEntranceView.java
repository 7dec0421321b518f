package com.dalvebex.android.live.red_packet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间红包入口：显示房间里待抢的红包，点击打开抢红包弹窗。
 * setPacket 只显示一个红包；addPacket 排队，抢完当前的再显示下一个。
 */
public class RedPacketEntranceView extends FrameLayout {

    public interface onEntranceEvent {
        void onEntranceClick();
    }

    public final List<RedPacketEntity> packets = new ArrayList<>();
    public ImageView iconView;
    public TextView countView;
    public onEntranceEvent entranceListener;

    public RedPacketEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countView = new TextView(context);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entranceListener != null) {
                    entranceListener.onEntranceClick();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setEntranceListener(onEntranceEvent listener) {
        this.entranceListener = listener;
    }

    /** 只保留这一个红包 */
    public void setPacket(RedPacketEntity packet) {
        packets.clear();
        addPacket(packet);
    }

    /** 排队显示，同一个红包不重复 */
    public void addPacket(RedPacketEntity packet) {
        for (RedPacketEntity cached : packets) {
            if (cached.luckyPacketId == packet.luckyPacketId) {
                return;
            }
        }
        packets.add(packet);
        update();
    }

    public RedPacketEntity getCurrentPacket() {
        return packets.isEmpty() ? null : packets.get(0);
    }

    /** 当前红包抢过后显示下一个 */
    public void removeCurrentPacket() {
        if (!packets.isEmpty()) {
            packets.remove(0);
        }
        update();
    }

    public void hidePacket() {
        packets.clear();
        update();
    }

    public void update() {
        RedPacketEntity current = getCurrentPacket();
        if (current == null) {
            setVisibility(GONE);
            return;
        }
        iconView.setImageResource(current.luckyPacketType == 2
                ? R.drawable.icon_hongbao_jiabing : R.drawable.icon_hongbao_quanyuan);
        countView.setText(packets.size() > 1 ? String.valueOf(packets.size()) : "");
        setVisibility(VISIBLE);
    }
}
