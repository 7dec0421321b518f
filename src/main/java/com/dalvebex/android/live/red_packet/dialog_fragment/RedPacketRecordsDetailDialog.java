/*
 * A fixed-size dialog that shows one red packet's details: the sender's avatar and title, the rose
 * count, the grabbed/total count, the total amount and the list of grabbers. initViews creates the
 * presenter and binds the views. The caller then calls loadRecordDetail, and the presenter answers
 * through showDetail or showError. showDetail stores the sender's id and sid so a later avatar tap
 * can open the sender's profile.
 */
package com.dalvebex.android.live.red_packet.dialog_fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.adapter.RedPacketResultAdapter;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordDetailPresenter;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordDetailView;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;

import org.jetbrains.annotations.Nullable;

/**
 * 红包详情页
 */
public class RedPacketRecordsDetailDialog extends BaseDialogWindow implements
        LiveRedPacketRecordDetailView {
    /**
     * Created in initViews and used by loadRecordDetail, so initViews must have run before a
     * detail is requested.
     */
    public LiveRedPacketRecordDetailPresenter presenter;

    public ImageView topBackground;
    public ImageView closeButton;
    public TextView envelopeTitle;
    public TextView grabRecordsTitle;
    public ImageView avatar;
    public View roseNumLayout;
    public TextView roseNumText;
    public TextView packetLeftNum;
    public TextView packetAmount;
    public RecyclerView recordsList;
    public View roseSaveTips;
    /**
     * Stays 0 until showDetail receives a detail. An avatar tap made while it is 0 is reported but
     * opens nothing.
     */
    public long senderId = 0;
    public String senderSid = "";

    public RedPacketRecordsDetailDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_live_red_packet_record_detail;
    }

    @Override
    public void initViews() {
        presenter= new LiveRedPacketRecordDetailPresenter(this);
        // Listeners attach to views that bindViews has just looked up, so binding has to come
        // first.
        bindViews();
        initListeners();
    }

    public final void bindViews() {
        topBackground = findView(R.id.iv_bg_top);
        avatar = findView(R.id.iv_avatar);
        roseNumLayout = findView(R.id.rose_num_lay);
        roseNumText = findView(R.id.tv_rab_rose_num);
        roseSaveTips = findView(R.id.tv_rose_save_tips);
        envelopeTitle = findView(R.id.tv_envelope_title);
        grabRecordsTitle = findView(R.id.tv_grab_records_title);
        packetLeftNum = findView(R.id.packet_left_num);
        packetAmount = findView(R.id.packet_amount);
        recordsList = findView(R.id.recycler_view);
        closeButton = findView(R.id.iv_close);
    }

    public void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Access point 178 is reported before the senderId check, so taps are counted even
                // when no detail has loaded.
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(178)
                        .setAccessPointDesc("红包详情页点击头像—发包人")
                        .report();
                if (senderId == 0) {
                    return;
                }
                ActivitySwitchUtils.openOtherProfileWithAnchor(senderId, senderSid,
                        MirUserManager.getCurrentUser().userId, 10);
            }
        });
    }

    @Override
    public void showError(@Nullable String content) {

    }

    @Override
    public void showDetail(@Nullable RedEnvelopeDetail detail) {
        // If there is no detail or no topInfoResult, nothing is updated and senderId keeps its
        // previous value.
        if (detail == null || detail.topInfoResult == null) {
            return;
        }
        senderId = detail.topInfoResult.senderId;
        senderSid = detail.topInfoResult.senderSid;
        ImageLoaderUtil.loadAvatar(avatar, detail.topInfoResult.senderAvatarURL);
        envelopeTitle.setText(detail.topInfoResult.luckyPacketStr);
        int roseNum = detail.topInfoResult.roseNum;
        // A positive roseNum shows the count and the save tip. Zero or a negative value hides both
        // and gives the avatar a 50dp top margin.
        if (roseNum > 0) {
            roseNumText.setText(String.valueOf(roseNum));
            roseNumLayout.setVisibility(View.VISIBLE);
            roseSaveTips.setVisibility(View.VISIBLE);
        } else {
            roseNumLayout.setVisibility(View.GONE);
            roseSaveTips.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avatar
                    .getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(BaseApplication.getAppContext(), 50.0f);
        }
        // An empty or null content string hides the title line instead of showing a blank one.
        if (TextUtils.isEmpty(detail.topInfoResult.content)) {
            grabRecordsTitle.setVisibility(View.GONE);
        } else {
            grabRecordsTitle.setVisibility(View.VISIBLE);
            grabRecordsTitle.setText(detail.topInfoResult.content);
        }
        // Label text followed by grabbed/total. For example, 3 grabbed out of 10 gives the
        // rab_success string then "3/10".
        String packetLeftStr = getContext().getResources().getString(R.string.rab_success) +
                detail.topInfoResult.luckyPacketViedNum + "/" + detail.topInfoResult.luckyPacketTotalNum;
        // Label, then amount, then the unit string. For example, an amount of 520 gives
        // total_rose_num + "520" + tv_zhi.
        String packetAmountStr = getContext().getResources().getString(R.string.total_rose_num) +
                detail.topInfoResult.amount + getContext().getResources().getString(R.string.tv_zhi);
        packetLeftNum.setText(packetLeftStr);
        packetAmount.setText(packetAmountStr);
        // Each showDetail call installs a new layout manager and a new adapter built from
        // detailList. A null detailList leaves only the footer.
        recordsList.setLayoutManager(new FixOOBLinearLayoutManager(context));
        recordsList.setAdapter(new RedPacketResultAdapter(context, detail.detailList));
    }

    public void loadRecordDetail(int luckypacketId) {
        presenter.loadRedPacketRecordDetail(luckypacketId);
        // When this switch is on, the top image is replaced. Otherwise the layout's own image
        // stays.
        if (SwitchesManager.getInstance().isSpringFestivalLucky2020()) {
            topBackground.setImageResource(R.drawable.img_luckypaper_bg2);
        }
    }

    @Override
    public int getWindowHeight() {
        // The window is a fixed 306dp wide by 455dp high, converted with the application context.
        return DensityUtils.dp2px(BaseApplication.getAppContext(), 455.0f);
    }

    @Override
    public int getWindowWidth() {
        return DensityUtils.dp2px(BaseApplication.getAppContext(), 306.0f);
    }

}
