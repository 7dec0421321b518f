/*
 * System dialog data whose style selects NewOverallDialog for 2 and SystemDialog otherwise. Style
 * also decides persistence and whether the base VIP rule applies.
 */
package com.dalvebex.android.entity;

import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.ui.overall_dialog.NewOverallDialog;
import com.dalvebex.android.ui.overall_dialog.SystemDialog;

public class SystemOverallDialogEntity extends BaseOverallDialogEntity {
    public static final long serialVersionUID = -2125385425791858979L;

    public String title;
    public String content;
    public String avatarURL;
    public String nickName;
    public String workCity;
    public int gender;
    public int age;
    public long userId;
    public int liveType;

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, getDialogClass());
        intent.putExtra("OVERALL_DATA", this);
        return intent;
    }

    @Override
    public boolean isVipRequired() {
        // Only styles 0 and 2 defer to the base rule, so style 1 with type 18 and a premium
        // account still returns false.
        return (style == 0 || style == 2) && super.isVipRequired();
    }

    public final Class<?> getDialogClass() {
        switch (style) {
            case 2:
                return NewOverallDialog.class;
            default:
                // Unknown styles, 1 included, are reset to 0 here, so calling getDialogClass
                // before isPersistent makes a style 1 entity non-persistent.
                style = 0;
                return SystemDialog.class;
        }
    }

    public boolean isPersistent() {
        return style == 1;
    }

    public boolean isSelfAnchor() {
        return anchorId == userId;
    }

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
