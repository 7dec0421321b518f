/*
 * Decides whether and how a pushed overall dialog is shown. showDialogFromIm parses the IM payload
 * into the requested entity class and hands it to showDialog. showDialog tags the entity with a
 * site code, reports a pre-show event, and filters out VIP-only entries and arrivals while another
 * dialog is showing. resolveDisplayType maps the site onto the entity's allowed ability levels and
 * applies the shared state. launchDialog then either floats a persistent system dialog over the
 * top activity or starts the entity's intent. Rejections go through reportDialog, which clears
 * showing and reports a dispose code.
 */
package com.dalvebex.android.ui.overall_dialog.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dalvebex.android.common.entity.BaseIMEntity;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.entity.BaseOverallDialogEntity;
import com.dalvebex.android.entity.DialogReportEntity;
import com.dalvebex.android.entity.SystemOverallDialogEntity;
import com.dalvebex.android.ui.overall_dialog.BaseOverallDialog;
import com.dalvebex.android.ui.overall_dialog.SystemDialogFloat;
import com.dalvebex.android.ui.overall_dialog.presenter.DialogPresenter;
import com.dalvebex.android.ui.overall_dialog.utils.AppUtils;
import com.dalvebex.android.util.OverallDialogUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.ActivityManager;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.StringUtils;

import java.util.List;

public class OverallDialogManager {

    public static OverallDialogManager instance;
    /**
     * Set in showDialog once an entity passes the VIP check, and cleared by reportDialog or at the
     * end of launchDialog; an arrival while it is set is skipped.
     */
    public boolean showing;
    public DialogPresenter presenter;

    public long lastShowTime;  // 上次的展示时间

    public OverallDialogManager() {
        presenter = new DialogPresenter();
    }

    public static OverallDialogManager getInstance() {
        if (instance == null) {
            instance = new OverallDialogManager();
        }
        return instance;
    }

    /**
     * Parsing runs as a use case bound to the activity; the IM entity's type then overwrites the
     * parsed entity's type before showing.
     */
    public <T extends BaseOverallDialogEntity> void showDialogFromIm(final BaseIMEntity imEntity, final BaseActivity activity, final Class<T> t) {
        if (imEntity == null || StringUtils.isEmpty(imEntity.data)) {
            return;
        }
        UseCaseUtil.createManagerFor(activity).build(new UseCase<BaseOverallDialogEntity>() {
            @Override
            public BaseOverallDialogEntity exe() {
                return new Gson().fromJson(imEntity.data, t);
            }
        }).subscribe(new Callback<BaseOverallDialogEntity>() {
            @Override
            public void onNext(BaseOverallDialogEntity baseOverallDialogEntity) {
                super.onNext(baseOverallDialogEntity);
                baseOverallDialogEntity.type = imEntity.type;
                showDialog(activity, baseOverallDialogEntity);
            }
        });
    }

    public final void showDialog(Context context, BaseOverallDialogEntity entity) {
        if (entity == null) {
            return;
        }

        // 获取该弹出框所处的站点（前台，非白名单后台， 白名单后台，键盘已锁定）
        entity.site = getSiteType(context);

        // 若直播已弹出，则改直播间弹出推送
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        // A foreground push while the live room is visible is re-sited as 6.
        if (liveProvider != null && liveProvider.isLiveVisible() && entity.site == 1) {
            entity.site = 6;
        }

        // 上报预展示
        DialogPresenter.reportDialogEvent(4, entity);

        // 如果是vip专享的权益，则根据用户判断是否为VIP
        if (entity.isVipRequired()) {
            reportDialog(entity, 4);   // 无vip权益
            return;
        }

        if (showing) {
            skipDialog(entity);
            return;
        }
        showing = true;

        int showType = resolveDisplayType(context, entity);
        if (showType == -1) {
            return;
        }

        launchDialog(entity, showType);
    }

