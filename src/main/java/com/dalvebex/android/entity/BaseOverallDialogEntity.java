/*
 * Base for the overlay dialog entities: it holds the shared fields, is dismissible and has no
 * intent by default, and subclasses override createIntent and isVipRequired.
 */
package com.dalvebex.android.entity;

import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.common.manager.AccountManager;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class BaseOverallDialogEntity extends BaseEntity {

    public static final long serialVersionUID = 9025834369073232525L;

    public int type;
    public long id;
    public int site;
    public long playDuration;
    public int bizId;
    public int subAbility;
    public List<Integer> abilityLevel;
    public int style;
    public long anchorId;

    public boolean isDismissible() {
        return true;
    }

    public Intent createIntent(Context context) {
        return null;
    }

    public boolean isSpecialInvite(int type, long id) {
        // True only for type 1 when this entity's id is negative and the given id positive, e.g.
        // this.id -1 with id 42.
        return type == 1 && this.id < 0L && id > 0L;
    }

    public boolean isVipRequired() {
        // The premium flag is read again on each call, and it matters only when type is 18.
        return (type == 18 && AccountManager.getInstance().isPremium());
    }

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
