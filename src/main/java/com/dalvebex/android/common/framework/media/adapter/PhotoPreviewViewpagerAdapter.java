/*
 * Pages a list of BasePhotoEntity objects in a ViewPager, building one PhotoPreviewFragment per
 * entry on demand. The adapter keeps the caller's list itself, so removeItem shrinks that same
 * list, calls the updateEntities hook, then notifies the pager.
 */
package com.dalvebex.android.common.framework.media.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.dalvebex.android.common.framework.media.PhotoPreviewFragment;

import java.util.ArrayList;

public class PhotoPreviewViewpagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<BasePhotoEntity> mBasePhotoEntities;

    public PhotoPreviewViewpagerAdapter(FragmentManager fm, ArrayList<BasePhotoEntity> basePhotoEntities) {
        super(fm);
        mBasePhotoEntities = basePhotoEntities;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when the list is null or position is outside 0 to size-1.
        if (mBasePhotoEntities != null && position >= 0 && position < mBasePhotoEntities.size()) {
            return PhotoPreviewFragment.newInstance(mBasePhotoEntities.get(position));
        }
        return null;
    }

    @Override
    public int getCount() {
        return mBasePhotoEntities == null ? 0 : mBasePhotoEntities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so after a
        // removal the pages that follow show their shifted entries.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * 删除一个显示单元
     */
    public void removeItem(int position) {
        if (position >= 0 && mBasePhotoEntities != null && position < mBasePhotoEntities.size()) {
            BasePhotoEntity basePhotoEntity = mBasePhotoEntities.get(position);
            mBasePhotoEntities.remove(basePhotoEntity);
            updateEntities(mBasePhotoEntities);
            notifyDataSetChanged();
        }
    }

    /**
     * 数据变动后调用,子类可重写
     */
    public void updateEntities(ArrayList<BasePhotoEntity> entities) {
    }
}
