/*
 * One topic: its id, name, description and image, whether posting to it is allowed, and whether it
 * is a video topic.
 */
package com.dalvebex.android.moment.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class TopicEntity extends ZAResponse.Data {
    public long topicID;
    public String topicName;
    public String topicDesc;
    public String topicImg;
    public boolean publishAble;
    public boolean isVideoTopic;//是否是视频话题
}
