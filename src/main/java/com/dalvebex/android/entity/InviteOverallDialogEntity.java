/*
 * Invite dialog data holding sender, mic user and public mic user details, plus grade and accept
 * type. createIntent wraps the entity as the OVERALL_DATA extra for the dialog class that style
 * selects.
 */
package com.dalvebex.android.entity;

import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.ui.overall_dialog.InviteDialog;
import com.dalvebex.android.ui.overall_dialog.InviteDialog2;
import com.dalvebex.android.ui.overall_dialog.NewOverallDialog;

public class InviteOverallDialogEntity extends BaseOverallDialogEntity {
    public static final long serialVersionUID = -8379177243917568781L;
    public String msg;
    public String inviteContent;

    public long fromUserId;
    public String fromAvatar;
    public String fromNickname;
    public int fromAge;
    public int fromGender;

    public int grade;

    public long micUserId;
    public String micAvatar;
    public String micNickname;
    public int micAge;
    public int micGender;
    public String micWorkCity;

    public String fromWorkCity;
    public String micUserInfo;

    public int publicMicGender;
    public int publicMicAge;
    public String publicMicAvatar;
    public String publicMicNickname;
    public long publicMicUserId;
    public String publicMicWorkCity;

    public int micAcceptType;
    public int liveType;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    @Override
    public Intent createIntent(Context context) {
        // getDialogClass runs first, so an unknown style is already 0 in the entity placed in the
        // extra.
        Intent intent = new Intent(context, getDialogClass());
        intent.putExtra("OVERALL_DATA", this);
        return intent;
    }

    public final Class<?> getDialogClass() {
        // Style 1 opens InviteDialog2 and style 2 opens NewOverallDialog; any other value, such as
        // 3, is rewritten to 0 and opens InviteDialog.
        switch (style) {
            case 1:
                return InviteDialog2.class;
            case 2:
                return NewOverallDialog.class;
            default:
                style = 0;
                return InviteDialog.class;
        }
    }
}
