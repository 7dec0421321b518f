package com.talreren.gift.sender

import com.talreren.gift.IGift

/**
 * 送礼参数
 * @param gift 礼物
 * @param comboIndex 连送序号
 * @param count 礼物数量
 */
open class SenderParams(val gift: IGift) {
    /**
     * 0 means unset. GiftSender.send fills it with the sender's comboIndex.
     */
    var comboIndex = 0
    var count = 1
}
