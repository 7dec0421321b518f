/*
 * Pairs a presenter that uploads an image from a file path and creates a group from non-null
 * avatar, name and introduction strings plus two ints, with a view told of the start, of a success
 * whose entity may be null, and of a failure carrying a non-null message.
 */
package com.dalvebex.android.message.contract;

import com.dalvebex.android.message.model.bean.CreateGroupEntity;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICreateGroupContract {

    interface IPresenter {

        void uploadImage(@NotNull String path);

        void createGroup(@NotNull String groupAvatar, @NotNull String groupName, @NotNull String introduce, int matchId, int type);
    }

    interface IView extends BaseView {

        void onCreateGroupStart();

        void onCreateGroupSuccess(@Nullable CreateGroupEntity entity);

        void onCreateGroupFail(@NotNull String error);
    }
}
