/*
 * Lists the people who grabbed a red packet, followed by an 8dp spacer footer row. Each row shows
 * the grabber's avatar, time, nickname and rose count, plus a badge when the record is marked top.
 * Tapping a row opens that grabber's profile and sends an access-point report.
 * RedPacketRecordsDetailDialog builds one of these for each detail it shows.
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
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.entity.GrabRedEnvelopeRecord;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;

import java.util.List;

public class RedPacketResultAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Filled from the constructor's list into an array that belongs to this adapter, rather than
     * keeping the caller's list. A null list leaves it empty, so only the footer shows.
     */
    public final ZAArray<GrabRedEnvelopeRecord> records;
    /**
     * 40dp converted to pixels, used for square avatar crops.
     */
    public final int avatarSize;

    public RedPacketResultAdapter(Context context, List<GrabRedEnvelopeRecord> records) {
        this.context = context;
        this.records = new ZAArray<>();
        if (records != null) {
            this.records.clear();
            this.records.addAll(records);
        }
        avatarSize = DensityUtils.dp2px(context, 40.0f);
    }

    @Override
    public int getItemViewType(int position) {
        // The same footer rule as the records adapter: position size() is the spacer, and every
        // earlier position is a record.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            int layoutId = R.layout.item_live_red_packet_result;
            ResultViewHolder holder = new ResultViewHolder(
                    LayoutInflater.from(context).inflate(layoutId, parent, false));
            return holder;
        } else {
            // Spacer footer, full width and 8dp high.
            View itemView = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 8.0f));
            itemView.setLayoutParams(layoutParams);
            return new FooterViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultViewHolder) {
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            GrabRedEnvelopeRecord record = records.get(position);
            ImageLoaderUtil.loadAvatarForGender(resultViewHolder.avatarImage,
                    PhotoUrlUtils.cropSquare(record.receivedAvatar, avatarSize), -1);
            resultViewHolder.dateText.setText(record.vieTime);
            resultViewHolder.nameText.setText(record.receivedNickname);
            resultViewHolder.roseNumText.setText(BaseApplication.getAppContext()
                    .getString(R.string.n_zhi, record.roseNum));
            // GONE is set explicitly when top is false, so a recycled row never keeps the badge
            // from an earlier record.
            resultViewHolder.bestImage.setVisibility(record.top ? View.VISIBLE : View.GONE);
            // The position is stored on the view and read back on click, then checked against the
            // current size before use.
            resultViewHolder.itemView.setTag(R.id.view_tag_0, position);
            resultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.view_tag_0);
                    if (position >= 0 && position < records.size()) {
                        // Opens the grabber's profile from receivedId and receivedSid, along with
                        // the current user's id and the constant 10.
                        ActivitySwitchUtils.openOtherProfileWithAnchor(records.get(position).receivedId,
                                records.get(position).receivedSid,
                                MirUserManager.getCurrentUser().userId, 10);
                        // Access point 179, reporting the tapped row's position as the extra int.
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(179)
                                .setAccessPointDesc("红包详情页点击头像—抢包人")
                                .setExtInt1(position)
                                .report();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Record count plus the footer.
        return records.size() + 1;
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView roseNumText;
        public ImageView bestImage;

        public ResultViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            roseNumText = itemView.findViewById(R.id.tv_rose_num);
            bestImage = itemView.findViewById(R.id.best);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
