/*
 * Gson target for the web config: domains lists the hosts accepted by
 * WhiteListManager.isTrustedUrl, and url_key holds the page URLs looked up by key.
 */
package com.dalvebex.android.common.framework.white_list;

import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class WhiteListEntity  extends BaseEntity{

    public List<String> domains = new ArrayList<>();
    public UrlKey url_key;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
