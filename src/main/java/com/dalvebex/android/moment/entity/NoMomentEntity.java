/*
 * Empty-state row of the moment list, type 4; its flag records whether the network error form of
 * the empty state should be shown.
 */
package com.dalvebex.android.moment.entity;

public class NoMomentEntity extends BaseMomentItemEntity {

    public NoMomentEntity(boolean ifShowNetworkError) {
        showType = 4;
        this.ifShowNetworkError = ifShowNetworkError;
    }

    public boolean ifShowNetworkError;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
