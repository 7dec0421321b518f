/*
 * Pairs a title with a mutable list of SysInfoItem entries as one data holder.
 */
package com.talreren.lib.kit.sysinfo

import com.didichuxing.doraemonkit.kit.sysinfo.SysInfoItem

data class SysInfoExtension(
    var title: String,
    var items: MutableList<SysInfoItem>
)
