/*
 * Full-screen pager that previews a list of photos passed in the intent, with an optional delete
 * button. init reads the start position, the photo list and the delete flag from the extras and
 * creates the presenter. initViewData builds the pager adapter over that list and keeps
 * currentPosition and the page title in step with scrolling. Deleting a photo whose URL starts
 * with "http" goes through PhotoPreviewPresenter; other photos are confirmed in a local dialog,
 * broadcast under PHOTO_PREVIEW_DELETE_PHOTO and removed from the adapter. The adapter's
 * updateEntities hook closes the screen once no photos are left.
 */
package com.dalvebex.android.common.framework.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.dalvebex.android.common.framework.media.adapter.PhotoPreviewViewpagerAdapter;
import com.dalvebex.android.common.framework.media.presenter.PhotoPreviewPresenter;
import com.dalvebex.android.common.framework.media.presenter.PhotoPreviewView;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;

/**
 * 预览照片
 */
public class PhotoPreviewActivity extends BaseFragmentActivity implements PhotoPreviewView {

    /**
     * Intent extra keys read in init; PHOTO_INFO_LIST must hold an ArrayList of BasePhotoEntity
     * because the extra is cast to one.
     */
    public static final String CURRENT_POSITION = "current_position";
    public static final String PHOTO_INFO_LIST = "photo_info_list";
    public static final String SHOW_DELETE_BUTTON = "show_delete_button";
    /**
     * Broadcast action for local deletions; the three keys that follow name its extras, alongside
     * a literal is_avatar flag.
     */
    public static final String PHOTO_PREVIEW_DELETE_PHOTO = "photo_preview_delete_photo";
    public static final String PHOTO_PREVIEW_DELETE_PHOTO_URL = "photo_preview_delete_photo_url";
    public static final String PHOTO_PREVIEW_DELETE_PHOTO_ID = "photo_preview_delete_photo_id";
    public static final String PHOTO_PREVIEW_DELETE_PHOTO_POSITION = "photo_preview_delete_photo_position";

    public ViewPager viewPager;
    /**
     * Taken from the intent and given to the adapter; the title and delete paths both tolerate
     * null.
     */
    public ArrayList<BasePhotoEntity> photoList;
    public int currentPosition; // 当前图片的位置
    public PhotoPreviewViewpagerAdapter pagerAdapter;
    // 头部标题
    public TextView titleView;
    // 是否显示图片删除按钮
    public boolean showDeleteButton;
    // 图片删除按钮
    public ImageView deleteButtonView;

    public PhotoPreviewPresenter presenter;
    public ImmersionBar immersionBar;

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public void init() {
        // 初始化沉浸式
        immersionBar = ImmersionBar.with(this);
        // statusBarDarkFont(false) keeps the status bar icons light over the full-screen preview.
        immersionBar.statusBarDarkFont(false).fullScreen(true).init();

        setTitleBarVisible(false);
        // Defaults to the first photo when no position extra is given.
        currentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        photoList = (ArrayList<BasePhotoEntity>) getIntent().getSerializableExtra(PHOTO_INFO_LIST);
        showDeleteButton = getIntent().getBooleanExtra(SHOW_DELETE_BUTTON, false);

        presenter = new PhotoPreviewPresenter(this);
    }

    @Override
    public void findViews() {
        viewPager = (ViewPager) find(R.id.photo_view_pager);
        titleView = (TextView) find(R.id.tv_title);
        deleteButtonView = (ImageView) find(R.id.iv_delete);
        // 标题下移状态栏的高度
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // The status bar height is added to the margin that comes from the layout rather than
        // replacing it.
        marginLayoutParams.topMargin += DensityUtils.getStatusBarHeight(BaseApplication.getAppContext());
    }

    @Override
    public void bindListener() {
        deleteButtonView.setOnClickListener(view -> {
            if (showDeleteButton) {
                // The click is skipped when the list is null or currentPosition is past its end.
                if (photoList != null && currentPosition < photoList.size()) {
                    String photoUrl = photoList.get(currentPosition).photoURL;
                    // 获取图片的URL，如果是网络图片，删除需调接口
                    if (photoUrl.startsWith("http")) {
                        presenter.confirmDeletePhoto(photoList, currentPosition);
                    } else {
                        // Local photos are confirmed here with no presenter call.
                        showDeleteDialog(currentPosition);
                    }
                }
            }
        });
    }

    @Override
    public void initViewData() {
        // The anonymous subclass hooks updateEntities: a null or empty list finishes the activity,
        // and otherwise the title is recomputed from the pager's current item so that the count
        // matches the shortened list.
        pagerAdapter = new PhotoPreviewViewpagerAdapter(getSupportFragmentManager(), photoList) {
            @Override
            public void updateEntities(ArrayList<BasePhotoEntity> entities) {
                if (entities == null || entities.isEmpty()) {
                    PhotoPreviewActivity.this.finish();
                } else {
                    PhotoPreviewActivity.this.setTitleText(viewPager.getCurrentItem());
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Applied after setAdapter so that the pager has pages to select.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager passes the index of the first visible page, so during a drag the title
                // and currentPosition follow the left-hand page and match the selected page once
                // it settles.
                setTitleText(position);
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added after setCurrentItem, so the first title is set here explicitly.
        setTitleText(currentPosition);
        deleteButtonView.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Every finish, including the one from the adapter hook, uses the fade animation pair.
        finish(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The position is captured when the dialog opens, not when the user confirms.
     */
    public final void showDeleteDialog(int position) {
        ZADialogUtils.createNonCancelableBuilder(this)
            .setTitle(R.string.sure_to_delete_this_photo)
            .setMessage(R.string.delete_cant_undo)
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
            .setPositiveButton(R.string.sure_to_delete, (dialog, which) -> {
                dialog.dismiss();
                // Runs before removeItem so that it reads the entry being deleted.
                sendDeleteBroadcast(position);
                pagerAdapter.removeItem(position);
            }
            ).show();
    }

    public final void sendDeleteBroadcast(int position) {
        // ArrayList.get throws for a position outside photoList; the delete button passes
        // currentPosition only after checking it against the list size.
        BasePhotoEntity deletePhotoEntity = photoList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString(PHOTO_PREVIEW_DELETE_PHOTO_URL, deletePhotoEntity.photoURL);
        bundle.putString(PHOTO_PREVIEW_DELETE_PHOTO_ID, deletePhotoEntity.photoID);
        bundle.putBoolean("is_avatar", deletePhotoEntity.isAvatar);
        bundle.putInt(PHOTO_PREVIEW_DELETE_PHOTO_POSITION, position);
        BroadcastUtil.sendBroadcastWithExtras(getContext(), bundle, PhotoPreviewActivity.PHOTO_PREVIEW_DELETE_PHOTO);
    }

    public final void setTitleText(int currentPosition) {
        // Positions are zero-based, so the third of five photos passes 3 and 5; a null list shows
        // a total of 1.
        titleView.setText(getString(R.string.photo_position, currentPosition + 1,
            photoList == null ? 1 : photoList.size()));
    }

    /**
     * 当照片删除时，数据处理。
     */
    @Override
    public void removePhoto(int currentPosition) {
        // Same adapter removal as the local dialog path, but without sending the delete broadcast.
        pagerAdapter.removeItem(currentPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != immersionBar) {
            immersionBar = null;
        }
    }
}
