package com.talreren.lib.kit.webdoor;

/**
 * H5 回调，由 WebDoorExtension 持有。它本身不声明成员。
 */
public interface WebDoorCallback {
}
