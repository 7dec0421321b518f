/*
 * Defines one view per step of a match invitation (invite, timeout, cancel, accept and reject),
 * each extending IBasicView with a start callback and a result callback carrying a code, a
 * nullable message and a nullable group id; the presenter interface declares nothing.
 */
package com.dalvebex.android.message.contract;

import com.dalvebex.android.common.framework.base.mvp.IBasicView;

import org.jetbrains.annotations.Nullable;

public interface IMatchContract {
    interface IPresernter {

    }

    /**
     * 邀请匹配
     */
    interface IMatchInviteView extends IBasicView {

        void onInviteStart();

        void onInviteResult(int code, @Nullable String message, @Nullable String groupId);
    }

    /**
     * 匹配超时
     */
    interface IMatchTimeoutView extends IBasicView {
        void onTimeoutStart();

        /**
         * Timeout, cancel, accept and reject all declare this same onAcceptResult signature, so a
         * class implementing several of them has one method receiving all their results; only
         * invite uses onInviteResult.
         */
        void onAcceptResult(int code, @Nullable String message, @Nullable String groupId);
    }

    /**
     * 取消匹配
     */
    interface IMatchCancelView extends IBasicView {
        void onCancelStart();

        void onAcceptResult(int code, @Nullable String message, @Nullable String groupId);
    }

    /**
     * 接受匹配
     */
    interface IMatchAcceptView extends IBasicView {
        /**
         * Of the start callbacks, only this one receives an argument, the long target.
         */
        void onAcceptStart(long target);

        void onAcceptResult(int code, @Nullable String message, @Nullable String groupId);
    }

    /**
     * 拒绝匹配
     */
    interface IMatchRejectView extends IBasicView {
        void onRejectStart();
        void onAcceptResult(int code, @Nullable String message, @Nullable String groupId);
    }
}
