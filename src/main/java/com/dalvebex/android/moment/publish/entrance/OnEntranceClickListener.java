/*
 * Base callback for an entrance view with empty default bodies, so subclasses override only the
 * events they need; onTextClick may receive a null topic.
 */
package com.dalvebex.android.moment.publish.entrance;

import com.dalvebex.android.moment.entity.TopicEntity;

import org.jetbrains.annotations.Nullable;

public abstract class OnEntranceClickListener {

    public void onShow() {
    }

    public void onDismiss() {
    }

    public void onCancel() {

    }

    public void onTextClick(@Nullable TopicEntity topic) {

    }

    public void onCloseClick() {
    }
}
