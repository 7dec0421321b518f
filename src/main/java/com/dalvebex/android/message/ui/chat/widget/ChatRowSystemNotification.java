/*
 * Renders system notices as text with tappable links, replacing bindText from ChatRowTextReceived.
 * mailType 2 reads richContentEntity and turns the middle part of a "$"-split string into one
 * link. mailType 7 reads multiRichContentEntity, turns the inner text of each <link>…</link> pair
 * into a link using the matching parsed extra, and strips the tags. Every link goes through
 * routeAction, which adjusts the JSON params by clientDirectType and navigates through the router
 * provider. Other types and missing content hide the row.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IRouterProvider;
import com.dalvebex.android.common.utils.CommonLinkSpan;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.MultiRichContentEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 系统通知
 */
public class ChatRowSystemNotification extends ChatRowTextReceived {
    public ChatRowSystemNotification(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override public void bindText() {
        // Visibility is reset on every bind because a reused row may have been hidden by an
        // earlier message.
        setVisibility(View.VISIBLE);
        if (chatEntity.mailType == 2) {
            if (chatEntity.richContentEntity != null) {
                String richContentText = chatEntity.richContentEntity.content;
                if (richContentText == null) {
                    this.setVisibility(GONE);
                    return;
                }
                if (richContentText.contains("$")) {
                    // For example, "Go $here$ now" splits into "Go ", "here" and " now", and only
                    // "here" becomes the link.
                    String[] texts = richContentText.split("\\$");
                    // && binds tighter, so this reads as (length is neither 2 nor 3) or an empty
                    // middle part. For example, "a$$b" gives an empty middle and stays plain text,
                    // while "a$b" links "b".
                    if (texts.length != 2 && texts.length != 3 || TextUtils.isEmpty(texts[1])) {
                        contentText.setText(richContentText);
                    } else {
                        SpannableStringBuilder title = new SpannableStringBuilder(texts[1]);
                        // The link covers the whole title and draws in the system link color on
                        // top of CommonLinkSpan's own drawing.
                        title.setSpan(new CommonLinkSpan(view -> {
                            routeAction(chatEntity.richContentEntity.clientDirectType,
                                chatEntity.richContentEntity.link,
                                chatEntity.richContentEntity.extra);
                        }) {
                            @Override public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(
                                    ResourceUtil.getColor(R.color.color_common_text_link_system));
                            }
                        }, 0, texts[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(texts[0]).append(title);
                        // A third part, when present, follows the link.
                        if (texts.length == 3) {
                            builder.append(texts[2]);
                        }
                        contentText.setText(builder);
                    }
                } else {
                    contentText.setText(richContentText);
                }
            } else {
                this.setVisibility(GONE);
            }
        } else if (chatEntity.mailType == 7) {
            if (chatEntity.multiRichContentEntity != null) {
                String richContentText = chatEntity.multiRichContentEntity.content;
                if (richContentText == null) {
                    this.setVisibility(GONE);
                    return;
                }
                try {
                    // A non-greedy match of any tag pair with content, such as <link>Open</link>.
                    // The opening and closing tag names are not checked against each other.
                    String regx = "<[a-zA-Z]+>[\\w\\W]+?</[a-zA-Z]+>";
                    Pattern pattern = Pattern.compile(regx);
                    Matcher matcher = pattern.matcher(richContentText);
                    SpannableStringBuilder builder = new SpannableStringBuilder(richContentText);
                    // extraIndex counts matches, so the nth tag uses the nth extra. lastLength
                    // counts the tag characters already removed from builder, because matcher
                    // positions refer to the original string.
                    int extraIndex = 0;
                    int lastLength = 0;
                    while (matcher.find()) {
                        String result = matcher.group();
                        // Any other tag, such as <b>x</b>, replaces the whole text with the
                        // unknown-type tip.
                        if (!result.contains("<link>")
                            || !result.contains("</link>")) {
                            showUnknownType();
                            return;
                        }
                        MultiRichContentEntity.Extra extra =
                            chatEntity.multiRichContentEntity.parseExtra(extraIndex);
                        // A match without an extra stays as raw text with its tags but still uses
                        // up its extra index.
                        if (extra == null) {
                            extraIndex++;
                            continue;
                        }
                        String title = result.replace("<link>", "")
                            .replace("</link>", "");
                        if (!TextUtils.isEmpty(title)) {
                            // The span first covers the whole match including tags. The tags are
                            // then deleted, and the span shrinks with the deleted text.
                            builder.setSpan(new CommonLinkSpan(view -> {
                                routeAction(extra.clientDirectType, "", extra.params);
                            }) {
                                @Override public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(ResourceUtil.getColor(
                                        R.color.color_common_text_link_system));
                                }
                            }, matcher.start() - lastLength, matcher.end() - lastLength,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // 去掉 <link>(6 个字符) 和 </link>(7 个字符)
                            builder.replace(matcher.start() - lastLength,
                                matcher.start() - lastLength + 6, "");
                            // For example, "Hi <link>Go</link>!" has its first match at start 3,
                            // end 18. Deleting [3,9) leaves "Hi Go</link>!", and deleting [18-7-6,
                            // 18-6), which is [5,12), leaves "Hi Go!". lastLength then becomes 13
                            // for the next match.
                            builder.replace(matcher.end()
                                    - lastLength
                                    - 7
                                    - 6,
                                matcher.end()
                                    - lastLength
                                    - 6, "");
                            lastLength += 6;
                            lastLength += 7;
                        }
                        extraIndex++;
                    }
                    contentText.setText(builder);
                } catch (Exception e) {
                    // Any exception while building the text, including one from parseExtra, shows
                    // the unknown-type tip.
                    showUnknownType();
                }
            } else {
                this.setVisibility(GONE);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    public final void showUnknownType() {
        contentText.setText(getContext().getString(R.string.unknown_message_type_tips));
    }

    public final void routeAction(int clientDirectType, String link, String params) {
        try {
            // Null params become an empty JSON object, so the switch can always add fields.
            JSONObject jsonObject = new JSONObject(params == null ? "{}" : params);
            switch (clientDirectType) {
                case 11:
                    // A type of 4 becomes 0. Any other value, including a missing one (default 1),
                    // becomes 1.
                    jsonObject.putOpt("type", jsonObject.optInt("type", 1) == 4 ? 0 : 1);
                    break;
                case 12:
                    // The other listed cases set a fixed source value, except 34, which sets
                    // MineBaseSource.photoIndex and leaves params unchanged.
                    jsonObject.putOpt("source", 3);
                    break;
                case 30:
                    jsonObject.putOpt("source", 6);
                    break;
                case 21:
                    jsonObject.putOpt("source", 7);
                    break;
                case 33:
                    jsonObject.putOpt("source", 3);
                    break;
                case 10:
                    jsonObject.putOpt("source", 16);
                    break;

                case 34:
                    MineBaseSource.photoIndex = 2;
                    break;
                default:
                    break;
            }
            params = jsonObject.toString();
        } catch (Exception e) {
            // On a JSON error params stay as passed, and navigation still runs.
            e.printStackTrace();
        }
        IRouterProvider provider =
            (IRouterProvider) RouterManager.getProvider("/module_common/provider/RouterProvider");
        // With no router provider registered, the tap does nothing.
        if (provider != null) {
            // clientDirectType also serves as the request code. mailType 7 links pass an empty
            // path.
            provider.build()
                .withRequestCode(clientDirectType)
                .withPath(link)
                .withParam(params)
                .navigate(getContext());
        }
    }

    @Override public boolean isClickBlocked() {
        // Avatar taps are ignored on notices.
        return true;
    }
}
