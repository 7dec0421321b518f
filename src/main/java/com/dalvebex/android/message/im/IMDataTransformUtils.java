/*
 * Converts chat messages between ChatMessageEntity and ChatEntity, and builds a short preview
 * string for a message. Both converters copy the shared fields one by one and return null for null
 * input. Only toChatEntity reads the raw JSON content, using mailType to pick which typed content
 * object to parse. getPreviewText also branches on mailType and returns the raw content, a
 * bracketed label, or a title read from the JSON.
 */
package com.dalvebex.android.message.im;

import android.text.TextUtils;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.dalvebex.android.message.ui.chat.entity.InviteJoinGroupContentEntity;
import com.dalvebex.android.message.ui.chat.entity.MultiRichContentEntity;
import com.dalvebex.android.message.ui.chat.entity.RichContentEntity;
import com.dalvebex.android.message.ui.chat.entity.VideoDateContentEntity;
import com.dalvebex.android.message.ui.chat.entity.VoiceContentEntity;
import com.talreren.im.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IMDataTransformUtils {

  /**
   * Copies each listed field, including the raw content string. The typed content objects that
   * toChatEntity fills are not read here, so only the content string carries them back.
   */
  public static ChatMessageEntity toChatMessageEntity(ChatEntity entity) {
    if (entity == null) return null;
    ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
    chatMessageEntity.sid = entity.sid;
    chatMessageEntity.lastReadSid = entity.lastReadSid;
    chatMessageEntity.content = entity.content;
    chatMessageEntity.uid = entity.uid;
    chatMessageEntity.usid = entity.usid;
    chatMessageEntity.receiverId = entity.receiverId;
    chatMessageEntity.mailType = entity.mailType;
    chatMessageEntity.timestamp = entity.timestamp;
    chatMessageEntity.sendState = entity.sendState;
    chatMessageEntity.status = entity.status;
    chatMessageEntity.id = entity.id;
    chatMessageEntity.mailId = entity.mailId;
    chatMessageEntity.extra = entity.extra;
    chatMessageEntity.id = entity.id;
    chatMessageEntity.platform = entity.platform;
    chatMessageEntity.sendType = entity.sendType;
    chatMessageEntity.group = entity.group;
    chatMessageEntity.unread = entity.unread;
    chatMessageEntity.visible = entity.visible;
    chatMessageEntity.avatar = entity.avatar;
    chatMessageEntity.nickname = entity.nickname;
    return chatMessageEntity;
  }

  /**
   * Copies the shared fields back. When content is non-empty, it also parses that content into one
   * typed field chosen by mailType, and the raw string stays in content as well.
   */
  public static ChatEntity toChatEntity(ChatMessageEntity entity) {
    if (entity == null) return null;
    ChatEntity chatEntity = new ChatEntity();
    chatEntity.sid = entity.sid;
    chatEntity.lastReadSid = entity.lastReadSid;

    chatEntity.content = entity.content;
    if (!TextUtils.isEmpty(chatEntity.content)) {
      // Only types 4, 2, 7, 6, 11 and 10 are parsed, and any other type, such as 1 or 3, leaves
      // every typed field unset. Example: mailType 6 with a JSON body fills chatGiftContentEntity
      // and nothing else.
      switch (entity.mailType) {
        case 4://语音
          chatEntity.voiceContent = JsonUtils.fromJson(chatEntity.content, VoiceContentEntity.class);
          break;
        case 2://富文本
          chatEntity.richContentEntity = JsonUtils.fromJson(chatEntity.content, RichContentEntity.class);
          break;
        case 7: // 多行内容消息
          chatEntity.multiRichContentEntity =
              JsonUtils.fromJson(chatEntity.content, MultiRichContentEntity.class);
          break;
        case 6: // 礼物
          chatEntity.chatGiftContentEntity =
              JsonUtils.fromJson(chatEntity.content, ChatGiftContentEntity.class);
          break;
        case 11:
          // 视频约会
          chatEntity.videoDateContentEntity =
              JsonUtils.fromJson(chatEntity.content, VideoDateContentEntity.class);
          break;
        case 10:
          // 邀请入群
          chatEntity.inviteJoinGroupContentEntity =
              JsonUtils.fromJson(chatEntity.content, InviteJoinGroupContentEntity.class);
          break;
      }
    }
    chatEntity.receiverId = entity.receiverId;
    chatEntity.uid = entity.uid;
    chatEntity.usid = entity.usid;
    chatEntity.sendState = entity.sendState;
    chatEntity.timestamp = entity.timestamp;
    chatEntity.mailType = entity.mailType;
    chatEntity.status = entity.status;
    chatEntity.id = entity.id;
    chatEntity.mailId = entity.mailId;
    chatEntity.extra = entity.extra;
    chatEntity.platform = entity.platform;
    chatEntity.sendType = entity.sendType;
    chatEntity.group = entity.group;
    chatEntity.unread = entity.unread;
    chatEntity.visible = entity.visible;
    chatEntity.avatar = entity.avatar;
    chatEntity.nickname = entity.nickname;
    return chatEntity;
  }

  /**
   * 获取消息的预览文本
   */
  public static String getPreviewText(ChatMessageEntity entity) {
    if (entity == null) return null;
    String abstractStr = null;
    // Type 1 and any unlisted type return the raw content unchanged, so the preview is null
    // whenever content is null.
    switch (entity.mailType) {
      case 1:
        // 文字信
        abstractStr = entity.content;
        break;
      case 3:
        // 图片消息
        abstractStr = "[图片]";
        break;
      case 4:
        // 语音消息
        abstractStr = "[语音]";
        break;
      // Case 2 has no break and falls into case 7, so both kinds parse the content as JSON and use
      // its title.
      case 2:
        // 富文本
      case 7:
        // 多行内容消息
        try {
          JSONObject o = new JSONObject(entity.content);
          // optString gives an empty string when the title key is absent. If the content is not
          // valid JSON, the exception is printed and the preview stays null.
          abstractStr = o.optString("title");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      case 6:
        abstractStr = "[礼物]";
        break;
      case 11:
        // 求介绍
        abstractStr = "[求介绍]";
        break;
      case 10:
        // 邀请入群
        abstractStr = "[邀请入群]";
        break;
      // Unknown mail types fall back to showing the raw content.
      default:
        abstractStr = entity.content;
        break;
    }
    return abstractStr;
  }
}
