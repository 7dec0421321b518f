/*
 * Turns live-room chat messages into styled SpannedText lines for display. Each public builder
 * starts from the message's content and fills its placeholders (%s, %img, %at, %link, %icon) with
 * nickname, image, link or coloured text spans. Because the same placeholder is filled repeatedly,
 * the calls must follow the order the placeholders appear in the template. Shared helpers add the
 * room-manager or new-user badge, decoration medals and the assistant prefix. The three colours
 * are read once from the application context and reused by every builder.
 */
package com.dalvebex.android.live.danmaku

import android.graphics.Color
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.decoration.DecorationUtils
import com.dalvebex.android.common.decoration.UserDecoration
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ext.dp20
import com.dalvebex.android.common.widget.span.CenterImageSpan
import com.dalvebex.android.common.widget.span.NicknameSpan
import com.dalvebex.android.common.widget.span.RouterSpan
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.live.R
import com.dalvebex.android.live.danmaku.im.AtMsg
import com.dalvebex.android.live.danmaku.im.BecomingGuardMsg
import com.dalvebex.android.live.danmaku.im.CommonMsg
import com.dalvebex.android.live.danmaku.im.DanmuMsg
import com.dalvebex.android.live.danmaku.im.FromReceiverMsg
import com.dalvebex.android.live.danmaku.im.FromUserMsg
import com.dalvebex.android.live.danmaku.im.GiftMsg
import com.dalvebex.android.live.danmaku.im.SystemMsg
import com.talreren.base.util.CollectionUtils

import kotlin.jvm.JvmStatic

