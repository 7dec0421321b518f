/*
 * Lets the user pick a room type and one of its modes from the live config, enter a title and
 * start a live room through LiveStartPresenter, which answers through showStartLive or
 * showStartError. The type labels' listener rebuilds the mode labels from the chosen type's
 * children, and the mode listener sets selectedMode, which the start button requires. Starting
 * asks for audio/video permission and may first ask for a password. It also sets the submitting
 * flag, which blocks further attempts until the presenter replies. A successful reply either
 * routes to a jump target and leaves the dialog open, or opens the room page, saves the mode and
 * dismisses the dialog.
 */
package com.dalvebex.android.live.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.util.Log;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.framework.router.ZARouter;
import com.dalvebex.android.common.framework.white_list.UrlKey;
import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.widget.LengthControlEditText;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.dalvebex.android.common.widget.label.Label;
import com.dalvebex.android.common.widget.label.SingleCheckableLabelLayout;
import com.dalvebex.android.live.AnchorParamEntity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveConfig;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.StartLiveRoomMode;
import com.dalvebex.android.live.entity.StartLiveRoomType;
import com.dalvebex.android.live.presenter.LiveStartPresenter;
import com.dalvebex.android.live.training_tool.LockPwdCallback;
import com.dalvebex.android.live.training_tool.TrainingToolLockDialog;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.view.LiveStartView;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播弹窗
 *
 */
public class LiveStartDialog extends BaseDialogWindow implements View.OnClickListener, LiveStartView {

    public View startContentLayout;
    public SingleCheckableLabelLayout<RadioButton> typeLabelLayout;
    public SingleCheckableLabelLayout<RadioButton> modeLabelLayout;
    public LengthControlEditText titleEditText;
    public View startButtonLayout;
    public LiveStartPresenter presenter;
    /**
     * Set true by startLive and cleared by both presenter callbacks; while true, a permission
     * grant returns without starting again.
     */
    public boolean submitting;
    /**
     * Passed unchanged to presenter.startLive.
     */
    public int liveType;
    /**
     * Set by the type listener; the mode listener reads its children to map a mode label position
     * to a mode.
     */
    public StartLiveRoomType selectedType;
    /**
     * Stays null until a mode label is checked; checkPermissionAndStart refuses to start while it
     * is null.
     */
    public StartLiveRoomMode selectedMode;
    public View becomeHnLayout;
    public View serviceTermLayout;

