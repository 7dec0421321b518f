/*
 * Callback that hands a balance, possibly null, to a view.
 */
package com.dalvebex.android.common.balance;

import com.dalvebex.android.common.entity.Balance;

import org.jetbrains.annotations.Nullable;

public interface BalanceView {
    void showBalance(@Nullable Balance entity);
}
