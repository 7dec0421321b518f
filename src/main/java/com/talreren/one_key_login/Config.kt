package com.talreren.one_key_login

/**
 * Only the first three protocolFormat entries are read; fillView substitutes an empty string for
 * each missing one.
 */
class Config(
    val enabled: Boolean,
    val appId: String,
    /**
     * The user protocol display name
     */
    val protocolName: String,
    /**
     * The user protocol url
     */
    val protocolUrl: String,
    /**
     * The user protocol format
     * format first: the first part of the user protocol
     * format second: the middle part of the user protocol
     * format third: the last part of the user protocol
     */
    val protocolFormat: Array<String>
)
