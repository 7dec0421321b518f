/*
 * Dialog data for P2pVideoReceiveDialog. The constructor presets abilityLevel to 1 through 4 and
 * subAbility to 2, and createIntent targets that one dialog class whatever the style.
 */
package com.dalvebex.android.entity;

import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.ui.overall_dialog.P2pVideoReceiveDialog;

import java.util.ArrayList;

public class P2pVideoReceiveOverallDialogEntity extends BaseOverallDialogEntity {
    public static final long serialVersionUID = -2125385425791858979L;
    /**
     * avatarURL and nickname start as empty strings instead of null; the other strings stay null
     * until they are set.
     */
    public String avatarURL = "";
    public String nickname = "";
    public int age;
    public int gender;
    public long userId;
    public long sessionId;
    public String message;
    public String messageBelow;
    public boolean isPush;
    public int height;
    public String workcity;

    public P2pVideoReceiveOverallDialogEntity() {
        super();
        // The base class leaves abilityLevel null, so a new list is made here and every instance
        // starts with levels 1, 2, 3 and 4.
        abilityLevel = new ArrayList<>();
        abilityLevel.add(1);
        abilityLevel.add(2);
        abilityLevel.add(3);
        abilityLevel.add(4);
        subAbility = 2;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, P2pVideoReceiveDialog.class);
        intent.putExtra("OVERALL_DATA", this);
        return intent;
    }

    /**
     * Replaces the base rule entirely. Only the incoming-call do-not-disturb switch matters, not type or the dialog switch.
     */
    @Override
    public boolean isVipRequired() {
        // The result is AccountManager's isPhoneBound flag, read again on each call.
        return AccountManager.getInstance().isPhoneBound();
    }

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
