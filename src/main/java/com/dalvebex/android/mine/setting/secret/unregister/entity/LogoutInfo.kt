/*
 * Holds the unregister check data: two flags, two numeric balances, a prompt, the phone number and
 * the reason list. The balances are nullable doubles that roseCount and formatBankNum turn into
 * display values. Equality and hashing are written out by hand over all seven fields.
 */
package com.dalvebex.android.mine.setting.secret.unregister.entity

import com.talreren.network.entity.BaseEntity
import java.text.DecimalFormat

class LogoutInfo : BaseEntity() {

    /**
     * 是否拦截
     */
    var interceptBefore = false

    var roseNum: Double? = null

    var bankNum: Double? = null

    var allow = false
    /**
     * 提示语
     */
    var toast: String? = null
    /**
     * 手机号
     */
    var mobile: String? = null
    /**
     * 注销原因列表
     */
    var logoutReason: List<LogoutReason>? = null

    /**
     * Truncates toward zero, and null gives 0: 3.9 gives 3.
     */
    val roseCount: Int
        get() = roseNum?.toInt() ?: 0

    fun formatBankNum(): String {
        // Shows at most two decimals without trailing zeros: 12.50 gives "12.5", 3.0 gives "3",
        // 1.237 gives "1.24", and null gives "0".
        val format = DecimalFormat("0.##")
        return format.format(bankNum ?: 0f)
    }

    /**
     * Returns an empty array; equality here comes from the equals and hashCode overrides below.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogoutInfo) return false

        if (interceptBefore != other.interceptBefore) return false
        if (roseNum != other.roseNum) return false
        if (bankNum != other.bankNum) return false
        if (allow != other.allow) return false
        if (toast != other.toast) return false
        if (mobile != other.mobile) return false
        if (logoutReason != other.logoutReason) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike; the list's hash relies on
     * LogoutReason.hashCode, which ignores selected.
     */
    override fun hashCode(): Int {
        var result = if (interceptBefore) 1 else 0
        result = 31 * result + (roseNum?.hashCode() ?: 0)
        result = 31 * result + (bankNum?.hashCode() ?: 0)
        result = 31 * result + if (allow) 1 else 0
        result = 31 * result + (toast?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (logoutReason?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LogoutInfo(interceptBefore=$interceptBefore, roseNum=$roseNum, bankNum=$bankNum, allow=$allow, toast=$toast, mobile=$mobile, logoutReason=$logoutReason)"
    }

}
