/*
 * Opens the album picker from a Fragment or Activity host and hands the picked file paths back
 * through OnResultListener. The constructor registers this object as the host's activity-result
 * listener, so results for request codes 16 and 18 reach onActivityResult, which sorts them into a
 * video or an image outcome. Each picker method branches on whether the host is a Fragment and
 * otherwise passes getActivity().
 */
package com.dalvebex.android.moment.publish.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.publish.utlil.Utils;
import com.talreren.album.Matisse;
import com.talreren.album.MatisseUtils;
import com.talreren.album.filter.Filter;
import com.talreren.album.filter.VideoFilter;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.view.IResultListenerView;

import app.fileprovider.FileProviderAuthority;

import java.util.ArrayList;
import java.util.List;

public class PublishEntryManager implements IResultListenerView.OnActivityResultListener {

    public IResultListenerView view;
    public OnResultListener resultListener;

    public PublishEntryManager(IResultListenerView view) {
        this.view = view;
        this.view.setOnActivityResultListener(this);
    }

    public PublishEntryManager setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * A positive needMediaCount goes to pickImages as the selected count, e.g. 2 opens the image
     * picker with a count of 9 - 2 = 7; zero or a negative value opens the mixed video-and-image
     * picker instead.
     */
    public void pickMedia(int needMediaCount) {
        if (needMediaCount > 0) {
            pickImages(needMediaCount);
        } else {
            pickVideoAndImages();
        }
    }

    public boolean isFragmentHost() {
        return view instanceof Fragment;
    }

    /**
     * 混合方式（视频和图片）
     */
    public void pickVideoAndImages() {
        if (isFragmentHost()) {
            // Request code 18 here matches the check in onActivityResult, and the video filter
            // from getVideoFilter governs which videos can be picked.
            MatisseUtils.openMixedPicker((Fragment) view, 18, 9, 1, null, null,
                    getVideoFilter(), false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openMixedPicker(getActivity(), 18, 9, 1, null, null, getVideoFilter(), false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }

    /**
     * Opens the video-only picker under request code 16, the same code the image picker uses, so
     * onActivityResult tells their results apart only by the returned URIs.
     */
    public void pickImage() {
        if (isFragmentHost()) {
            MatisseUtils.openVideoPicker((Fragment) view, 16, getVideoFilter(), false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openVideoPicker(getActivity(), 16, getVideoFilter(), false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }

    public void pickImages(int selectedCount) {
        if (isFragmentHost()) {
            // The count argument is 9 minus selectedCount, so a selectedCount of 9 or more gives
            // zero or a negative count.
            MatisseUtils.openImagePickerWithCount((Fragment) view, 16, 9 - selectedCount, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openImagePickerWithCount(getActivity(), 16, 9 - selectedCount, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }
    
    /**
     * 获取选择视频的一些配置类
     */
    public final Filter getVideoFilter() {
        // The numbers 5, 60 and 100 are both the filter thresholds and the values formatted into
        // the too-short, too-long and too-big messages, so changing one means changing the
        // matching argument too.
        Filter filter = new VideoFilter(5, 60, 100,
                BaseApplication.getAppContext().getString(R.string.select_video_too_short, 5),
                BaseApplication.getAppContext().getString(R.string.select_video_too_long, 60),
                BaseApplication.getAppContext().getString(R.string.select_video_too_big, 100));
        return filter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not RESULT_OK, are ignored.
        if ((requestCode == 16 || requestCode == 18) && resultCode == Activity.RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            List<Uri> uris = Matisse.obtainResult(data);
           // Paths go to onVideoSelected when Utils.hasVideoUri reports a video among the returned
           // URIs, otherwise to onImagesSelected; nothing is delivered when no listener is set.
           if (Utils.hasVideoUri(uris)) {
               if (resultListener != null) {
                   resultListener.onVideoSelected((ArrayList<String>) paths);
               }
           } else {
               if (resultListener != null) {
                   resultListener.onImagesSelected((ArrayList<String>) paths);
               }
           }
        }
    }

    public Activity getActivity() {
        // Returns the host only when it is an Activity; a Fragment host gets null, and the picker
        // methods never call this for Fragment hosts.
        if (view instanceof Activity) {
            return (BaseActivity) view;
        }
        return null;
    }

    public interface OnResultListener {
        /**
         * 选图片的返回
         *
         * @param paths 路径集合
         */
        void onImagesSelected(ArrayList<String> paths);

        /**
         * 选择视频的返回
         *
         * @param paths 路径集合
         */
        void onVideoSelected(ArrayList<String> paths);
    }

}
