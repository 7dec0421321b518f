/*
 * Builds the ordered list of sections shown on one user's profile and keeps it in step with the
 * data that arrives for that user. setObjectProfile turns the main profile response into a header
 * plus either the detail sections or a single status section, chosen when isForbiddenForever,
 * isLogout or isBlackMe is set. Separate setters store moments, joined groups, the gift ranking
 * and the received-gifts list. Every setter ends by calling rebuildItems, which clears the shared
 * items list and refills it in a fixed order from whichever fields are non-null, so the list
 * always mirrors the current fields.
 */
package com.dalvebex.android.recommend.model;

import android.text.TextUtils;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.recommend.contract.IOtherProfileContract;
import com.dalvebex.android.recommend.entity.AuthenticationEntity;
import com.dalvebex.android.recommend.entity.BlackMeEntity;
import com.dalvebex.android.recommend.entity.ForbiddenForeverEntity;
import com.dalvebex.android.recommend.entity.FriendshipDeclarationEntity;
import com.dalvebex.android.recommend.entity.GetJoinedGroupsVo;
import com.dalvebex.android.recommend.entity.GetObjectMomentsVo;
import com.dalvebex.android.recommend.entity.LogoutEntity;
import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.entity.PersonalInfoEntity;
import com.dalvebex.android.recommend.entity.ProfileChooseEntity;
import com.dalvebex.android.recommend.entity.ProfileEntity;
import com.dalvebex.android.recommend.entity.ProfileHead;
import com.dalvebex.android.recommend.entity.ProfileUserReceiveList;
import com.dalvebex.android.recommend.entity.TopReceiverInfos;
import com.talreren.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OtherProfileModel implements IOtherProfileContract.IModel {

    public ProfileEntity friendshipDeclaration;
    public AuthenticationEntity authentication;
    /**
     * objectMoments and joinedGroups are set only by their own setters and are not touched by
     * clearEntities, so they survive a profile reload.
     */
    public ProfileEntity objectMoments;
    public GetJoinedGroupsVo joinedGroups;
    public ForbiddenForeverEntity forbiddenForever;
    public LogoutEntity logout;
    public BlackMeEntity blackMe;
    /**
     * One list instance for the object's lifetime. rebuildItems clears and refills it in place,
     * and getProfiles hands out this same reference, so anyone holding it sees every rebuild.
     */
    public List<ProfileEntity> items = new ArrayList<>();

    /**
     * Compared with AccountManager's current user id in rebuildItems, which hides moments and the
     * footer entry when the two ids are equal.
     */
    public long objectId;
    public ObjectProfileVo objectProfile;
    public ProfileHead profileHead;
    public ProfileEntity personalInfo;
    /**
     * Like objectMoments, this is kept across setObjectProfile calls because clearEntities does
     * not reset it.
     */
    public ProfileUserReceiveList userReceiveList;
    public ProfileEntity profileChoose;

    @Override
    public void setObjectProfile(ObjectProfileVo objectProfile) {
        // The value is stored before the null check. A null response therefore changes what
        // getObjectProfile returns, while the previously built sections and items stay as they
        // were.
        this.objectProfile = objectProfile;

        if (this.objectProfile == null) {
            return;
        }
        // Resets the header, ranking, detail and status sections so nothing from an earlier
        // profile remains. Because topReceiverInfos is cleared here, the gift ranking is gone
        // after a reload until setTopReceiverInfos runs again.
        clearEntities();
        //头部
        profileHead = new ProfileHead(objectProfile.getAvatarStatus(), objectProfile.getAvatarURL()
                , objectProfile.isVip(), objectProfile.isMatchMake(), objectProfile.getGuardNickName(),
                objectProfile.getUserId(), objectProfile.getBeautifulNum(), objectProfile.getPhotos()
                , objectProfile.getNickName(), objectProfile.getAge(),
                objectProfile.getSex(), objectProfile.getWorkcityStr(), objectProfile.getSalary(),
                objectProfile.getSalaryStr(), objectProfile.getHeight(), objectProfile.getHeightStr(),
                objectProfile.getMarryState(), objectProfile.getMarryStateStr(), objectProfile.getLiveType()
                , objectProfile.isGuardStar(), objectProfile.getGuardKingNickname(), objectProfile.isCharmStar()
                , objectProfile.isForbiddenForever(), objectProfile.isLogout(), objectProfile.isBlackMe()
                ,objectProfile.getGrade(), objectProfile.getCoupleFlag(), objectProfile.getDecorates());

        // Detail sections are built only when none of the three status flags is set. Otherwise
        // only one status entity is created, so such a profile shows the header and a single
        // status section, without personal info or certification.
        if (!objectProfile.isForbiddenForever() && !objectProfile.isLogout() && !objectProfile.isBlackMe()) {
            //恋爱/交友宣言
            if (!TextUtils.isEmpty(objectProfile.getIntroduce())) {
                // The declaration is omitted when the introduction is null or empty.
                friendshipDeclaration = new FriendshipDeclarationEntity(objectProfile.getIntroduce());
            }
            //个人信息
            personalInfo = new PersonalInfoEntity(objectProfile.getEducation(), objectProfile.getEducationStr(), objectProfile.getOccupation(), objectProfile.getOccupationStr(), objectProfile.getHaveHouse(), objectProfile.getHaveHouseStr(), objectProfile.getBody(), objectProfile.getBodyStr(), objectProfile.getHaveCar(), objectProfile.getHaveCarStr(), objectProfile.getTogetherBeforeWedding(), objectProfile.getTogetherBeforeWeddingStr(), objectProfile.getWithParentAfterWedding(), objectProfile.getWithParentAfterWeddingStr(), objectProfile.getFeature(), objectProfile.getFeatureStr(), objectProfile.getHobby(), objectProfile.getHobbyStr(), objectProfile.getSalary(), objectProfile.getSalaryStr(), objectProfile.getAnimals(), objectProfile.getSex(),objectProfile.getFillInfoStatus());
            // The partner-preference section is created only when the spouse info string is
            // non-empty.
            if(!TextUtils.isEmpty(objectProfile.getSpouseInfoString())){
                profileChoose = new ProfileChooseEntity(objectProfile.getSpouseInfoString());
            }
            //认证信息
            boolean isVideoStatusOn = objectProfile.hasVideo();
            // Null or empty video URLs are turned into empty strings before they reach
            // AuthenticationEntity.
            String videoURL = !TextUtils.isEmpty(objectProfile.getVideoURL()) ? objectProfile.getVideoURL() : "";
            String previewVideoURL = !TextUtils.isEmpty(objectProfile.getPreviewVideoURL()) ? objectProfile.getPreviewVideoURL() : "";
            authentication = new AuthenticationEntity(objectProfile.getPhoneFlag(),objectProfile.getZmFlag(),objectProfile.getCoupleFlag(),isVideoStatusOn,objectProfile.getVideoStatus(),videoURL,previewVideoURL);
        } else {
            // The flags are checked in priority order. A profile that is both forbidden and logged
            // out gets only ForbiddenForeverEntity.
            if (objectProfile.isForbiddenForever()) {
                forbiddenForever = new ForbiddenForeverEntity();
            } else if (objectProfile.isLogout()) {
                logout = new LogoutEntity();
            } else if (objectProfile.isBlackMe()) {
                blackMe = new BlackMeEntity();
            }
        }
        // The list is rebuilt only after all sections are assigned, so items never holds a
        // half-built mix of old and new sections.
        rebuildItems();
    }

    @Override
    public ObjectProfileVo getObjectProfile() {
        return objectProfile;
    }

    /**
     * Only the id is set here. Every section stays null and items stays empty until a setter runs.
     */
    public OtherProfileModel(long objectId) {
        this.objectId = objectId;
    }

    @Override
    public PersonalInfoEntity getPersonalInfo() {
        // The field is typed as ProfileEntity. The check narrows the type and returns null when no
        // personal info was built, as for a profile with a status flag set.
        ProfileEntity personalInfo = this.personalInfo;
        if (personalInfo instanceof PersonalInfoEntity) {
            return (PersonalInfoEntity) personalInfo;
        }
        return null;
    }

    @Override
    public void clearData() {
        // Only the header's live type is reset to 0. Other sections remain and the rebuild
        // republishes them; without a header this call only rebuilds.
        if (profileHead != null) {
            profileHead.setLiveType(0);
        }
        rebuildItems();
    }

    public final void clearEntities() {
        profileHead = null;
        topReceiverInfos = null;
        friendshipDeclaration = null;
        personalInfo = null;
        profileChoose = null;
        authentication = null;
        forbiddenForever = null;
        logout = null;
        blackMe = null;
    }

    /**
     * The order of the additions below is the display order: header, ranking, declaration,
     * moments, personal info, partner preferences, one status entity, certification, groups,
     * received gifts, footer.
     */
    public final void rebuildItems() {
        items.clear();
        //头部
        if (profileHead != null) {
            items.add(profileHead);
        }

        if (topReceiverInfos != null) {
            items.add(topReceiverInfos);
        }
        //恋爱/交友宣言
        if (friendshipDeclaration != null) {
            items.add(friendshipDeclaration);
        }
        //动态
        if (objectMoments != null && objectId != AccountManager.getInstance().getUserId()) {
            items.add(objectMoments);
        }
        //个人信息
        if (personalInfo != null) {
            items.add(personalInfo);
        }
        //个人择偶条件
        if(profileChoose != null){
            items.add(profileChoose);
        }

        // At most one status entity is added, using the same priority as setObjectProfile.
        if (forbiddenForever != null) {//被封禁
            items.add(forbiddenForever);
        } else if (logout != null) {//注销
            items.add(logout);
        } else if (blackMe != null) {//被拉黑
            items.add(blackMe);
        }
        //认证信息
        if (authentication != null && authentication.hasAnyCert()) {
            items.add(authentication);
        }

        if (joinedGroups != null) {
            items.add(joinedGroups);
        }

        // After setUserReceiveList has run once, this field is never null again, so the
        // received-gifts section is always present, possibly as the empty placeholder.
        if (userReceiveList != null) {
            items.add(userReceiveList);
        }
        //非本人且资料状态正常时追加底部条目
        if (forbiddenForever == null && logout == null && blackMe == null){
            if (objectId != AccountManager.getInstance().getUserId()) {
                ProfileEntity entity = new ProfileEntity();
                entity.viewType = 8;
                items.add(entity);
            }
        }
    }

    @Override
    public List<ProfileEntity> getProfiles() {
        // Returns the live list rather than a copy.
        return items;
    }

    @Override
    public void setUserReceiveList(ProfileUserReceiveList userReceiveList) {
        // Starts from an empty placeholder so the field is non-null whatever arrives. A null
        // response, or one with an empty list, keeps the placeholder instead of the server object.
        this.userReceiveList = new ProfileUserReceiveList(0, Collections.emptyList(),null);
        if(userReceiveList != null && !CollectionUtils.isEmpty(userReceiveList.getList())){
            this.userReceiveList = userReceiveList;
        }
        // Gender is taken from the header, so it is 0 if this runs before setObjectProfile has
        // built one. The kept object, including a caller's own instance, is modified in place.
        this.userReceiveList.setGender(profileHead != null ? profileHead.getSex() : 0);
        this.userReceiveList.viewType = 7;
        // The report is sent on every call, including when the placeholder is used.
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(113).setAccessPointDesc("三资页底部礼物赠送榜入口曝光").report();
        rebuildItems();
    }

    @Override
    public void setJoinedGroups(GetJoinedGroupsVo joinedGroups) {
        // Cleared first so that a later null or empty response removes a previously shown group
        // section. A kept object is tagged with viewType 6 in place.
        this.joinedGroups = null; //置空
        if(joinedGroups != null && joinedGroups.getList() != null && !joinedGroups.getList().isEmpty()){
            this.joinedGroups = joinedGroups;
            this.joinedGroups.viewType = 6;
        }
        rebuildItems();
    }

    @Override
    public void setObjectMoments(GetObjectMomentsVo objectMoments) {
        this.objectMoments = null;
        // Moments are kept only when the photo list is non-empty; an object without photos counts
        // as no data.
        if(objectMoments != null && objectMoments.getPhotos() != null && !objectMoments.getPhotos().isEmpty()){
            this.objectMoments = objectMoments;
            this.objectMoments.viewType  = 2;
        }
        rebuildItems();
    }

    /**
     * Set only through setTopReceiverInfos and set to null by clearEntities.
     */
    public TopReceiverInfos topReceiverInfos;
    @Override
    public void setTopReceiverInfos(TopReceiverInfos receiverInfos) {
        topReceiverInfos = null;
        // Kept only when its inner list is non-empty, and tagged with viewType 10 on the received
        // object itself.
        if(receiverInfos!=null&&!receiverInfos.getTopReceiverInfos().isEmpty()){
            topReceiverInfos = receiverInfos;
            topReceiverInfos.viewType = 10;
        }
        rebuildItems();
    }
}
