/*
 * Shows the live-room dialog for sending a rose red packet, with one tab for all members and one
 * for guests; each tab has its own tag list, selected-id list and remembered amount and count.
 * initViews finds the views, creates the presenter, registers a local pay broadcast receiver and
 * starts loading the initial info, which showInitInfo later turns into the balance, tips, tag
 * lists and intro HTML. Tag taps, tab switches and the custom-tag edit dialog change the per-tab
 * lists and inputs. sendRedPacket checks the inputs, reports the action and hands the values to
 * the presenter through sendPacket. The receiver is unregistered when the window detaches.
 */
package com.dalvebex.android.live.red_packet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.TagEntity;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.CommonEditDialog;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.TagListView;
import com.dalvebex.android.common.widget.TagView;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.dialog_fragment.RedPacketRecordsDialog;
import com.dalvebex.android.live.red_packet.entity.InitSendRedPacketInfo;
import com.dalvebex.android.live.red_packet.presenter.LiveSendRedPacketPresenter;
import com.dalvebex.android.live.red_packet.presenter.LiveSendRedPacketView;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 直播间发红包弹框
 */

public class SendRedPacketDialog extends BaseDialogWindow implements View.OnClickListener, LiveSendRedPacketView {
    // 全员红包
    private static final int TYPE_ALL = 0;
    // 嘉宾红包
    private static final int TYPE_GUEST = 1;
    /**
     * Static flag shared by all instances and readable without one: set true in initViews and
     * false in the dismiss listener.
     */
    public static boolean isShowing;
    /**
     * Selected tab, TYPE_ALL or TYPE_GUEST; sendPacket sends this value plus one as the packet
     * type.
     */
    public int currentType = TYPE_ALL;

    public ImageView closeView;
    public TextView titleView;
    public TextView recordsView;
    public TextView allPacketTab;
    public TextView guestPacketTab;
    public TextView numTipView;
    public TextView lastRoseNumView;
    public TextView rechargeView;
    public TextView tagTipView;
    public TextView tipView;
    public EditText roseNumInput;
    public EditText countInput;
    public TagListView tagList;
    public TextView sendButton;
    public View lineView;

    public View msgLayout;
    public TextView msgView;

    /**
     * Amount and count values held for the tab that is not on screen; switchType saves the edit
     * boxes into one pair and loads the other, showing 0 as an empty box.
     */
    public int allRoseNum;
    public int allPacketCount;
    public int guestRoseNum;
    public int guestPacketCount;
    /**
     * Starts from the server balance in showInitInfo and is raised by onChargeSuccess; nothing
     * else changes it.
     */
    public int roseBalance;
    public long anchorId;
    /**
     * Built from the server intros in showInitInfo; while it stays empty, tapping the title does
     * nothing.
     */
    public String introHtml = "";
    //系统标签tag数组
    public ArrayList<TagEntity> allTags;
    //系统标签Id数组
    public ArrayList<Integer> allSelectedIds;
    //嘉宾标签tag数组
    public ArrayList<TagEntity> guestTags;
    //嘉宾标签Id数组
    public ArrayList<Integer> guestSelectedIds;

    public LiveSendRedPacketPresenter presenter;
    public CommonEditDialog customTagDialog;
    /**
     * Created in initViews before registration and set to null once unregistered.
     */
    public SendRedPacketDialog$$BroadcastReceiver payReceiver;
    /**
     * Context the receiver was registered with, reused to unregister it; null means registration
     * was skipped.
     */
    public Context registerContext;

