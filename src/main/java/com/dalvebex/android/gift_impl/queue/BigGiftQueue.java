/*
 * Plays large gift effects one at a time on the main thread, on top of an ObjectQueue that orders
 * and dispatches entries. When an entry is dispatched, dispatchEffect either applies AR face files
 * through LiveFUManager for bundle gifts with AR on, or builds effect units from the layout and
 * plays them. Each finished unit arrives as message 100, and once the pending count reaches zero
 * currentParams is cleared and processNext starts the next entry. AR playback ends through message
 * 200, which restores the persisted AR files unless the next entry is itself an AR gift.
 * updatePersistAR refreshes the persisted list without replacing an AR gift that is playing.
 */
package com.dalvebex.android.gift_impl.queue;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.dalvebex.android.gift_impl.util.QYEffectPlayListener;
import com.dalvebex.android.gift_impl.widget.EffectListener;
import com.dalvebex.android.gift_impl.widget.EffectUnit;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;
import com.opensource.svgaplayer.player.SvgaAudioPlayer;
import com.talreren.gift.queue.ObjectQueue;
import com.talreren.gift.resource.GiftResourceManager;
import com.talreren.live.base.fu.LiveFUManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大礼物队列
 */
public class BigGiftQueue extends ObjectQueue implements EffectListener {

