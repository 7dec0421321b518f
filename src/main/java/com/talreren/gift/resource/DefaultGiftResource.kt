/*
 * Holds a gift effect name as a serializable GiftResource; getName returns androidEffect.
 */
package com.talreren.gift.resource

import java.io.Serializable

class DefaultGiftResource(val androidEffect: String, val checksum: String? = null) : GiftResource, Serializable {
    override fun getUrl(): String? = checksum
    override fun getName(): String = androidEffect
}
