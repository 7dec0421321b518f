/*
 * Screen contract for shortcut entrances: receives entrance data with a first-open flag, and a
 * shortcut action result as an error code and message.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.live.entity.ShortcutEntranceData;
import com.talreren.base.frame.view.BaseView;

public interface ShortcutEntranceView extends BaseView {
    void showShortcutEntrance(ShortcutEntranceData entraceData, boolean isFirstOpenAIChatEntrance);

    void showShortcutAction(String errCode, String errMsg);
}
