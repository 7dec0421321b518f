/*
 * Positions one SurfaceView per Unit inside this frame by converting each unit's fractional x, y,
 * width and height into pixels with scaleX and scaleY. Units are kept in the units list in the
 * order they were added, and that order matters: rearrangeViews treats the first two entries as
 * the pair to swap. Unit geometry comes from applyLayoutPreset, where z 0 means full screen and z
 * -1 means the small inset window. setScale must run before any unit is added, because every pixel
 * size is computed from the scale.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.talreren.base.util.ZAArray;

public class P2PVideoLayout extends FrameLayout {
    /**
     * 用于把unit的比例尺寸换算成像素的宽高
     */
    public int scaleX;
    public int scaleY;
    /**
     * 执行View操作需要持有数据集合
     */
    public ZAArray<Unit> units = new ZAArray<>();

    /**
     * Needs layout params already set on this view, or getLayoutParams() returns null and the
     * assignments below throw.
     */
    public void setScale(int x, int y) {
        scaleX = x;
        scaleY = y;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    public P2PVideoLayout(@NonNull Context context) {
        super(context);
    }

    public P2PVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据unit设置其SurfaceView的布局参数
     */
    public SurfaceView createSurfaceView(Unit unit) {
        // Sizes round up and margins round down, so the box never ends up smaller than its
        // fraction. Example with scaleX 1080 and width 0.2667: 288.036 becomes 289 px, and x 0.72
        // gives 777.6, floored to 777.
        int width = (int) Math.ceil(unit.width * scaleX);
        int height = (int) Math.ceil(unit.height * scaleY);
        // A fraction of exactly 1 becomes MATCH_PARENT instead of a pixel count, so a full-screen
        // unit follows the parent's real size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(unit.width == 1 ? LayoutParams.MATCH_PARENT : width,
                unit.height == 1 ? LayoutParams.MATCH_PARENT : height);
        params.leftMargin = (int) Math.floor(unit.x * scaleX);
        params.topMargin = (int) Math.floor(unit.y * scaleY);

        //对SurfaceView进行设置空间大小
        unit.surfaceView.setTag(Long.valueOf(unit.uid));
        unit.surfaceView.setLayoutParams(params);

        return unit.surfaceView;
    }


    /**
     * The view is attached before the unit is stored. unit.surfaceView must already be non-null,
     * because createSurfaceView dereferences it.
     */
    public void addUnit(Unit unit) {
        addUnitView(unit);
        units.add(unit);
    }


    public void reset() {

    }


    /**
     * 获取指定uid的视图
     */
    public Unit findUnitByUid(int uid) {
        // Returns the first unit with a matching uid, or null if there is none.
        Unit unit = null;
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).uid == uid) {
                unit = units.get(i);
                break;
            }
        }

        return unit;
    }

    /**
     * 添加视图
     */
    public final void addUnitView(Unit unit) {
        SurfaceView surfaceView = createSurfaceView(unit);
        // Each newly added surface is layered as a media overlay; rearrangeViews later clears this
        // on whichever surface becomes full screen.
        unit.surfaceView.setZOrderMediaOverlay(true);
        addView(surfaceView);
    }

    public void setLiveInfoListener(VideoViewListener.OnInfoClickedListener onInfoClickedListener) {

    }

    /**
     * 交换大小视图的位置：
     * 只有传入的view当前是小视图时才交换，交换后它变成全屏视图，另一个视图变成小视图
     */
    public void rearrangeViews(View view) {
        if (units == null || units.size() < 2) {
            return;
        }
        // 只处理当前是小视图的view
        int viewByZOrder = getZOrderByView(view);
        if (viewByZOrder != -1) {
            return;
        }
        // Flips every unit's preset: the full-screen unit becomes the inset, and all others become
        // full screen.
        for (Unit unit : units) {
            if (unit.z == 0) {
                applyLayoutPreset(unit, -1);
            } else {
                applyLayoutPreset(unit, 0);
            }
        }


        // Recomputes layout params from the new fractions, using the same rounding as
        // createSurfaceView.
        for (Unit unit : units) {
            int width = (int) Math.ceil(unit.width * scaleX);
            int height = (int) Math.ceil(unit.height * scaleY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(unit.width == 1 ? LayoutParams.MATCH_PARENT : width,
                    unit.height == 1 ? LayoutParams.MATCH_PARENT : height);
            params.leftMargin = (int) Math.floor(unit.x * scaleX);
            params.topMargin = (int) Math.floor(unit.y * scaleY);

            //对SurfaceView进行设置空间大小
            unit.surfaceView.setTag(Long.valueOf(unit.uid));
            unit.surfaceView.setLayoutParams(params);
        }

        Unit uiUnit = units.get(0);
        Unit smallUnit = units.get(1);
        // Both surfaces are removed and re-added so that child order matches the new layering: the
        // full-screen surface goes in first with the overlay off, and the inset goes in last with
        // the overlay on.
        removeView(uiUnit.surfaceView);
        removeView(smallUnit.surfaceView);

        if (uiUnit.z == 0) {
            uiUnit.surfaceView.setZOrderMediaOverlay(false);
            smallUnit.surfaceView.setZOrderMediaOverlay(true);
            addView(uiUnit.surfaceView);
            addView(smallUnit.surfaceView);
        } else {
            uiUnit.surfaceView.setZOrderMediaOverlay(true);
            smallUnit.surfaceView.setZOrderMediaOverlay(false);
            addView(smallUnit.surfaceView);
            addView(uiUnit.surfaceView);
        }


    }

    /**
     * 通过View 获得 z轴的属性
     */
    public int getZOrderByView(View view) {
        // -2 stays apart from both preset values (-1 and 0), so callers can tell "not found" from
        // a real z.
        int res = -2;

        for (Unit unit : units) {
            if (unit.surfaceView == view) {
                return unit.z;
            }
        }
        return res;
    }


    /**
     * 通过视图数据的呈现方式,对当前的视图进行修改位置
     */
    public void applyLayoutPreset(Unit unit, int z) {
        // For -1, the unit becomes a box about 27% wide and 26% tall, starting 72% across and 10%
        // down. For 0, it covers everything. Any other z keeps the current geometry and only
        // records the new z.
        if (z == -1) {
            unit.x = 0.72f;
            unit.y = 0.1049f;
            unit.width = 0.2667f;
            unit.height = 0.2614f;
        } else if (z == 0) {
            unit.x = 0;
            unit.y = 0;
            unit.width = 1f;
            unit.height = 1f;
        }
        unit.z = z;
    }


}
