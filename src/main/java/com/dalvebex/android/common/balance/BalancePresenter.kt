/*
 * Holds the balance view, which must be set before it is read.
 */
package com.dalvebex.android.common.balance

class BalancePresenter {
    lateinit var view: BalanceView
}
