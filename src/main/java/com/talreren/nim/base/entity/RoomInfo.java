package com.talreren.nim.base.entity;

import java.io.Serializable;

/**
 * 聊天室信息
 */
public class RoomInfo implements Serializable {
    public String roomId;
    public String name;
    public int onlineUserCount;
}
