/*
 * Wraps a nullable list of SearchResult entries and returns it unchanged through its getter;
 * equality fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchResultList extends BaseEntity {
  @Nullable public List<SearchResult> matchmakerSearchInfos;

  @Nullable public final List<SearchResult> getMatchmakerSearchInfos() {
    return this.matchmakerSearchInfos;
  }

  @Nullable @Override public String[] getEqualityFields() {
    return null;
  }
}
