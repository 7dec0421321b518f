/*
 * Sticker entry with tab position, identity, icon and zip URLs, colours, selection and download
 * flags and an attached MusicItem, compared by sticker ID.
 */
package com.dalvebex.android.common.shortvideo.entity;

import com.talreren.network.entity.BaseEntity;

public class StickerItem extends BaseEntity {
    public int stickerTabPosition;// 当前处于哪个tab位置

    public long stickerID;
    public String stickerName = "";
    public String stickerHints;
    public String stickerIconURL = "";
    public String stickerZipURL = "";
    public String localPath = "";
    public String stickerColorBegin = "#ffffff";
    public String stickerColorEnd = "#ffffff";
    public int type;
    public boolean isSelected = false;// 是否选择当前贴纸
    public boolean isLoading = false;// 是否正在下载
    public boolean hasDownload = false;// 默认未下载
    public MusicItem music;

    private static final long serialVersionUID = 6826445004731612454L;

    @Override
    public String[] getEqualityFields() {
        // The numeric ID becomes a string because equality fields are strings; e.g. ID 42 yields
        // {"42"}.
        return new String[]{String.valueOf(stickerID)};
    }
}