    public final int resolveDisplayType(Context context, BaseOverallDialogEntity entity) {
        // Every -1 return means the entity was already reported or, for a persistent system
        // dialog, already launched, so showDialog must not launch it again.
        if (entity.abilityLevel == null) {    // 无推送样式
            skipDialog(entity);
            return -1;
        }

        // isSpecialInvite sees the current state and lastShowTime; a match sets the shared state
        // to 3, which later triggers the close broadcast.
        if (entity.isSpecialInvite(state, lastShowTime)) {
            state = 3;
        }

        // 动态的是否允许展示
        if (OverallDialogUtils.canShowDialog()) {
            reportDialog(entity, 5);
            return -1;
        }

        // 根据站点获取对应的显示方式
        int showType = resolveAbility(entity.site, entity.abilityLevel, entity.subAbility);
        // A persistent type-18 system dialog launches here, before the showType and state checks,
        // so it shows even when showType is -1.
        if (entity instanceof SystemOverallDialogEntity
                && entity.type == 18
                && ((SystemOverallDialogEntity) entity).isPersistent()) {
            launchDialog(entity, showType);
            return -1;
        }

        if (showType == -1) {
            skipDialog(entity);
            return -1;
        }

        if (state == 1) {
            reportDialog(entity, 5);
            return -1;
        }

        // State 3 with a dismissible entity broadcasts close_not_timely_dialog, which open
        // SystemDialog instances listen for, before the new dialog is returned for launch.
        if (state == 3 && entity.isDismissible()) {
            BroadcastUtil.sendBroadcast(context, "close_not_timely_dialog");
        }
        return showType;
    }

    public final void launchDialog(BaseOverallDialogEntity entity, int showType) {
        // Any exception while launching is printed, and showing is still reset below.
        try {
            Activity activity = getTopActivity();
            if (activity != null) {
                if (entity instanceof SystemOverallDialogEntity
                        && entity.type == 18
                        && ((SystemOverallDialogEntity) entity).isPersistent()) {
                    new SystemDialogFloat(activity).show((ViewGroup) activity.findViewById(android.R.id.content), entity, showType);
                } else {
                    Intent intent = entity.createIntent(activity);
                    addLaunchFlags(intent, getDialogSource(showType));
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resetShowing();
    }

    /**
     * Shared gating state: 1 blocks dialogs with dispose 5, and 3 enables the close broadcast; the
     * default 2 does neither.
     */
    public short state = 2;

    public void setState(short state) {
        this.state = state;
    }

    /**
     * 跳过弹窗
     */
    public final void skipDialog(BaseOverallDialogEntity baseIM) {
        reportDialog(baseIM, 3);
    }


    //反馈服务器
    public final void reportDialog(BaseOverallDialogEntity entity, int dispose) {
        resetShowing();
        // An entity with id 0 is not reported, but showing is already reset.
        if (entity.id != 0)
            presenter.report(entity.id + "", new DialogReportEntity.Builder()
                    .withSite(entity.site)
                    .withType(entity.type)
                    .withDispose(dispose)
                    .build());
    }

    public final void resetShowing() {
        showing = false;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public final void addLaunchFlags(Intent it, int source) {
        // NEW_TASK is always added; source 11 also requests a separate task and, from API 21, a
        // new document.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (source == 11) {
            it.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }

        }
    }

    // 根据表型获取对应的方式
    public final int resolveAbility(int site, List<Integer> abilityLevel, int subAbilityLevel) {
        // Site 5 is replaced by subAbilityLevel before the lookup. For example, site 5 with
        // subAbilityLevel 3 and abilityLevel [1, 3] gives 3, while site 2 with the same list gives
        // -1.
        if (site == 5) {
            site = subAbilityLevel;
        }

        if (abilityLevel.contains(site)) {
            return site;
        }
        return -1;
    }

    public final Activity getTopActivity() {
        // An overall dialog on top is passed over in favor of the activity beneath it; a finishing
        // activity yields null, and launchDialog then shows nothing.
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity instanceof BaseOverallDialog) {
            topActivity = ActivityManager.getInstance().getPreviousActivity();
        }
        return topActivity != null && !topActivity.isFinishing() ? topActivity : null;
    }

    /**
     * 获取推送的站点
     */
    public final int getSiteType(Context appContext) {
        // A locked keyguard gives 4 on any API level. From API 21 the main process gives 1 and any
        // other gives 5, while older versions compare the current process name with the package
        // and launcher packages.
        if (AppUtils.isKeyguardLocked(appContext)) {
            return 4;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String processName = AppUtils.getCurrentProcessName(appContext);
            if (processName == null) {
                return -1;
            }

            if (processName.equals(appContext.getPackageName())) {
                return 1;
            }

            // The launcher package list is fetched once and reused on later calls.
            if (whitelistPackages == null) {
                whitelistPackages = AppUtils.getHomeLauncherPackages(appContext);
            }

            if (whitelistPackages.contains(processName)) {
                return 3;       // 从系统后台启动
            }

            return 2;

        } else {
            if (AppUtils.isMainProcess(appContext)) {
                return 1;
            }
            return 5;
        }
    }

    public List<String> whitelistPackages;

    // 获取推送的来源
    public final int getDialogSource(int showType) {
        // Show types 3 and 4 map to source 11, which adds the multi-task flags; everything else
        // maps to 10.
        if (showType == 3 || showType == 4) {
            return 11;
        }
        return 10;
    }
}
