/*
 * View callbacks for the two blacklist outcomes the presenter reports: added, or limit reached.
 */
package com.dalvebex.android.common.blacklist;

import com.talreren.base.frame.view.BaseView;

/**
 * 加黑名单
 *
 */
public interface BlackListView extends BaseView {

    void onBlackListLimitReached();

    void onBlackListAdded();
}
