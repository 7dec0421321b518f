/*
 * Wraps a list of SingleTeamMessage entries with a hasNext flag.
 */
package com.dalvebex.android.message.model.bean

data class SingleTeamVo(var hasNext: Boolean, var list: List<SingleTeamMessage>) : IMessage
