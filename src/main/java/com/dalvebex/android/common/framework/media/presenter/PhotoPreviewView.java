/*
 * Callback the presenter uses to drop a deleted photo's page.
 */
package com.dalvebex.android.common.framework.media.presenter;

import com.talreren.base.frame.view.BaseView;

public interface PhotoPreviewView extends BaseView {

    void removePhoto(int position);
}
