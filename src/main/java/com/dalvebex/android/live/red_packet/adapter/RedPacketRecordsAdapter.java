/*
 * Shows a user's red packet records as rows in a RecyclerView, followed by one empty spacer row at
 * the end. The records array is passed in by the owning fragment, which changes it and then calls
 * notifyDataSetChanged. type decides how each row is filled. Tapping a row opens a
 * RedPacketRecordsDetailDialog for that packet's luckyPacketId and sends an access-point report.
 */
package com.dalvebex.android.live.red_packet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.dialog_fragment.RedPacketRecordsDetailDialog;
import com.dalvebex.android.live.red_packet.entity.RedPacketRecordList;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;

public class RedPacketRecordsAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * This is the caller's array when one is given, so changes the owner makes to it show up here
     * after a notify call. A null argument gets a new empty array instead.
     */
    public final ZAArray<RedPacketRecordList.RedPacketRecord> records;
    /**
     * Avatar edge length in pixels, converted from 50dp once, used to request a square crop of
     * each avatar URL.
     */
    public final int avatarSize;
    /**
     * Set to 1 for sent records: the row shows an icon chosen by packet kind and sendTime. Any
     * other value shows the avatar and vieTime.
     */
    public int type;

    public RedPacketRecordsAdapter(Context context, int type,
                                   ZAArray<RedPacketRecordList.RedPacketRecord> records) {
        this.context = context;
        if (records == null) {
            this.records = new ZAArray<>();
        } else {
            this.records = records;
        }
        this.type = type;
        avatarSize = DensityUtils.dp2px(context, 50.0f);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 records the count is 4, so position 3
        // gets view type 1 and positions 0 to 2 get 0.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            int layoutId = R.layout.item_live_red_packet_records;
            RecordViewHolder holder = new RecordViewHolder(
                    LayoutInflater.from(context).inflate(layoutId, parent, false));
            return holder;
        } else {
            // The footer is a bare View, full width and 5dp high, with nothing bound to it.
            View itemView = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 5.0f));
            itemView.setLayoutParams(layoutParams);
            return new FooterViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check, so they are never indexed into records. Their position
        // equals records.size().
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            RedPacketRecordList.RedPacketRecord record = records.get(position);
            if (type == 1) {
                // A luckyPacketType of 1 picks one icon, and every other value picks the other.
                recordViewHolder.avatarImage.setImageResource(
                        record.luckyPacketType == 1 ? R.drawable.icon_hongbao_quanyuan :
                                R.drawable.icon_hongbao_jiabing);
                recordViewHolder.dateText.setText(record.sendTime);
            } else {
                ImageLoaderUtil.loadAvatarForGender(recordViewHolder.avatarImage,
                        PhotoUrlUtils.cropSquare(record.avatarURL, avatarSize), -1);
                recordViewHolder.dateText.setText(record.vieTime);
            }
            // The click listener reads the position from the tag when the tap happens, because the
            // listener object is created at bind time.
            recordViewHolder.itemView.setTag(R.id.view_tag_0, position);
            recordViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.view_tag_0);
                    // The tag can point past the end if records was cleared after this row was
                    // bound. Such taps do nothing.
                    if (position >= 0 && position < records.size()) {
                        RedPacketRecordList.RedPacketRecord record = records.get(position);
                        int luckypacketId = record.luckyPacketId;
                        // Each tap builds a new dialog. loadRecordDetail starts the detail request
                        // and may swap the top background.
                        RedPacketRecordsDetailDialog dialog = new RedPacketRecordsDetailDialog(context);
                        dialog.loadRecordDetail(luckypacketId);
                        dialog.show();

                        // Access point 186, carrying the list type and the packet id as a string.
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(186)
                                .setAccessPointDesc("红包记录-点击红包进入详情")
                                .setExtInt1(type)
                                .setExtString1(String.valueOf(luckypacketId))
                                .report();
                    }
                }
            });
            recordViewHolder.nameText.setText(record.luckyPacketStr);
            recordViewHolder.roseNumText.setText(BaseApplication.getAppContext()
                    .getString(R.string.n_zhi, record.roseNum));
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer, so an empty list still reports a count of 1.
        return records.size() + 1;
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView roseNumText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            roseNumText = itemView.findViewById(R.id.tv_rose_num);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