    public LiveStartDialog(Context context, int liveType) {
        super(context);
        this.liveType = liveType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_start_live;
    }


    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {//关闭
            // Soft input is hidden before closing or starting, since the title field may hold
            // focus.
            hideSoftInput();
            dismiss();
        } else if (v.getId() == R.id.layout_start) {//立即开播
            hideSoftInput();
            checkPermissionAndStart();
        } else if (v.getId() == R.id.iv_help) {//帮助
            LiveConfig liveConfig = LiveConfigManager.getConfigOrDefault();
            // The help page comes from the live config; an empty URL means the tap does nothing.
            if (!TextUtils.isEmpty(liveConfig.getStartHelpURL())) {
                ActivitySwitchUtils.openHtml(liveConfig.getStartHelpURL());
            }
        } else if (v.getId() == R.id.tv_service_term) {
            String angelSpecification = WhiteListManager.getUrl(UrlKey.Key.LIVE_MANAGEMENT);
            if (!TextUtils.isEmpty(angelSpecification)) {
                ActivitySwitchUtils.openHtml(angelSpecification);
            }
        } else if (v.getId() == R.id.layout_become_hn) {//成为红娘
            String hongniangURL = WhiteListManager.getUrl
                    (UrlKey.Key.HN_RECRUIT);
            if (!TextUtils.isEmpty(hongniangURL)) {
                ActivitySwitchUtils.openHtml(hongniangURL);
            }
        }
    }

    @Override
    public void initViews() {
        startContentLayout = findView(R.id.layout_start_content);
        typeLabelLayout = (SingleCheckableLabelLayout) findView(R.id.layout_room_type_labels);
        modeLabelLayout = (SingleCheckableLabelLayout) findView(R.id.layout_room_mode_labels);
        titleEditText = (LengthControlEditText) findView(R.id.et_title);
        // The title input is capped at 10 characters.
        titleEditText.setMaxLength(10);
        titleEditText.setEnableChineseCharFeature(false);
        startButtonLayout = findView(R.id.layout_start);
        serviceTermLayout = findView(R.id.layout_service_term);
        becomeHnLayout = findView(R.id.layout_become_hn);
        LiveVideoUtils.setNoStretchBackground(startContentLayout, null);
        // The same 8dp spacing is used in both directions for both label rows.
        int spacing = DensityUtils.dp2px(getContext(), 8);
        typeLabelLayout.setSpacing(spacing, spacing);
        // On each type check, clears isChecked on every configured type, marks the one at position
        // and rebuilds the mode row from its children. A position past the end of the list is
        // ignored. The list is read from the config again here, so its order must match the order
        // used by populateTypeLabels.
        typeLabelLayout.setOnLabelCheckChangeListener((position, checked) -> {
            LiveConfig liveConfig = LiveConfigManager.getConfigOrDefault();
            if (liveConfig.getLiveTypeConfigs() == null) {
                return;
            }

            List<StartLiveRoomType> liveRoomTypes = liveConfig.getLiveTypeConfigs();
            if (liveRoomTypes != null && liveRoomTypes.size() > position) {
                for (StartLiveRoomType liveRoomType : liveRoomTypes) {
                    liveRoomType.setChecked(false);
                }
                selectedType = liveRoomTypes.get(position);
                selectedType.setChecked(true);
                // A type with no children leaves the mode row as it was.
                if (selectedType != null && selectedType.getChildren() != null) {
                    populateModeLabels(selectedType.getChildren());
                }
            }
        });
        modeLabelLayout.setSpacing(spacing, spacing);
        // Maps the checked position into the current type's children; nothing happens before a
        // type is selected or when the position is out of range.
        modeLabelLayout.setOnLabelCheckChangeListener((position, isChecked) -> {
            if (selectedType != null) {
                List<StartLiveRoomMode> modes = selectedType.getChildren();
                if (modes != null && modes.size() > position) {
                    StartLiveRoomMode liveRoomMode = modes.get(position);
                    // Checking the same mode object again does nothing, so the type 4 tip below
                    // cannot fire twice in a row for it.
                    if (liveRoomMode != selectedMode) {
                        // The previous mode is unchecked only if it belongs to this type. A mode
                        // picked under another type stays checked, so going back to that type
                        // preselects it again through populateModeLabels.
                        if (selectedMode != null && modes.indexOf(selectedMode) >= 0) {
                            selectedMode.setChecked(false);
                        }
                        selectedMode = liveRoomMode;
                        selectedMode.setChecked(true);
                        // Mode type 4 shows LiveStartTipDialog only while the preference is
                        // missing or true. The flag is written false right after the first
                        // showing, so later picks skip it.
                        if (selectedMode.getType() == 4) {
                            // 打开是否阅读过提示教程
                            boolean isShowTip = PreferenceUtil.getBoolean(BaseApplication
                                    .getAppContext(), "is_live_seven_angel_first_tip",
                                    true);
                            if (isShowTip) {
                                LiveStartTipDialog liveStartTipDialog = new LiveStartTipDialog
                                        (getActivity());
                                liveStartTipDialog.show();
                                // 数据已显示,直接设置为false
                                PreferenceUtil.saveValue(BaseApplication.getAppContext(), "is_live_seven_angel_first_tip", Boolean.valueOf(false));
                            }

                        }
                    }
                }
            }
        });
        // Marks the first mode of every type as checked before any labels exist, so
        // populateModeLabels preselects it when that type is chosen.
        List<StartLiveRoomType> types = LiveConfigManager.getConfigOrDefault().getLiveTypeConfigs();
        if (types != null && !types.isEmpty()) {
            for (StartLiveRoomType type : types) {
                List<StartLiveRoomMode> modes = type.getChildren();
                if (modes != null && !modes.isEmpty()) {
                    StartLiveRoomMode m = modes.get(0);
                    m.setChecked(true);
                }
            }
            populateTypeLabels(types);
            // Checks the label of each type the config already marks; when none is marked, the
            // first label is checked instead.
            boolean hasCheck = false;
            for (int i = 0; i < types.size(); ++i) {
                if (types.get(i).isChecked()) {
                    typeLabelLayout.setLabelChecked(i, true);
                    hasCheck = true;
                }
            }
            if (!hasCheck) {
                typeLabelLayout.setLabelChecked(0, true);
            }
        }
        findView(R.id.iv_close).setOnClickListener(this);
        findView(R.id.iv_help).setOnClickListener(this);
        startButtonLayout.setOnClickListener(this);
        findView(R.id.tv_service_term).setOnClickListener(this);
        becomeHnLayout.setOnClickListener(this);
        presenter = new LiveStartPresenter(this);
        // Reported each time the views are set up.
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(43)
                .setAccessPointDesc("\u5f00\u64ad\u9009\u62e9\u9875\u6d4f\u89c8\u4eba\u6570/\u6b21\u6570")
                .report();
    }

    @Override
    public void show() {
        super.show();
        // becomeHnLayout is positioned and shown only when no email is bound and gender is 1;
        // otherwise it keeps the visibility given by the layout.
        if (!AccountManager.getInstance().isEmailBound() && AccountManager.getInstance().getGender() == 1) {
            // Posted so the sizes are read after layout, when getBottom and getHeight return
            // measured values rather than 0.
            getContentView().post(() -> {
                Context context = getContext();
                int screenHeight = DensityUtils.getScreenHeight(context);
                int statusBarHeight = DensityUtils.getStatusBarHeight(context);
                int bottom = serviceTermLayout.getBottom();
                int height = becomeHnLayout.getHeight();
                int margin = DensityUtils.dp2px(context, 40);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) becomeHnLayout.getLayoutParams();
                // For example, with a 2000px screen, an 80px status bar, bottom 1200, height 150
                // and 40dp = 120px at density 3, the margin is 2000 - 80 - 1200 - 150 - 120 = 450.
                // A negative result is applied as is.
                layoutParams.topMargin = screenHeight - statusBarHeight - bottom - height - margin;
                becomeHnLayout.setLayoutParams(layoutParams);
                becomeHnLayout.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Requires a chosen mode, then requests AV permission; the flag passed is true only for mode
     * types 5 and 9. The actual start happens inside the grant callback.
     */
    public final void checkPermissionAndStart() {
        if (selectedMode == null) {
            ToastUtils.showToast(getContext(), R.string.plz_select_live_type);
            return;
        }
        AVPermissionUtils.requestAvPermission(getActivity(), new AVPermissionUtils.LiveVideoPermissionCallback() {
            @Override
            public void onPermissionGranted(Context context) {
                // Drops the grant while an earlier start is still waiting for the presenter.
                if (submitting) {
                    return;
                }
                // Checked again because the selection can change while the permission request is
                // pending.
                if (selectedMode == null) {
                    ToastUtils.showToast(LiveStartDialog.this.getContext(), R.string.plz_select_live_type);
                    return;
                }
                // Types 7 and 8 start only after TrainingToolLockDialog returns a password; if the
                // host activity is not a BaseActivity, nothing starts.
                if (selectedMode.getType() == 7 || selectedMode.getType() == 8) {
                    // 弹出输入密码框
                    Activity hostActivity = getActivity();
                    if (hostActivity instanceof BaseActivity) {
                        TrainingToolLockDialog.newInstance((BaseActivity) hostActivity, LiveConfigManager.getLiveUser().userId, 1, new LockPwdCallback() {
                            @Override
                            public void onPasswordEntered(@NotNull String s) {
                                startLive(s);
                            }
                        });
                    }
                } else {
                    // All other mode types start with an empty password.
                    startLive("");
                }
            }
        }, selectedMode.getType() == 5 || selectedMode
                .getType() == 9);
    }

    /**
     * Raises submitting before calling the presenter and reads the title at that moment; the
     * presenter's reply clears the flag again.
     */
    public final void startLive(String pwd) {
        submitting = true;
        String title = titleEditText.getText().toString();
        presenter.startLive(title, selectedMode, liveType, pwd);
    }

    /**
     * Replaces the mode row with one label per mode, in list order, so label positions equal list
     * indices as the mode listener expects. It then checks the label of the mode flagged
     * isChecked; when several are flagged, the last one wins.
     */
    public final void populateModeLabels(List<StartLiveRoomMode> modes) {
        modeLabelLayout.removeAllLabels();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<Label<RadioButton>> labels = new ArrayList<>(modes.size());
        StartLiveRoomMode selectMode = null;
        for (StartLiveRoomMode mode : modes) {
            labels.add(createLabel(inflater, modeLabelLayout, mode.getTitle()));
            if (mode.isChecked()) {
                selectMode = mode;
            }
        }
        modeLabelLayout.addLabels(labels);
        if (selectMode != null) {
            modeLabelLayout.setLabelChecked(modes.indexOf(selectMode), true);
        }
    }

    /**
     * Adds one label per type, titled with its parent title, without clearing first, so calling it
     * twice would append a second set. Position i matches types.get(i).
     */
    public final void populateTypeLabels(List<StartLiveRoomType> types) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<Label<RadioButton>> labels = new ArrayList<>(types.size());
        for (StartLiveRoomType type : types) {
            labels.add(createLabel(inflater, typeLabelLayout, type.getParentTitle()));
        }
        typeLabelLayout.addLabels(labels);
    }

    /**
     * Inflates with the row as parent only to get its layout params; attachToRoot is false and the
     * view is handed back inside a Label.
     */
    public final Label<RadioButton> createLabel(LayoutInflater inflater, ViewGroup root, String title) {
        Label<RadioButton> label = new Label<>();
        RadioButton radioButton = (RadioButton) inflater.inflate(R.layout
                .item_live_start_label, root, false);
        radioButton.setText(title);
        label.setView(radioButton);
        return label;
    }

    /**
     * The presenter's success path: it clears submitting, handles a missing entity or a jump
     * target, and otherwise opens the room page for roomMode's type and closes the dialog.
     */
    @Override
    public void showStartLive(String title, LiveStartEntity liveStartEntity, StartLiveRoomMode
            roomMode) {
        // Cleared first so any outcome, including a null entity, allows another attempt.
        submitting = false;
        if (liveStartEntity == null) {
            ToastUtils.showToast(getContext(), R.string.system_busy_please_retry);
            Log2File.create("live").setLevel(Log.INFO).write("LiveStartDialog" + "liveStartEntity == null");
            return;
        } else {
            // 需要跳转（如考核页）时先提示并跳转，不进入直播间
            if (liveStartEntity.jumpType != 0) {
                if (!TextUtils.isEmpty(liveStartEntity.examTips)) {
                    ToastUtils.showToast(getContext(), liveStartEntity.examTips);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("examType", liveStartEntity.examType);
                    jsonObject.putOpt("url", liveStartEntity.matchmakerTestURL);
                    jsonObject.putOpt("source", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ZARouter.getInstance().setType(liveStartEntity.jumpType).setHtmlUrl
                        (liveStartEntity.matchmakerTestURL).setExtraJson(jsonObject
                        .toString()).route(getContext());
                return;
            }
        }
        AnchorParamEntity paramEntity = DataTransformUtils.toAnchorParam(liveStartEntity);
        // When no route path exists for the mode type, no page opens, yet the dialog is still
        // dismissed below.
        String pathVnew = LiveType.getRoutePath(roomMode.getType(), true);
        if (pathVnew != null) {
            RouterManager.buildSlidePostcard(pathVnew).withSerializable("param",
                    paramEntity).navigation(getContext());
            // Modes other than 7 and 8 are stored as JSON under live_room_mode, with the title
            // just used set as the restart title.
            if (roomMode.getType() != 7 && roomMode.getType() != 8) {
                roomMode.setRestartTitle(title);
                PreferenceUtil.saveValue(context, "live_room_mode", new Gson().toJson(roomMode));
            }
        }
        hideSoftInput();
        dismiss();
    }


    /**
     * Clears submitting, then handles a few codes specially. -9807018 only reports access point
     * 44. Any code not listed sets OrderSource.sourceCode to 10016 before
     * LiveVideoUtils.handleErrorCode handles it.
     */
    @Override
    public void showStartError(String code) {
        submitting = false;
        if ("-9807018".equals(code)) {
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(44)
                    .setAccessPointDesc("\u5f00\u64ad\u62e6\u622a\u4eba\u6570/\u6b21\u6570")
                    .report();
        } else if ("-9807008".equals(code)) {//未实名认证
            ActivitySwitchUtils.openIdCardAuthentication(4);
        } else if ("-9807007".equals(code)) {//未手机验证
            ActivitySwitchUtils.openPhoneAuthentication(8);
        } else {
            OrderSource.sourceCode = 10016;
            LiveVideoUtils.handleErrorCode(code);
        }
    }

}
