/*
 * Profile row tagged viewType 3 that holds coded personal attributes, each as an int code paired
 * with a display string, along with gender and fillInfoStatus. getPersonalInfoList turns the
 * attributes into label/value pairs for PersonalInfoLayout and skips any attribute whose code is
 * -1. Zodiac has no code and is always included.
 */
package com.dalvebex.android.recommend.entity;

import com.dalvebex.android.recommend.widget.PersonalInfoLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 个人信息Entity
 */
public final class PersonalInfoEntity extends ProfileEntity {
    /**
     * The parameters havehouse and havecar are stored into haveHouse and haveCar. viewType is set
     * last to 3.
     */
    public PersonalInfoEntity(int education,
                              @Nullable String educationStr,
                              int occupation,
                              @Nullable String occupationStr,
                              int havehouse,
                              @Nullable String houseStr,
                              int body,
                              @Nullable String bodyStr,
                              int havecar,
                              @Nullable String carStr,
                              int togetherBeforeWedding,
                              @Nullable String togetherBeforeWeddingStr,
                              int withParentAfterWedding,
                              @Nullable String withParentAfterWeddingStr,
                              int feature,
                              @Nullable String featureStr,
                              int hobby,
                              @Nullable String hobbyStr,
                              int salary,
                              @Nullable String salaryStr,
                              @Nullable String animals,
                              int gender,
                              int fillInfoStatus) {
        this.education = education;
        this.educationStr = educationStr;
        this.occupation = occupation;
        this.occupationStr = occupationStr;
        this.haveHouse = havehouse;
        this.houseStr = houseStr;
        this.body = body;
        this.bodyStr = bodyStr;
        this.haveCar = havecar;
        this.carStr = carStr;
        this.togetherBeforeWedding = togetherBeforeWedding;
        this.togetherBeforeWeddingStr = togetherBeforeWeddingStr;
        this.withParentAfterWedding = withParentAfterWedding;
        this.withParentAfterWeddingStr = withParentAfterWeddingStr;
        this.feature = feature;
        this.featureStr = featureStr;
        this.hobby = hobby;
        this.hobbyStr = hobbyStr;
        this.salary = salary;
        this.salaryStr = salaryStr;
        this.animals = animals;
        this.gender = gender;
        this.fillInfoStatus = fillInfoStatus;
        viewType = 3;
    }


    public final int education;
    @Nullable
    public final String educationStr;
    public final int occupation;
    @Nullable
    public final String occupationStr;
    /**
     * haveHouse, fillInfoStatus and animals are the only non-final fields, so only these can
     * change after construction.
     */
    public int haveHouse;
    @Nullable
    public final String houseStr;
    public final int body;
    @Nullable
    public final String bodyStr;
    public final int haveCar;

    public final void setFillInfoStatus(int fillInfoStatus) {
        this.fillInfoStatus = fillInfoStatus;
    }

    /**
     * Read through getFillInfoStatus and changed through setFillInfoStatus or direct field access.
     */
    public int fillInfoStatus;
    @Nullable
    public final String carStr;
    public final int togetherBeforeWedding;
    @Nullable
    public final String togetherBeforeWeddingStr;
    public final int withParentAfterWedding;
    @Nullable
    public final String withParentAfterWeddingStr;
    public final int feature;
    @Nullable
    public final String featureStr;
    public final int hobby;
    @Nullable
    public final String hobbyStr;
    public final int salary;
    @Nullable
    public final String salaryStr;
    /**
     * Has no matching code, so getPersonalInfoList always adds it, even when it is null.
     */
    @Nullable
    public String animals;

    public final int getFillInfoStatus() {
        return this.fillInfoStatus;
    }


    public final int gender;


    public final int getGender() {
        return this.gender;
    }

    /**
     * Builds a new list on each call, in a fixed order: education, occupation, salary, house,
     * body, zodiac, car, living with parents, cohabiting, traits, hobbies. Only -1 causes a skip,
     * so a code of 0 is still listed. For example, if every code is -1 the result holds just the
     * zodiac entry.
     */
    @NotNull
    public final List<PersonalInfoLayout.ProfilePersonalEntity> getPersonalInfoList() {

        List<PersonalInfoLayout.ProfilePersonalEntity> list = new ArrayList<PersonalInfoLayout.ProfilePersonalEntity>();
        if (education != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("学历", this.educationStr));
        }

        if (this.occupation != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("职业", this.occupationStr));
        }

        if (this.salary != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("月收入", this.salaryStr));
        }

        if (this.haveHouse != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("买房情况", this.houseStr));
        }

        if (body != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("体型", this.bodyStr));
        }

        // Added without any check, so a null animals value still gives an entry with a null value.
        list.add(new PersonalInfoLayout.ProfilePersonalEntity("生肖", this.animals));


        if (this.haveCar != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("买车情况", carStr));
        }

        if (this.withParentAfterWedding != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("婚后与父母同住", withParentAfterWeddingStr));
        }

        if (this.togetherBeforeWedding != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("婚前同居", this.togetherBeforeWeddingStr));
        }

        if (this.feature != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("个性特征", this.featureStr));
        }

        if (this.hobby != -1) {
            list.add(new PersonalInfoLayout.ProfilePersonalEntity("兴趣爱好", this.hobbyStr));
        }

        return list;
    }

}
