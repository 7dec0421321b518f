/*
 * Response data holding the uploaded video's path, empty rather than null by default.
 */
package com.dalvebex.android.common.media_manager.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class MediaUploadResponse extends ZAResponse.Data {
    public String videoPath = "";
}