    /**
     * Passes the main looper to ObjectQueue, so the messages handled below run on the main thread.
     */
    public BigGiftQueue(GiftEffectLayout2 layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    /**
     * 队列中有相同特效时的替换回调
     */
    @Override
    public void replace(Object e1, Object e2) {
        // The first entry is treated as the new one and the second as the old one; onEffectSwap
        // does nothing here.
        GiftEffectParams giftParams1 = (GiftEffectParams) e1;
        GiftEffectParams giftParams2 = (GiftEffectParams) e2;
        onEffectSwap(giftParams1, giftParams2);
    }

    /**
     * 礼物特效替换
     */
    public void onEffectSwap(GiftEffectParams newParams, GiftEffectParams oldParams) {

    }

    /** 开启AR礼物 */
    public boolean arEnabled;

    /** 持久化AR的版本 */
    public long persistARVersion = 0L;

    /** 替代空数组的默认文件数组，只包含一个空字符串 */
    public final String[] emptyFiles = new String[]{""};

    /** 持久化在FaceUnity的特效资源 */
    public String[] persistAREffectFiles = emptyFiles;

    /** 设置是否开启AR */
    public void setArEnabled(boolean enabled) {
        this.arEnabled = enabled;
    }


    /**
     * A duplicate entry is handed to onEffectEnd, which does nothing here.
     */
    @Override
    public void onDuplicate(Object e) {
        GiftEffectParams giftParams = (GiftEffectParams) e;
        onEffectEnd(giftParams);
    }

    @Override
    public void onDispatch(Object e) {
        GiftEffectParams giftParams = (GiftEffectParams) e;
        dispatchEffect(giftParams);
    }

    @Override
    public void onExpired(Object e) {
        GiftEffectParams giftParams = (GiftEffectParams) e;
        onEffectStart(giftParams);
    }

    /**
     * Lookups for an existing entry go through pollNextParams, which returns null here, so no
     * entry is matched unless a subclass overrides it.
     */
    @Override
    public Object findExisting(Object e) {
        GiftEffectParams params = (GiftEffectParams) e;
        return pollNextParams(params);
    }

    /** 礼物特效开始 */
    public void onEffectStart(GiftEffectParams params) {
    }

    /** 礼物特效结束 */
    public void onEffectEnd(GiftEffectParams params) {

    }

    /** 获取队列中下一个需要执行的礼物特效参数 */
    public GiftEffectParams pollNextParams(GiftEffectParams params) {
        return null;
    }

    /**
     * Busy exactly while currentParams is set; the argument is ignored, which lets updatePersistAR
     * pass null.
     */
    public boolean isIdle(GiftEffectParams params) {
        return currentParams == null;
    }

    /**
     * Dispatch waits until nothing is playing, which keeps big effects strictly one after another.
     */
    @Override
    public boolean canDispatch(Object e) {
        GiftEffectParams giftParams = (GiftEffectParams) e;
        return isIdle(giftParams);
    }

    /**
     * 等待的特效个数
     */
    public int pendingUnitCount;

    /** 礼物特效播放监听器 */
    public interface BigGiftEffectListener {
        void onEffectShown(GiftEffectParams params);
    }

    public BigGiftEffectListener listener;

    /**
     * The entry being played: set when units or AR files start, cleared when the last unit ends or
     * by finishAREffect.
     */
    public GiftEffectParams currentParams;
    public QYEffectPlayListener effectPlayListener;

    /** 礼物特效图层 */
    public GiftEffectLayout2 layout;

    /**
     * Called once per finished unit. The count is clamped at zero so an extra callback cannot push
     * it negative; e.g. with two units the first call leaves 1 and keeps currentParams, and the
     * second leaves 0, clears it and starts the next entry.
     */
    @Override
    public synchronized void onEffect(int unitType, GiftEffectParams effectParams) {
        if (isDestroyed())
            return;

        pendingUnitCount--;
        if (pendingUnitCount < 0) {
            pendingUnitCount = 0;
        }

        // 及时从父容器移除View
        removeEffect(unitType, effectParams);

        // The shown notice goes out only for playable effects and never for unit type 2; it is
        // posted as message 101 so the listener is called from handleMessage.
        if (listener != null
                && GiftUtils.isEffectPlayable(effectParams)
                && unitType != 2) {
            sendMessage(101, effectParams);
        }

        if (pendingUnitCount <= 0) {
            currentParams = null;
            processNext();
        }
    }

    /**
     * Takes the unit's view out of the layout; does nothing when layout is null.
     */
    public final void removeEffect(int unitType, GiftEffectParams effectParams) {
        if (layout != null) {
            layout.removeEffectUnit(unitType, effectParams);
        }
    }

    /**
     * After destruction every message is dropped but still reported as handled; codes other than
     * 100, 101 and 200 go to ObjectQueue.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!isDestroyed()) {
            GiftEffectParams effectParams = (GiftEffectParams) msg.obj;
            switch (msg.what) {
                // 特效单元播放结束
                case 100:
                    onEffect(msg.arg1, effectParams);
                    break;
                // 通知特效已展示
                case 101:
                    if (listener != null) {
                        listener.onEffectShown(effectParams);
                    }
                    break;

                // AR礼物播放结束
                case 200:
                    // AR timer done: restore or clear the face files first, then let the next
                    // entry dispatch.
                    finishAREffect(effectParams);
                    processNext();
                    break;

                default:
                    return super.handleMessage(msg);
            }
        }
        return true;
    }

    /**
     * Bundle gifts take the AR path only when AR is on; otherwise they play as view units like any
     * other gift, and nothing plays when layout is null.
     */
    public void dispatchEffect(GiftEffectParams effectParams) {
        if (GiftUtils.isBundleGift(effectParams.gift) && arEnabled) {
            // 礼物资源为AR礼物
            playAREffect(effectParams);
        } else if (layout != null) {
            playEffectUnits(effectParams);

            DataSystem.createBuilder("gift")
                    .log("doNext-" + (currentParams != null ? "playing" : "ignore") + "-" + "GiftEffectParams=" + effectParams.toString());
        }
    }

    /** 播放AR特效礼物 */
    public final void playAREffect(GiftEffectParams effectParams) {

        // 获取当前礼物资源文件路径
        String[] effectFiles = resolveFiles(effectParams, true);

        DataSystem.createBuilder("gift")
                .log("doNext-" + (effectFiles != null ? "playing" : "ignore") + "-" + "GiftEffectParams=" + effectParams.toString());

        // 礼物已经下载文件在本地
        if (effectFiles != null) {
            // Marking the entry current blocks dispatch until message 200 fires after
            // playDuration, converted by GiftUtils.toMillis.
            currentParams = effectParams;

            updateFaceUnity(effectFiles, "showAR_files_notnull", null);

            // 礼物播放结束通知
            sendDelayedMessage(200,
                    0, 0, effectParams, GiftUtils.toMillis(effectParams.gift.playDuration));

        } else {
            // 礼物资源不在本地，重新加载资源
            updateFaceUnity(persistAREffectFiles, "showAR_files_null", null);

            // With the files not on disk, the persisted files are reapplied, a resource load
            // starts and the listener gets both effect URLs; currentParams stays null, so the
            // queue stays idle and this gift is not retried here.
            GiftResourceManager.loadResources();
            getEffectPlayListener().onLoadStart(effectParams.gift.androidEffect + "," + effectParams.gift.androidEffect2);
        }
    }

    public final void playEffectUnits(GiftEffectParams effectParams) {
        List<EffectUnit> effectUnits = layout.createEffectUnits(effectParams);
        // A null or empty unit list returns before the count or currentParams change, leaving the
        // queue idle.
        if (effectUnits == null || effectUnits.isEmpty()) {
            return;
        }

        boolean hasEffectPlayed = false;
        // All non-null units are counted before any starts, so the entry is released only after
        // the last of them reports back through onEffect.
        pendingUnitCount = 0;
        for (EffectUnit unit : effectUnits) {
            if (unit != null) {
                pendingUnitCount++;
            }
        }
        for (EffectUnit effectUnit : effectUnits) {
            if (effectUnit == null) {
                continue;
            }
            effectUnit.play(this, effectParams);
            long timeMillis = effectUnit.getDuration();
            // A positive duration schedules message 100 as the unit's end; a duration of 0 plays
            // with no timer but still counts as played, while a negative one is neither timed nor
            // counted.
            if (timeMillis > 0) {
                sendDelayedMessage(100,
                        effectUnit.getUnitType(), 0, effectParams, timeMillis);
            }
            if (timeMillis >= 0) {
                hasEffectPlayed = true;
            }
        }
        // If every unit reported a negative duration, the entry is not marked current.
        if (hasEffectPlayed) {
            currentParams = effectParams;
        }

    }

    /** 结束AR礼物特效，下一个不是AR礼物时恢复持久化AR资源 */
    public final void finishAREffect(GiftEffectParams effectParams) {
        // Clearing the busy state first lets the processNext that follows dispatch the next entry.
        currentParams = null;
        String[] effectFiles = null;
        if (effectParams != null) {
            // If the next item is also an AR gift, the paths are cleared to emptyFiles instead of
            // restoring the persisted files. A null effectParams (from release) also clears them.
            GiftEffectParams nextParams = (GiftEffectParams) take(false);
            if (nextParams == null || !GiftUtils.isBundleGift(nextParams.gift)) {
                effectFiles = resolveFiles(effectParams, false);
            }
        }
        // Falls back to the one-empty-string array, so LiveFUManager gets an array rather than
        // null from here.
        if (effectFiles == null) {
            effectFiles = emptyFiles;
        }
        updateFaceUnity(effectFiles, "finishAR", null);
    }

    @Override
    public synchronized void release() {
        super.release();

        // The SVGA audio player is a shared instance and is released together with this queue.
        SvgaAudioPlayer.getInstance().release();

        // 结束AR礼物效果配置
        if (arEnabled) {
            // Persisted files count only when the first path is non-empty, so the emptyFiles
            // placeholder alone does not trigger a reset.
            boolean playPersistFiles = persistAREffectFiles.length > 0 && !TextUtils.isEmpty(persistAREffectFiles[0]);
            boolean playCurrentParam = currentParams != null && GiftUtils.isBundleGift(currentParams.gift);
            if (playPersistFiles || playCurrentParam) {
                // Passing null skips the next-entry check and sets the face files to emptyFiles.
                finishAREffect(null);
            }
        }
    }

    public final QYEffectPlayListener getEffectPlayListener() {
        // Created on first use and reused afterwards.
        if (effectPlayListener == null) {
            effectPlayListener = new QYEffectPlayListener(10);
        }
        return effectPlayListener;
    }

    /** 更新持久化AR的配置 */
    public void updatePersistAR(long version, List<String> effectFileUrls) {
        // 配置文件是最新的, 不进行刷新
        if (version > 0 && version <= persistARVersion) {
            // Version 0 or below always refreshes; a positive version refreshes only when newer,
            // e.g. with 5 stored, 3 and 5 are skipped but 6 is applied.
            return;
        }

        // A null URL list ends as emptyFiles; URLs whose local file is missing are dropped, so
        // only downloaded files are applied.
        List<String> newPersistFiles = effectFileUrls != null ? new ArrayList<String>(effectFileUrls.size()) : null;
        if (newPersistFiles != null && !effectFileUrls.isEmpty()) {
            for (String effectFileUrl : effectFileUrls) {
                File file = GiftResourceManager.getResourceFileByUrl(effectFileUrl);
                if (file.exists()) {
                    newPersistFiles.add(file.getAbsolutePath());
                }
            }
        }

        // Math.max keeps the stored version from falling when a non-positive version forces a
        // refresh.
        persistARVersion = Math.max(version, persistARVersion);

        this.persistAREffectFiles = (newPersistFiles == null || newPersistFiles.isEmpty()) ? emptyFiles : newPersistFiles.toArray(new String[0]);

        String persistARList = joinFileNames(this.persistAREffectFiles);

        DataSystem.createBuilder("gift")
                .log("onPersistAR" + "--" + "version=" + persistARVersion + "-" + "files=" + persistARList);

        // 持久AR要在非赠送礼物特效时更新，赠送的特效非AR特效时更新，否则会把当前播放的礼物怼掉
        if (isIdle(null) || (currentParams != null && !GiftUtils.isBundleGift(currentParams.gift))) {
            // While an AR gift plays, the new list is only stored here and is applied later by
            // finishAREffect.
            updateFaceUnity(this.persistAREffectFiles, "onPersistAR", persistARList);
        }
    }

    /**
     * 解析当前生效的礼物文件
     */
    public final String[] resolveFiles(GiftEffectParams effectParams, boolean immediate) {
        String[] effectFiles = null;

        Gift gift = effectParams.gift;

        // 持久化AR，不需要增加其持久AR文件
        if (!immediate) {
            // Non-immediate callers get the persisted array itself, not a copy.
            return this.persistAREffectFiles;
        }

        // 立即显示的AR礼物
        String effectFile1 = "";

        // A missing local file leaves effectFile1 as "" rather than null.
        File file1 = GiftResourceManager.getResourceFileByUrl(gift.androidEffect);
        if (file1.exists()) {
            effectFile1 = file1.getAbsolutePath();
        }

        // 永久显示的AR礼物
        if (gift.arEffectLayer > 0) {
            // The downloaded file goes in front of the persisted files, e.g. persisted [a, b]
            // gives [file, a, b]; without a local file only the persisted array is used, so this
            // branch never returns null.
            effectFile1 = "".equals(effectFile1) ? null : effectFile1;
            effectFiles = effectFile1 != null ? addPersistFiles(effectFile1) : this.persistAREffectFiles;

        } else {

            String effectFile2 = "";

            // androidEffect2 may be empty, in which case the file lookup is skipped.
            File file2 = !TextUtils.isEmpty(gift.androidEffect2) ? GiftResourceManager.getResourceFileByUrl(gift.androidEffect2) : null;
            if (file2 != null && file2.exists()) {
                effectFile2 = file2.getAbsolutePath();
            }

            // The first existing file leads and the other slot holds the second path or ""; if
            // neither file exists the result is null, which playAREffect treats as not downloaded.
            if (!"".equals(effectFile1)) {
                effectFiles = new String[2];
                effectFiles[0] = effectFile1;
                effectFiles[1] = effectFile2;

            } else if (!"".equals(effectFile2)) {
                effectFiles = new String[2];
                effectFiles[0] = effectFile2;
                effectFiles[1] = effectFile1;
            }
        }
        return effectFiles;
    }

    /** 添加持久AR文件 */
    private String[] addPersistFiles(String effectFileUrl) {
        // 数组大小
        int length = persistAREffectFiles.length;
        // Builds a new array one longer than the persisted one, leaving persistAREffectFiles
        // unchanged; with only emptyFiles persisted, the result is [file, ""].
        String[] persistARs = new String[length + 1];
        persistARs[0] = effectFileUrl;

        // 复制数组内容
        System.arraycopy(persistAREffectFiles, 0, persistARs, 1, length);
        return persistARs;
    }

    /**
     * Face effect paths are set through this method in each place in this class, so each change is
     * also logged; persistList lets a caller reuse a name list it has already joined.
     */
    public final void updateFaceUnity(String[] effectPaths, String from, String persistList) {
        LiveFUManager.getInstance().setEffectPaths(effectPaths);

        String files = persistList != null ? persistList : joinFileNames(effectPaths);

        DataSystem.createBuilder("gift")
                .log("updateFaceUnity,from=" + from + ",files=" + files);
    }

    /**
     * Builds a bracketed list of bare file names for logging, and null input gives "[]". Each name
     * is followed by ", ", e.g. /a/b.bundle gives "[b.bundle, ]", while a path ending in the
     * separator or an empty path is kept whole.
     */
    public final String joinFileNames(String[] effectPaths) {
        StringBuilder names = new StringBuilder("[");
        if (effectPaths != null) {
            for (String path : effectPaths) {
                // 去掉路径名称
                int start = path.lastIndexOf(File.separatorChar);
                if (start < path.length() - 1) {
                    path = path.substring(start + 1);
                }
                names.append(path).append(", ");
            }
        }
        return names.append("]").toString();
    }
}
