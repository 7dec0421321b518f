/*
 * View/presenter/model contract for another user's profile page. The view shows a loading state,
 * four content sections (profile, moments, gift receivers, groups) and errors. The model stores
 * each server response through its own setter. It also exposes the raw profile, a list of
 * ProfileEntity rows and personal info, and clearData resets it. The presenter interface declares
 * nothing.
 */
package com.dalvebex.android.recommend.contract;

import com.dalvebex.android.login.IBaseView;
import com.dalvebex.android.recommend.entity.GetJoinedGroupsVo;
import com.dalvebex.android.recommend.entity.GetObjectMomentsVo;
import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.entity.PersonalInfoEntity;
import com.dalvebex.android.recommend.entity.ProfileEntity;
import com.dalvebex.android.recommend.entity.ProfileUserReceiveList;
import com.dalvebex.android.recommend.entity.TopReceiverInfos;

import java.util.List;

/**
 * 主页契约
 */
public interface IOtherProfileContract {
    /**
     * onError gets the server's error code and message as strings, not an exception.
     */
    interface IView extends IBaseView {
        /**
         * 显示加载中
         */
        void showLoading();

        void showProfileContent();

        void showMomentsContent();

        void showReceiverContent();

        void showGroupsContent();

        /**
         * 请求出错
         */
        void onError(String errorCode, String errorMessage);
    }

    interface IPresenter {


    }

    /**
     * Each setter takes the response type that an OtherProfileService method returns. getProfiles
     * hands back ProfileEntity subclasses, which tell themselves apart by their viewType.
     */
    interface IModel {
        /**
         * 设置用户群聊信息
         */
        void setJoinedGroups(GetJoinedGroupsVo joinedGroupsVo);

        /**
         * 设置用户资料
         */
        void setObjectProfile(ObjectProfileVo objectProfileVo);

        /**
         * 设置用户动态列表
         */
        void setObjectMoments(GetObjectMomentsVo getObjectMomentsVo);

        /**
         * 获取用户资料数据列表
         */
        List<ProfileEntity> getProfiles();

        /**
         * 获取用户信息
         */
        ObjectProfileVo getObjectProfile();

        /**
         * 设置用户送礼信息
         */
        void setUserReceiveList(ProfileUserReceiveList profileUserReceiveList);

        /**
         * 送礼排行
         */
        void setTopReceiverInfos(TopReceiverInfos topReceiverInfos);
        /**
         * 获取用户个人信息
         */
        PersonalInfoEntity getPersonalInfo();
        /**
         * 清理数据
         */
        void clearData();
    }
}
