package io.zego.wrapper.manager.entity;

/**
 * A user whose video is rendered; the renderer manager keys its render items by this object.
 */
public class ZegoUser {
}
