/*
 * Fixes the generic banner adapter's item type to BannerEntity and adds nothing more.
 */
package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import com.dalvebex.android.common.entity.BannerEntity;

public abstract class ZAAutoScrollBannerRecyclerViewAdapter extends AutoScrollBannerRecyclerViewAdapter<BannerEntity> {

}
