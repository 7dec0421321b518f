/*
 * Serializable fields of a link-style message; the fixed serialVersionUID keeps stored or sent
 * instances readable after the class changes.
 */
package com.dalvebex.android.message.ui.chat.entity;

import java.io.Serializable;

/**
 * @Description 富文本 链接型消息
 */
public class RichContentEntity implements Serializable {
    public static final long serialVersionUID = 5995622792183806784L;
    public String title;
    public String imageURL;//缩略图
    public String link;//需要操作的链接
    public String content;//描述内容
    public int clientDirectType;//提供给客户端使用
    public String extra;

}
