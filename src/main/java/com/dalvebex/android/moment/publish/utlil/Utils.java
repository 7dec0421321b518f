/*
 * Holds static sizes for the media grid and helpers that tell videos and marker entries apart. All
 * sizes are computed once when the class loads, from the application context, so they keep the
 * screen width seen at that moment. A grid cell is the screen width minus 60dp, split in three: on
 * a 1080px screen at density 3, 60dp is 180px, so each cell is (1080 - 180) / 3 = 300px, with 5dp
 * (15px) spacing. Video checks rely on the MIME type reported by the content resolver.
 */
package com.dalvebex.android.moment.publish.utlil;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.moment.R;
import com.talreren.base.util.DensityUtils;

import java.io.File;
import java.util.List;

/**
 * 动态发布工具类
 */
public class Utils {

    /**
     * 九宫格item的宽/高
     */
    public static int itemWidth = (DensityUtils.getScreenWidth(BaseApplication.getAppContext()) - DensityUtils.dp2px(BaseApplication.getAppContext(), 60.0F)) / 3;
    /**
     * 九宫格item间距
     */
    public static int itemSpacing = DensityUtils.dp2px(BaseApplication.getAppContext(), 5.0F);

    /**
     * Padding of the media list, read from resources once at class load.
     */
    public static int recyclerPadding = BaseApplication.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.moments_media_rv_padding);

    static {
        // 读取底部删除区域的高度，结果未保存
        BaseApplication.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.moments_media_remove_area_height);
    }

    /**
     * 文件是否是视频
     **/
    public static boolean isVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Context context = BaseApplication.getAppContext();
        // The file becomes a content URI through FileProvider so the resolver can report its type;
        // getUriForFile throws IllegalArgumentException when the path is outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, CommonConstants.fileProviderAuthority,
                new File(filePath));
        return isVideoUri(uri);
    }

    /**
     * 列表中是否含有视频uri
     **/
    public static boolean hasVideoUri(List<Uri> imageUrl) {
        // A null or empty list gives false; otherwise the scan stops at the first video URI.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            for (Uri uri : imageUrl) {
                if (isVideoUri(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是视频uri
     **/
    public static boolean isVideoUri(Uri uri) {
        try {
            // The MIME type is lowercased and matched on substrings, so video/mp4 and
            // video/quicktime both pass; a null type or any exception yields false.
            String type = BaseApplication.getAppContext().getContentResolver().getType(uri);
            if (type != null) {
                return type.toLowerCase().contains("mp4")
                        || type.toLowerCase().contains("m4v")
                        || type.toLowerCase().contains("mov")
                        || type.toLowerCase().contains("quicktime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAddItem(String url) {
        // Compares with a fixed marker string; because equals is called on the literal, a null url
        // simply gives false.
        return "add_item".equals(url);
    }

    public static boolean isHeaderItem(String url) {
        return "header_item".equals(url);
    }

    public static boolean isFooterItem(String url) {
        return "footer_item".equals(url);
    }

}
