/*
 * Screen contract that receives a search result list, which may be null.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.live.entity.SearchResultList;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.Nullable;

public interface SearchView extends BaseView {
    void showSearchResult(@Nullable SearchResultList searchResultList);
}
