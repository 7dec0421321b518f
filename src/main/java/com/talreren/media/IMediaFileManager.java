/*
 * Declares no methods; MediaFileManagerImpl implements it as a marker type.
 */
package com.talreren.media;

public interface IMediaFileManager {
}
