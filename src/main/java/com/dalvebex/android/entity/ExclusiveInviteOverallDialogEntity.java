/*
 * Invite dialog data with sender and mic user details. createIntent puts the whole entity into the
 * OVERALL_DATA extra of an intent for the dialog class that style selects.
 */
package com.dalvebex.android.entity;

import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.ui.overall_dialog.ExclusiveInviteDialog;
import com.dalvebex.android.ui.overall_dialog.NewOverallDialog;

public class ExclusiveInviteOverallDialogEntity extends BaseOverallDialogEntity {
    public static final long serialVersionUID = 2662272239352051496L;
    public String msg;
    public String inviteContent;

    public long fromUserId;
    public String fromAvatar;
    public String fromNickname;
    public int fromAge;
    public int fromGender;

    public long micUserId;
    public String micAvatar;
    public String micNickname;
    public int micAge;
    public int micGender;
    public String micWorkCity;
    public String fromUserInfo;
    public int micRose;
    public String freeTasteTip;
    public int liveType;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, getDialogClass());
        intent.putExtra("OVERALL_DATA", this);
        return intent;
    }

    public final Class<?> getDialogClass() {
        // Styles 2 and 3 map to NewOverallDialog; any other value is reset to 0 and maps to
        // ExclusiveInviteDialog, so this getter can change style, e.g. style 5 becomes 0.
        switch (style) {
            case 2:
            case 3:
                return NewOverallDialog.class;
            default:
                style = 0;
                return ExclusiveInviteDialog.class;
        }
    }

    public boolean isPendingId() {
        // A negative id counts as pending, the same test isSpecialInvite applies to this.id.
        return id < 0;
    }
}
