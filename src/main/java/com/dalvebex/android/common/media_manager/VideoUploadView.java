/*
 * Marker view interface for video upload screens; it adds nothing to BaseView.
 */
package com.dalvebex.android.common.media_manager;

import com.talreren.base.frame.view.BaseView;

public interface VideoUploadView extends BaseView {
}
