/*
 * Plain entity holding a user id, a token string, a type code and display texts and URLs; it names
 * no equality fields.
 */
package com.dalvebex.android.entity;

import com.talreren.network.entity.BaseEntity;

public class TokenEntity extends BaseEntity {

    public long userId;
    public String token;
    public String title;
    public String content;
    public String bannerURL;//背景图
    public int tokenType;
    public String linkURL;
    public String avatarURL;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
