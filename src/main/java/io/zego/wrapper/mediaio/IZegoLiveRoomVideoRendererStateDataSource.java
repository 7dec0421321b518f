/*
 * Maps a stream ID to its user; null selects the default render item.
 */
package io.zego.wrapper.mediaio;

import io.zego.wrapper.manager.entity.ZegoUser;

public interface IZegoLiveRoomVideoRendererStateDataSource {
    ZegoUser getUser(String streamId);
}
