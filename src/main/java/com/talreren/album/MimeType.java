package com.talreren.album;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the picker can offer.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    HEIC("image/heic"),
    HEIF("image/heif"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public boolean isVideo() {
        return mimeTypeName.startsWith("video/");
    }

    /**
     * The set of the given types.
     */
    public static Set<MimeType> a(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    /**
     * The type of a MediaStore mime name, or null for one the picker does not know.
     */
    public static MimeType of(String mimeTypeName) {
        for (MimeType type : values()) {
            if (type.mimeTypeName.equalsIgnoreCase(mimeTypeName)) {
                return type;
            }
        }
        return null;
    }
}