    public SendRedPacketDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_send_red_packet_dialog;
    }

    @Override
    public void initViews() {
        closeView = findView(R.id.iv_close);
        titleView = findView(R.id.tv_title);
        recordsView = findView(R.id.tv_red_packet_records);
        allPacketTab = findView(R.id.tv_all_red_packet);
        guestPacketTab = findView(R.id.tv_guest_red_packet);
        numTipView = findView(R.id.tv_num_tip);
        lastRoseNumView = findView(R.id.tv_last_rose_num);
        rechargeView = findView(R.id.tv_recharge);
        tagTipView = findView(R.id.tv_tag_tip);
        tipView = findView(R.id.tv_tip);
        lineView = findView(R.id.v_line);
        roseNumInput = findView(R.id.et_rose_num);
        countInput = findView(R.id.et_num);
        tagList = findView(R.id.tag_list);
        sendButton = findView(R.id.btn_send_rose_red_packet);
        msgLayout = findView(R.id.layout_msg);
        msgView = findView(R.id.tv_msg);

        // The receiver has to exist before registerPayReceiver runs, since registration passes
        // payReceiver to LocalBroadcastManager.
        presenter = new LiveSendRedPacketPresenter(this);
        payReceiver = new SendRedPacketDialog$$BroadcastReceiver(this);
        registerPayReceiver(context, this);
        isShowing = true;

        bindListeners();
        // Runs last because initData uses the views found above and starts the presenter load.
        initData();
    }

    public final void initData() {
        allTags = new ArrayList<>();
        allSelectedIds = new ArrayList<>();
        guestTags = new ArrayList<>();
        guestSelectedIds = new ArrayList<>();

        // Defaults kept only in fields and not written to the edit boxes here; they first appear
        // in the boxes on the first switch to the guest tab, where switchType loads the all* pair.
        allRoseNum = 188;
        allPacketCount = MirUserManager.getUsers().size();

        titleView.getPaint().setFakeBoldText(true);
        rechargeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tagList.setTagViewItemViewRes(R.layout.red_packet_tag_item);
        // The result arrives in showInitInfo, which fills the tag lists created just above, so the
        // lists must exist before this call.
        presenter.loadInitSendRedPacketInfo();
    }

    public final void bindListeners() {
        closeView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        recordsView.setOnClickListener(this);
        allPacketTab.setOnClickListener(this);
        guestPacketTab.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(@NotNull TagView tagView, @NotNull TagEntity tagEntity) {
                // All-member tab is single choice: tapping the tag already selected returns at
                // once, and a tag with hasOwn true that is not selected is ignored. showInitInfo
                // marks the first server tag owned and preselects it.
                if (currentType == TYPE_ALL) {
                    if (allSelectedIds.contains(tagEntity.getLabelId())) {
                        return;
                    }
                    if (!tagEntity.getHasOwn()) {
                        allSelectedIds.clear();
                        allSelectedIds.add(tagEntity.getLabelId());
                        tagList.setCheckedById(tagEntity.getLabelId());
                    }
                } else if (currentType == TYPE_GUEST) {
                    if (!tagEntity.getHasOwn()) {
                        // The placeholder at index 0 (id 0, name 自定义) opens an empty edit dialog
                        // instead of being selected.
                        if (tagEntity.getLabelId() == 0
                                && "自定义".equals(tagEntity.getLabelName())) {
                            showCustomTagDialog("");
                        } else {
                            // Picking a normal guest tag replaces the whole selection, so at most
                            // one guest id is held.
                            guestSelectedIds.clear();
                            guestSelectedIds.add(tagEntity.getLabelId());
                            tagList.setCheckedById(tagEntity.getLabelId());
                            // Index 0 is always the custom tag, so its icon is refreshed here: the
                            // red edit icon once it holds custom text.
                            tagList.setTagDrawable(0, guestTags.get(0).getHasOwn() ?
                                    R.drawable.icon_hongbao_edit_red : R.drawable.icon_hongbao_edit);
                        }
                    } else {
                        // An owned tag with id 0 is the custom tag with text, so the dialog
                        // reopens prefilled with that text; tapping any other owned tag clears the
                        // guest selection and checks id -1.
                        if (tagEntity.getLabelId() == 0) {
                            showCustomTagDialog(tagEntity.getLabelName());
                        } else {
                            guestSelectedIds.clear();
                            tagList.setCheckedById(-1);
                        }
                    }
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });

        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the count at 20. setText runs this watcher again, but that pass reads 20
                // and stops, so it does not loop; e.g. typing 25 becomes 20 with the cursor moved
                // to the end.
                int num = ZAUtils.parseIntSafe(countInput.getText().toString().trim());
                if (num > 20) {
                    countInput.setText(String.valueOf(20));
                    countInput.setSelection(countInput.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showInitInfo(@NotNull InitSendRedPacketInfo initSendRedPacketInfo) {
        // The message layout is hidden and the send button shown only once the info has arrived.
        msgLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        roseBalance = initSendRedPacketInfo.balance;
        lastRoseNumView.setText(BaseApplication.getAppContext()
                .getString(R.string.tv_last_rose_num_d, roseBalance));
        numTipView.setText(initSendRedPacketInfo.roseNumTip);
        tipView.setText(initSendRedPacketInfo.invalidTip);
        // The first all-member tag is marked owned and preselected, so the all tab starts with a
        // label; its id is what sendRedPacket sends for that tab.
        if (initSendRedPacketInfo.allMemberLabel != null && !initSendRedPacketInfo.allMemberLabel.isEmpty()) {
            initSendRedPacketInfo.allMemberLabel.get(0).setHasOwn(true);
            allTags.addAll(initSendRedPacketInfo.allMemberLabel);
            allSelectedIds.add(allTags.get(0).getLabelId());
        }
        // The guest list always starts with the custom placeholder at index 0, ahead of any server
        // guest labels; the click handler and showContentError both rely on index 0 being this
        // tag.
        TagEntity customTag = new TagEntity(0, "自定义", false);
        guestTags.add(customTag);
        if (initSendRedPacketInfo.guestLabel != null) {
            guestTags.addAll(initSendRedPacketInfo.guestLabel);
        }
        // The all tags are shown first because currentType starts as TYPE_ALL.
        tagList.setTags(allTags);
        if (initSendRedPacketInfo.introduces != null && !initSendRedPacketInfo.introduces.isEmpty()) {
            StringBuffer introBuffer = new StringBuffer();
            int size = initSendRedPacketInfo.introduces.size();
            for (int i = 0; i < size; i++) {
                InitSendRedPacketInfo.RedPacketIntro intro = initSendRedPacketInfo.introduces.get(i);
                // Each intro becomes a bold title, a line break and its detail, with a blank line
                // between intros; e.g. intros (A, x) and (B, y) give
                // <b>A</b><br/>x<br/><br/><b>B</b><br/>y.
                introBuffer.append("<b>")
                        .append(intro.title)
                        .append("</b><br/>")
                        .append(intro.detail);
                if (i != size - 1) {
                    introBuffer.append("<br/><br/>");
                }
            }
            introHtml = introBuffer.toString();
        }
    }

    @Override
    public void showSendError(String errorMessage) {
        // On a send error the keyboard is hidden and the dialog closed; the message is not shown
        // here.
        hideSoftInput();
        dismiss();
    }

    @Override
    public void onSendSuccess() {
        msgView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                R.drawable.icon_common_net_error, 0, 0);
        msgView.setText(R.string.no_network_connected);
    }

    @Override
    public void showContentError(String errorMessage) {
        // An empty string resets index 0 to the unowned 自定义 placeholder with no guest selection.
        // Any other string becomes the custom tag's name, marked owned and selected as the only
        // guest tag. The guest list is then redrawn and the edit dialog closed.
        guestSelectedIds.clear();
        if (TextUtils.isEmpty(errorMessage)) {
            guestTags.get(0).setLabelName("自定义");
            guestTags.get(0).setHasOwn(false);
            tagList.setCheckedById(-1);
        } else {
            guestTags.get(0).setLabelName(errorMessage);
            guestTags.get(0).setHasOwn(true);
            guestSelectedIds.add(guestTags.get(0).getLabelId());
            tagList.setCheckedById(guestTags.get(0).getLabelId());
        }
        tagList.setTags(guestTags);
        tagList.setTagDrawable(0, guestTags.get(0).getHasOwn() ?
                R.drawable.icon_hongbao_edit_red : R.drawable.icon_hongbao_edit);
        // Dropping the reference makes the next custom-tag tap build a new dialog.
        if (customTagDialog != null) {
            customTagDialog.dismiss();
            customTagDialog = null;
        }
    }

    public void onChargeSuccess(Bundle extras) {
        // Adds the purchased count from the rose_pay_number extra, or 0 if it is missing, to the
        // local balance without reloading; e.g. a balance of 100 plus 50 shows 150.
        int payNumber = extras.getInt("rose_pay_number",0);
        roseBalance += payNumber;
        lastRoseNumView.setText(BaseApplication.getAppContext()
                .getString(R.string.tv_last_rose_num_d, roseBalance));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {//关闭dialog
            hideSoftInput();
            dismiss();
        } else if (id == R.id.tv_title) {//显示红包说明dialog
            if (TextUtils.isEmpty(introHtml)) {
                return;
            }
            new CommonDialog(getActivity()).setPrimaryTextVisibility(View.VISIBLE)
                    .setPrimaryText(getContext().getString(R.string.red_packet_intro))
                    .setPrimaryTextMargins(44F, 13F, 44F, 13F)
                    .setPrimaryTextSize(18F)
                    .setPrimaryTextColor(R.color.color_333333)
                    .setPrimaryTextSingleLine(true)
                    .setPrimaryTextGravity(Gravity.CENTER)
                    .setCloseButtonVisibility(View.GONE)
                    .setLineVisibility(View.VISIBLE)
                    .setLineColor(R.color.color_f5f5f5)
                    .setLineHeight(1F)
                    .setRightButtonVisibility(View.VISIBLE)
                    .setRightButtonBackground(R.drawable.btn_dialog_full_bg)
                    .setRightButtonTextColor(R.color.white)
                    .setRightButtonTextSize(15F)
                    .setRightButtonText(R.string.ok)
                    .setRightButtonMargins(25F, 0F, 25F, 15F)
                    .setRightButtonSize(0,
                            DensityUtils.dp2px(getContext(), 50F))
                    .setRightClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setThirdTextVisibility(View.VISIBLE)
                    .setThirdTextMargins(25F, 9F, 25F, 15F)
                    .setThirdTextSize(15F)
                    .setThirdTextColor(R.color.color_666666)
                    .setThirdText(Html.fromHtml(introHtml))
                    .setThirdTextGravity(Gravity.LEFT)
                    .setCancelable(true)
                    .setDialogCancelable(true)
                    .show();
        } else if (id == R.id.tv_red_packet_records) {//显示红包记录dialog
            // The records dialog opens only when the context is a BaseActivity, but the click is
            // reported either way.
            if (context instanceof BaseActivity) {
                RedPacketRecordsDialog recordsDialog = new RedPacketRecordsDialog();
                recordsDialog.show(((BaseActivity) context).getSupportFragmentManager());
            }
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(185)
                    .setAccessPointDesc("红包记录-点击入口")
                    .report();
        } else if (id == R.id.tv_all_red_packet) {//显示全员红包tab
            switchType(TYPE_ALL);
        } else if (id == R.id.tv_guest_red_packet) {//显示嘉宾红包tab
            switchType(TYPE_GUEST);
        } else if (id == R.id.tv_recharge) {//显示充值页面
            // The balance shown here changes later only if a pay_rose_success broadcast arrives
            // and onChargeSuccess handles it.
            OrderSource.sourceCode = 10049;
            ActivitySwitchUtils.openPayRose();
        } else if (id == R.id.btn_send_rose_red_packet) {//发送红包
            sendRedPacket();
        }
    }

    public final void switchType(int type) {
        // Tapping the current tab does nothing, so the saved pair is not overwritten by the values
        // on screen.
        if (currentType == type) {
            return;
        }
        currentType = type;
        if (currentType == TYPE_ALL) {
            allPacketTab.setTextColor(Color.parseColor("#FA5954"));
            guestPacketTab.setTextColor(Color.parseColor("#000000"));
            // Moves the underline by pointing its start and end constraints at the chosen tab.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
            lp.startToStart = lp.endToEnd = R.id.tv_all_red_packet;
            lineView.setLayoutParams(lp);
            numTipView.setVisibility(View.VISIBLE);
            tagTipView.setText(R.string.all_red_packet_tip);
            tagList.setTags(allTags);

            // The boxes still hold the values typed under the other tab; they are saved into
            // allRoseNum and allPacketCount, and the guestRoseNum and guestPacketCount pair is
            // loaded back.
            allRoseNum = ZAUtils.parseIntSafe(roseNumInput.getText().toString().trim());
            roseNumInput.setText(guestRoseNum == 0 ? "" : String.valueOf(guestRoseNum));
            roseNumInput.setSelection(roseNumInput.getText().length());

            allPacketCount = ZAUtils.parseIntSafe(countInput.getText().toString().trim());
            countInput.setText(guestPacketCount == 0 ? "" : String.valueOf(guestPacketCount));
            countInput.setSelection(countInput.getText().length());
        } else if (currentType == TYPE_GUEST) {
            allPacketTab.setTextColor(Color.parseColor("#000000"));
            guestPacketTab.setTextColor(Color.parseColor("#FA5954"));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
            lp.startToStart = lp.endToEnd = R.id.tv_guest_red_packet;
            lineView.setLayoutParams(lp);
            numTipView.setVisibility(View.GONE);
            tagTipView.setText(R.string.guest_red_packet_tip);
            tagList.setTags(guestTags);
            // Guarded because guestTags is empty until showInitInfo adds the placeholder.
            tagList.setTagDrawable(0, guestTags != null && !guestTags.isEmpty() && guestTags.get(0).getHasOwn() ?
                    R.drawable.icon_hongbao_edit_red : R.drawable.icon_hongbao_edit);

            // Mirrors the branch above: the values on screen go into guestRoseNum and
            // guestPacketCount and the all* pair is loaded. On the first switch the boxes show 188
            // and the user count from initData; e.g. typing 50 and switching here stores 50 in
            // guestRoseNum and shows 188.
            guestRoseNum = ZAUtils.parseIntSafe(roseNumInput.getText().toString().trim());
            roseNumInput.setText(allRoseNum == 0 ? "" : String.valueOf(allRoseNum));
            roseNumInput.setSelection(roseNumInput.getText().length());

            guestPacketCount = ZAUtils.parseIntSafe(countInput.getText().toString().trim());
            countInput.setText(allPacketCount == 0 ? "" : String.valueOf(allPacketCount));
            countInput.setSelection(countInput.getText().length());
        }
    }

    public final void sendRedPacket() {
        //红包玫瑰花数量
        int roseNum = ZAUtils.parseIntSafe(roseNumInput.getText().toString().trim());
        //红包数量
        int count = ZAUtils.parseIntSafe(countInput.getText().toString().trim());

        // Needs at least 20 roses and a count from 1 to 20; e.g. 30 roses with an empty count box
        // shows the count-empty toast and sends nothing. The upper check stays even though the
        // watcher already caps the count.
        if (roseNum < 20) {
            ToastUtils.showToast(getContext(), R.string.rose_num_less_20);
            return;
        }
        if (count == 0) {
            ToastUtils.showToast(getContext(), R.string.red_packet_count_empty);
            return;
        }
        if (count > 20) {
            ToastUtils.showToast(getContext(), R.string.red_packet_count_more_20);
            return;
        }
        // If nothing is selected, labelId stays 0 and labelName stays empty.
        int labelId = 0;
        String labelName = "";
        switch (currentType) {
            case TYPE_ALL:
                // The all tab sends only the selected id; labelName stays empty.
                if (!allSelectedIds.isEmpty()) {
                    labelId = allSelectedIds.get(0);
                }
                break;
            case TYPE_GUEST:
                // The guest tab sends only the name of the tag whose id matches the selection, so
                // a selected custom tag (id 0) sends its custom text and labelId stays 0.
                if (!guestSelectedIds.isEmpty()) {
                    int selectedId = guestSelectedIds.get(0);
                    for (TagEntity tagEntity : guestTags) {
                        if (tagEntity.getLabelId() == selectedId) {
                            labelName = tagEntity.getLabelName();
                            break;
                        }
                    }
                }
                break;
        }

        // Access point 176 or 177 is chosen by tab, and the extra string is the label id for the
        // all tab or the label name for the guest tab.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(currentType == TYPE_ALL ? 176 : 177)
                .setAccessPointDesc(currentType == TYPE_ALL ? "发送红包-全员红包" : "发送红包-嘉宾红包")
                .setExtInt1(roseNum)
                .setExtInt2(count)
                .setExtString1(currentType == TYPE_ALL ? String.valueOf(labelId) : labelName)
                .report();
        // sendPacket reads the edit boxes again instead of taking the values checked above.
        sendPacket(labelId, labelName);
    }

    /**
     * 显示自定义dialog
     */
    public final void showCustomTagDialog(String defContent) {
        // A new dialog is built on each call and kept in customTagDialog so showContentError can
        // close it.
        customTagDialog = new CommonEditDialog(getActivity());
        customTagDialog.setDialogContent(BaseApplication.getAppContext()
                        .getString(R.string.guest_red_packet_tip), defContent,
                BaseApplication.getAppContext()
                        .getString(R.string.custom_guest_tag_hint),
                BaseApplication.getAppContext().getString(R.string.save), 15);
        customTagDialog.setCommonListener(new CommonEditDialog.OnCommonListener() {
            @Override
            public void onConfirm(@NotNull String content) {
                // The typed text goes to the presenter for checking; the tag list is not changed
                // here.
                presenter.checkRedPacketContent(content);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(180)
                        .setAccessPointDesc("自定义-手气最佳-保存")
                        .setExtString1(content)
                        .report();
            }
        });
        customTagDialog.show();
    }

    /**
     * 发送嘉宾和接受者标签
     */
    public final void sendPacket(int labelId, String labelName) {
        int roseNum = ZAUtils.parseIntSafe(roseNumInput.getText().toString().trim());
        int packetCount = ZAUtils.parseIntSafe(countInput.getText().toString().trim());
        // currentType + 1 maps TYPE_ALL to 1 and TYPE_GUEST to 2; anchorId is whatever setAnchorId
        // last stored, 0 if it was never called.
        presenter.sendRedPacket(LiveConfigManager.getLiveUser().userId, anchorId, packetCount, roseNum,
                currentType + 1, labelId, labelName);
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public final void registerPayReceiver(Context context, Object object) {
        registerContext = context;
        // With a null context nothing is registered, and unregisterPayReceiver then skips
        // unregistering too.
        if (registerContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_rose_success");
        LocalBroadcastManager.getInstance(registerContext).registerReceiver(payReceiver, filter);
    }

    public final void unregisterPayReceiver(Object object) {
        if (registerContext != null) {
            // Unregisters with the same context used to register, then drops the receiver.
            LocalBroadcastManager.getInstance(registerContext).unregisterReceiver(payReceiver);
        }
        payReceiver = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver's life is tied to the window's attachment, not to dismiss.
        unregisterPayReceiver(this);
    }
}