object CommentBuilder {
    /**
     * Resolved once, when the object is first touched, so BaseApplication's context must already
     * exist by then.
     */
    private val goldColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.color_FFC159)
    private val semiWhiteColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.white_60)
    private val roomManagerColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.color_fd506d)
    /**
     * Mentions reuse the gold colour rather than a separate resource.
     */
    private val atColor = goldColor

    @JvmStatic
    fun buildCommonMsg(commonMsg: CommonMsg): SpannedText {
        val from = commonMsg.fromUser
        return SpannedText(commonMsg.content)
            .replacePlaceholder("%s", from.fromNickname, NicknameSpan(from.fromUserId, from.fromUserSid).apply {
                bold = true
            })
            .skipSpaces()
            .spanNext(Int.MAX_VALUE, TextSpan().apply { color = goldColor })
    }

    @JvmStatic
    fun buildManagerCommonMsg(commonMsg: CommonMsg): SpannedText {
        val from = commonMsg.fromUser
        // The nickname, badge and medals are appended ahead of the content, so the final gold span
        // only reaches the content that follows them.
        val text = SpannedText(commonMsg.content)
            .append(from.fromNickname + " ", NicknameSpan(from.fromUserId, from.fromUserSid).apply {
                if (from.isRoomManager) {
                    color = roomManagerColor
                }
                bold = true
            })
        // A room manager gets the manager icon even if also a new user; a space separates the
        // badge from any medals that follow.
        if (from.isRoomManager || isNewUserMsg(from)) {
            if (from.isRoomManager) {
                text.append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.icon_live_comment_room_manager))
            } else {
                text.append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.icon_live_comment_new_user))
            }
            if (!from.decorates.isNullOrEmpty()) {
                text.append(" ", TextSpan())
            }
        }
        appendDecorations(commonMsg.type, text, from.decorates)
        return text.spanNext(Int.MAX_VALUE, TextSpan().apply { color = goldColor })
    }

    @JvmStatic
    //拿红包
    fun buildRedEnvelopeMsg(commonMsg: CommonMsg): SpannedText {
        // The trailing space leaves a gap after the content for the red-envelope image span added
        // below.
        val text = SpannedText(commonMsg.content + " ")
        val from = commonMsg.fromUser
        val spanned = text
            .replacePlaceholder("%s", from.fromNickname, NicknameSpan(from.fromUserId, from.fromUserSid).apply {
                color = Color.WHITE
                bold = true
            })
            .skipSpaces()
            .spanNext(Int.MAX_VALUE, TextSpan().apply { color = goldColor })
            .advance(if (commonMsg.content.isNullOrEmpty()) 0 else -commonMsg.content.length)
        spanned //设置图片
            .spanPlaceholder("%img", CenterImageSpan
                .createFromResource(BaseApplication.getContext(), if (commonMsg.type == 33) R.drawable.icon_hongbao_rose_list else R.drawable.icon_hongbao_im))
        return text
    }

    @JvmStatic
    fun buildChatMsg(commonMsg: CommonMsg): SpannedText {
        val from = commonMsg.fromUser
        val text = SpannedText(commonMsg.content)
        val isNewUser = isNewUserMsg(from)
        // When a badge or medal will follow the name, the colon is held back and added after them;
        // otherwise the name and colon are appended together.
        val hideNickname = from.isRoomManager || isNewUser || !from.decorates.isNullOrEmpty()
        val spannedText = text
            .append(if (hideNickname) "${from.fromNickname} " else "${from.fromNickname}：",
                NicknameSpan(from.fromUserId, from.fromUserSid).apply {
                    if (from.isRoomManager) {
                        color = roomManagerColor
                    }
                    bold = true
                })
        if (from.isRoomManager || isNewUser) {
            if (from.isRoomManager) {
                spannedText.append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.icon_live_comment_room_manager))
            } else {
                spannedText.append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.icon_live_comment_new_user))
            }
            if (!from.decorates.isNullOrEmpty()) {
                spannedText.append(" ", TextSpan())
            }
        }
        appendDecorations(commonMsg.type, spannedText, from.decorates)
        // Re-adds the colon withheld above, styled like the nickname, so it sits after the badges
        // and medals.
        if (hideNickname) {
            spannedText.append("：", TextSpan().apply {
                if (from.isRoomManager) {
                    color = roomManagerColor
                }
                bold = true
            })
        }
        return spannedText
    }

    @JvmStatic
    // 通用弹幕消息
    fun buildFromReceiverMsg(fromReceiverMsg: FromReceiverMsg): SpannedText {
        val from = fromReceiverMsg.fromUser
        val receive = fromReceiverMsg.receiveUser
        // Two consecutive %s fills: the first takes the sender, the second the receiver.
        return SpannedText(fromReceiverMsg.content)
            .replacePlaceholder("%s", from.fromNickname, NicknameSpan(from.fromUserId, from.fromUserSid).apply { bold = true })
            .replacePlaceholder("%s", receive.receiveNickname, NicknameSpan(receive.receiveUserId, receive.receiveUserSid).apply { bold = true })
    }

    @JvmStatic
    // 礼物弹幕消息
    fun buildGiftMsg(giftMsg: GiftMsg): SpannedText {
        val from = giftMsg.fromUser
        val receive = giftMsg.receiveUser
        val text = SpannedText(giftMsg.content)
        text.replacePlaceholder("%s", from.fromNickname, NicknameSpan(from.fromUserId, from.fromUserSid).apply { bold = true })

        // Measures the text between the sender's name and the next %s. For example, a cursor at 3
        // and the next %s at 10 give the 7 characters in between a semi-white colour.
        val cursor = text.getCursor()
        val n = text.indexOf("%s")
        if (n - cursor > 0) {
            text.spanNext(n - cursor, TextSpan().apply { color = semiWhiteColor })
        }

        // The remaining placeholders must appear as receiver, gift name, gift icon, then count,
        // e.g. a count of 5 shows as ×5.
        text.replacePlaceholder("%s", receive.receiveNickname, NicknameSpan(receive.receiveUserId, receive.receiveUserSid).apply { bold = true })
            .replacePlaceholder("%s", giftMsg.giftName, TextSpan().apply { color = semiWhiteColor })
            .spanPlaceholder("%img", CenterImageSpan.createFromDp(giftMsg.iconSmall, 20f, 20f, 20f))
            .replacePlaceholder("%s", "×" + giftMsg.giftCount, TextSpan().apply { color = semiWhiteColor })
        return text
    }

    @JvmStatic
    // 系统弹幕消息
    fun buildSystemMsg(systemMsg: SystemMsg): SpannedText {
        val text = SpannedText(systemMsg.content)
        // The prefix is added first, so the %link search runs after it; setCursor(0) then resets
        // the search for the bold and icon passes.
        buildAssistantPrefix(text)
            .replacePlaceholder("%link", systemMsg.linkContent, RouterSpan(1).apply {
                styleId = systemMsg.type
                tag = systemMsg
                color = roomManagerColor
                underline = true
                path = systemMsg.linkUrl
            })
            .setCursor(0)
        // Each string in boldContent is looked up as literal text and bolded.
        if (CollectionUtils.isNotEmpty(systemMsg.boldContent)) {
            for (content in systemMsg.boldContent) {
                text.spanPlaceholder(content, TextSpan().apply { bold = true })
            }
        }
        // iconUrls is a comma-separated list; each URL fills the next %icon in turn, so for
        // example "a,b" fills two %icon placeholders.
        if (!TextUtils.isEmpty(systemMsg.iconUrls)) {
            text.setCursor(0)
            systemMsg.iconUrls?.split(",")?.let { iconUrls ->
                for (iconUrl in iconUrls) {
                    text.spanPlaceholder("%icon", CenterImageSpan.createFromDp(iconUrl, 20f, 20f, 20f))
                }
            }
        }
        return text
    }

    /**
     * Adds the official icon, a plain space and a title in the manager colour; shared by the
     * system and guard builders.
     */
    private fun buildAssistantPrefix(text: SpannedText): SpannedText {
        return text
            .append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.live_video_official_danmuku))
            .append(" ", null)
            .append("相亲小助手：", TextSpan().apply {
                color = roomManagerColor
            })
    }

    @JvmStatic
    // @弹幕消息
    fun buildAtMsg(atMsg: AtMsg): SpannedText {
        val from = atMsg.fromUser
        val text = SpannedText(atMsg.content)
            .append(from.fromNickname + " ", NicknameSpan(from.fromUserId, from.fromUserSid).apply {
                if (from.isRoomManager) {
                    color = roomManagerColor
                }
                bold = true
            })
        if (from.isRoomManager || isNewUserMsg(from)) {
            if (from.isRoomManager) {
                text.append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.icon_live_comment_room_manager))
            } else {
                text.append("%img", CenterImageSpan.createFromResource(BaseApplication.getContext(), R.drawable.icon_live_comment_new_user))
            }
            if (!from.decorates.isNullOrEmpty()) {
                text.append(" ", TextSpan())
            }
        }
        appendDecorations(atMsg.type, text, from.decorates)
        // The colon always follows the badges here, unlike buildChatMsg where it may come straight
        // after the name.
        text.append("：", TextSpan().apply {
            if (from.isRoomManager) {
                color = roomManagerColor
            }
            bold = true
        })
        // Each at-user fills the next %at in list order; extra %at placeholders stay unfilled when
        // the list is shorter.
        atMsg.atUsers?.run {
            for (user in this) {
                text.replacePlaceholder("%at", "@" + user.nickname + " ", NicknameSpan(user.userId, user.userSid).apply {
                    styleId = 101
                    color = atColor
                    bold = true
                })
            }
        }
        return text
    }

    @JvmStatic
    // 可以@人的弹幕消息
    fun buildDanmuMsg(danmuMsg: DanmuMsg): SpannedText {
        val from = danmuMsg.fromUser

        val text = SpannedText(danmuMsg.content)
        // The nickname is appended and, if the content holds a %s, also filled there, so it may
        // show twice.
        text.append(from.fromNickname + " ", NicknameSpan(from.fromUserId, from.fromUserSid).apply {
            bold = true
        })
            .replacePlaceholder("%s", from.fromNickname, NicknameSpan(from.fromUserId, from.fromUserSid).apply { bold = true })
        danmuMsg.atUsers?.run {
            for (user in this) {
                text.replacePlaceholder("%at", "@" + user.nickname + " ", NicknameSpan(user.userId, user.userSid).apply {
                    styleId = 101
                    color = atColor
                    bold = true
                })
            }
        }
        return text
    }

    @JvmStatic
    // 开始守护的弹幕消息
    fun buildBecomingGuardMsg(becomingGuardMsg: BecomingGuardMsg): SpannedText {
        val from = becomingGuardMsg.fromUser
        val receive = becomingGuardMsg.receiveUser

        val content: String
        val buildSend: Boolean
        // For the current user's own message, only the receiver and the rose count are filled; for
        // others the sender fills the first %s.
        if (from.fromUserId == AccountManager.getInstance().userId) {
            // receiveGender 1 selects the first pronoun; any other value, including unset, selects
            // the second.
            content = StringBuilder("再送 %s %s支，可立即成为").apply { append(if (receive.receiveGender == 1) "她" else "他") }
                .append("的专属守护，拥有守护专属勋章及特效！").toString()
            buildSend = false
        } else {
            content = "%s 再送 %s %s支，即可成为守护！"
            buildSend = true
        }

        val text = SpannedText(content)
        buildAssistantPrefix(text)
        if (buildSend) {
            text.replacePlaceholder("%s", from.fromNickname, NicknameSpan(from.fromUserId, from.fromUserSid).apply {
                color = goldColor
                bold = true
            })
        }

        text.replacePlaceholder("%s", receive.receiveNickname, NicknameSpan(receive.receiveUserId, receive.receiveUserSid).apply {
            color = goldColor
            bold = true
        })
            .replacePlaceholder("%s", "${becomingGuardMsg.roseDiffNum}", null)
        return text
    }

    private fun appendDecorations(msgType: Int, spanned: SpannedText, decorates: List<UserDecoration>?) {
        // Null or empty lists add nothing, which keeps badge-only or plain names unchanged.
        if (decorates.isNullOrEmpty()) return
        // Only decorations returned for region 3 are shown as chat medals.
        val chatMedals = DecorationUtils.getDecorationsForRegion(decorates, 3)
        chatMedals?.forEachIndexed { index, decoration ->
            val medalImg = decoration.chatMedalImg
            if (!medalImg.isNullOrEmpty()) {
                // A space goes before every medal after the first with an image, even when a later
                // size check skips the image.
                if (index > 0) {
                    spanned.append(" ", TextSpan())
                }
                val rect = DecorationUtils.parseSizeToRect(decoration.chatMedalSize)
                // An unparseable or zero size yields an empty rect, and the medal is dropped.
                if (!rect.isEmpty) {
                    val span = CenterImageSpan.create(medalImg, rect.width(), rect.height(), dp20)
                    // The span records the message type and its decoration for later use by
                    // whoever handles the span.
                    span.mode = msgType
                    span.tag = decoration
                    spanned.append("%img", span)
                }
            }
        }
    }

    private fun isNewUserMsg(msg: FromUserMsg): Boolean {
        // True only when both LiveType.chatType and LiveType.roomType equal 1 and the message
        // marks a new user.
        return LiveType.chatType == 1
                && LiveType.roomType == 1
                && msg.isNewUser
    }

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun ignoreId(id: Long) {
    }
}
