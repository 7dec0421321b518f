/*
 * Hosts the gift effects shown over a room screen: a lazily created seat layout, a lazily created
 * small-gift layout, and per-gift effect widgets inflated by unit type. createEffectUnits maps a
 * gift's effect code to one or more obtain methods. Each obtain method inflates a widget through
 * inflateEffectUnit, which records it in effectUnits under its type and adds it through
 * addEffectView; that method picks the widget's z-order from getLayerPriority. onLayout then
 * places each child by checking whether it is one of the two layouts, or else by its unit type,
 * using the offsets and cell sizes kept in the fields. removeEffectUnit and clearAllEffects undo
 * this bookkeeping.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.gift_impl.R;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.queue.MarqueeInfo;
import com.talreren.base.util.DensityUtils;

import java.util.LinkedList;
import java.util.List;

public class GiftEffectLayout2 extends FrameLayout {

    /**
     * Handed to each gift banner when it is obtained, so a banner obtained before the listener is
     * set keeps the value it got at that time.
     */
    public OnGiftBannerWidgetClickListener clickListener;
    public int seatTopMargin;
    public int cellHeight;
    public int smallGiftTopMargin;
    public int seatWidth;
    public int topOffset;
    public int bannerHeight;
    /**
     * Holds every unit inflated by inflateEffectUnit, grouped under its unit type so
     * removeEffectUnit can find it by type and params; it is cleared by clearAllEffects and on
     * detach.
     */
    public SparseArray<List<EffectUnit>> effectUnits;
    public SeatGiftLayout seatGiftLayout;
    public SmallGiftLayout smallGiftLayout;

    public GiftEffectLayout2(@NonNull Context context) {
        this(context, null);
    }

    public GiftEffectLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftEffectLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are the defaults: effects start below the status bar, banners are 40dp tall, the
        // seat area spans the screen width and the small-gift layout sits 225dp down.
        // setSeatGiftLayoutParams and setSmallGiftLayoutTopMargin override them.
        this.topOffset = DensityUtils.getStatusBarHeight(context);
        this.bannerHeight = DensityUtils.dp2px(context, 40.0f);
        this.seatWidth = DensityUtils.getScreenWidth(context);
        setSmallGiftLayoutTopMargin(DensityUtils.dp2px(context, 225.0f));
        this.effectUnits = new SparseArray<>(1);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The seat layout is centred horizontally within seatWidth and placed seatTopMargin
            // below topOffset. With a width of 1080, seatWidth 1000 and left 0, childLeft is 40,
            // so the child spans 40 to 1040.
            if (child == seatGiftLayout) {
                int childTop = this.topOffset + this.seatTopMargin;
                int childLeft = (right - left - this.seatWidth) / 2;
                child.layout(childLeft + left, childTop, right - childLeft, childTop + childHeight);
            } else if (child == smallGiftLayout) {
                // The small-gift layout fills the width and runs from smallGiftTopMargin to the
                // bottom, whatever its measured size.
                child.layout(left, this.smallGiftTopMargin, right, bottom);
            } else {
                // Every other child must be an EffectUnit or this cast fails; all units added by
                // inflateEffectUnit are.
                EffectUnit unit = (EffectUnit) child;
                int unitType = unit.getUnitType();
                int l;
                int t;
                int r;
                int b;
                // Types 1 and 2 span the full width and start at topOffset, taking their measured
                // height. For type 1 with bannerHeight 120 and childHeight 80, the top moves down
                // by 20.
                if (unitType == 1 || unitType == 2) {
                    t = this.topOffset;
                    if (unitType == 1) {
                        // 在横幅高度内垂直居中
                        t += (this.bannerHeight - childHeight) / 2;
                    }
                    l = left;
                    r = right;
                    b = t + childHeight;
                } else if (unitType == 3 || unitType == 4) {
                    GiftEffectParams params = unit.getGiftEffectParams();
                    // Without params, or when the gift's effectPostion is not 3, the unit fills
                    // this view's bounds. With position 3 it is one measured height tall, at the
                    // seat row.
                    if (params == null || params.gift.effectPostion != 3) {
                        l = left;
                        t = top;
                        r = right;
                        b = bottom;
                    } else {
                        // 特效根据座位位置定位
                        t = this.topOffset + this.seatTopMargin;
                        b = t + childHeight;
                        l = left;
                        r = right;
                    }
                } else if (unitType == 7) {
                    // 水平居中
                    t = this.topOffset;
                    // Type 7 keeps its measured width; with a width of 1080 and childWidth 600, l
                    // is 240 and r is 840.
                    l = (right - left - childWidth) / 2;
                    r = l + childWidth;
                    b = t + childHeight;
                } else {
                    // Any other type, including 8 and 9, fills the bounds.
                    l = left;
                    t = top;
                    r = right;
                    b = bottom;
                }
                child.layout(l, t, r, b);
            }
        }
    }

    /**
     * 监听礼物横幅的点击事件
     */
    public void setOnGiftBannerWidgetClickListener(OnGiftBannerWidgetClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Created on first call with the current seatTopMargin, cellHeight and seatWidth; values set
     * after that reach it only through setSeatGiftLayoutParams. Its priority of 0 puts it below
     * every other child.
     */
    public SeatGiftLayout getSeatGiftLayout() {
        if (seatGiftLayout == null) {
            seatGiftLayout = new SeatGiftLayout(getContext());
            seatGiftLayout.setCellSize(this.seatTopMargin, this.cellHeight, this.seatWidth);
            addEffectView(seatGiftLayout, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight), null);
        }
        return seatGiftLayout;
    }

    /**
     * Created on first call and added at priority 100, above the seat layout and below the effect
     * widgets. clearAllEffects drops the reference, so the next call builds a new one.
     */
    public SmallGiftLayout getSmallGiftLayout() {
        if (smallGiftLayout == null) {
            smallGiftLayout = new SmallGiftLayout(getContext());
            addEffectView(smallGiftLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), null);
        }
        return smallGiftLayout;
    }

    /**
     * 设置SmallGiftLayout的顶部偏移位置
     *
     * @param topMargin 默认值在构造方法中设置
     */
    public void setSmallGiftLayoutTopMargin(int topMargin) {
        this.smallGiftTopMargin = topMargin;
    }

    /**
     * 设置SeatGiftLayout子视图的位置参数，不大于0的值不会保存
     */
    public void setSeatGiftLayoutParams(int seatGiftLayoutTopMargin, int cellHeight, int width) {
        if (seatGiftLayoutTopMargin > 0) {
            this.seatTopMargin = seatGiftLayoutTopMargin;
        }
        if (cellHeight > 0) {
            this.cellHeight = cellHeight;
        }
        if (width > 0) {
            seatWidth = width;
        }
        // An existing seat layout receives the arguments as passed rather than the stored fields,
        // while one created later by getSeatGiftLayout receives the stored fields.
        if (seatGiftLayout != null) {
            seatGiftLayout.setCellSize(seatGiftLayoutTopMargin, cellHeight, width);
        }
    }

    /**
     * 只设置顶部偏移与单元高度，宽度不变
     */
    public void setSeatGiftLayoutSize(int topMargin, int cellHeight) {
        setSeatGiftLayoutParams(topMargin, cellHeight, -1);
    }

    /**
     * A type 7 unit: full width and 50dp tall from inflateEffectUnit, and placed by the type 7
     * branch of onLayout.
     */
    public final RedPacketBannerWidget obtainRedPacketBannerWidget(GiftEffectParams params) {
        return inflateEffectUnit(7, params);
    }

    public final SvgaWidget obtainSvgaWidget(GiftEffectParams params) {
        // params and params.gift must not be null. Position 1 fills the parent, position 3 uses
        // cellHeight, and any other position returns null before a widget is added.
        int postion = params.gift.effectPostion;
        int height;
        if (postion == 1) {
            height = LayoutParams.MATCH_PARENT;
        } else if (postion == 3) {
            height = cellHeight;
        } else {
            return null;
        }
        SvgaWidget widget = inflateEffectUnit(4, params);
        // inflateEffectUnit already added the widget with wrap-content width and cellHeight
        // height. These params replace that with full width and the position-based height, and
        // updateLayout is given the same size.
        LayoutParams layoutParams = (LayoutParams) widget.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        widget.setLayoutParams(layoutParams);
        widget.updateLayout(params, LayoutParams.MATCH_PARENT, height);
        return widget;
    }

    /**
     * Types 8 and 9 get full-width, full-height params from inflateEffectUnit and fall into the
     * fill-bounds branch of onLayout.
     */
    public final SvgaBannerWidget obtainSvgaBannerWidget(GiftEffectParams params) {
        return inflateEffectUnit(8, params);
    }

    public final VideoGiftWidget obtainVideoGiftWidget(GiftEffectParams params) {
        return inflateEffectUnit(9, params);
    }

    public final WebpWidget obtainWebpWidget(GiftEffectParams params) {
        int width;
        int height;
        // Effect 11 takes the full width and its height comes from the position, as in
        // obtainSvgaWidget (any other position returns null before a widget is added). All other
        // effects wrap their content.
        if (params.gift.effect == 11) {
            width = LayoutParams.MATCH_PARENT;
            int postion = params.gift.effectPostion;
            if (postion == 1) {
                height = LayoutParams.MATCH_PARENT;
            } else if (postion == 3) {
                height = cellHeight;
            } else {
                return null;
            }
        } else {
            // For effects other than 11, the wrap-content size replaces the one-cell height that
            // inflateEffectUnit set.
            width = height = LayoutParams.WRAP_CONTENT;
        }
        WebpWidget widget = inflateEffectUnit(3, params);
        LayoutParams layoutParams = (LayoutParams) widget.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        widget.setLayoutParams(layoutParams);
        widget.updateLayout(params, width, height);
        return widget;
    }

    public final GiftBannerWidget obtainGiftBannerWidget(GiftEffectParams params) {
        GiftBannerWidget widget = inflateEffectUnit(1, params);
        // Passes the listener current at creation time; later setOnGiftBannerWidgetClickListener
        // calls do not reach this banner.
        widget.setOnGiftBannerWidgetClickListener(clickListener);
        return widget;
    }

    public void clearAllEffects() {
        // removeAllViews detaches both layouts, so their references are cleared to let the getters
        // recreate and re-add them.
        removeAllViews();
        smallGiftLayout = null;
        seatGiftLayout = null;
        effectUnits.clear();
    }

    /**
     * Returns null only when params or its gift is missing; an effect code with no case gives an
     * empty list. Every unit in the result has already been added as a child and registered in
     * effectUnits.
     */
    public List<EffectUnit> createEffectUnits(GiftEffectParams params) {
        if (params == null || params.gift == null) {
            return null;
        }
        List<EffectUnit> units = new LinkedList<>();
        switch (params.gift.effect) {
            // Effect -3 can yield several units, one per entry of coordinates, where each entry is
            // a unit type of 3, 4, 8 or 9. Other entries and null results are skipped, so
            // coordinates {4, 8} give an SVGA widget and an SVGA banner.
            case -3:
                int[] coordinates = params.coordinates;
                if (coordinates != null && coordinates.length > 0) {
                    for (int coordinate : coordinates) {
                        EffectUnit unit = null;
                        switch (coordinate) {
                            case 3:
                                unit = obtainWebpWidget(params);
                                break;
                            case 4:
                                unit = obtainSvgaWidget(params);
                                break;
                            case 8:
                                unit = obtainSvgaBannerWidget(params);
                                break;
                            case 9:
                                unit = obtainVideoGiftWidget(params);
                                break;
                        }
                        if (unit != null) {
                            units.add(unit);
                        }
                    }
                }
                break;
            case -2:
                units.add(obtainRedPacketBannerWidget(params));
                break;
            case -1:
                units.add(obtainGiftBannerWidget(params));
                break;
            // Effect 6 builds the same banner as -1.
            case 6:
                units.add(obtainGiftBannerWidget(params));
                break;
            case 11:
                // Effects 11 and 13 add a unit only when isFtr is set; otherwise the list stays
                // empty.
                if (params.isFtr) {
                    units.add(obtainWebpWidget(params));
                }
                break;
            case 13:
                if (params.isFtr) {
                    units.add(obtainSvgaWidget(params));
                }
                break;
            case 16:
                units.add(obtainVideoGiftWidget(params));
                break;
        }
        return units;
    }

    /**
     * The caller chooses U, and the inflated root must be of that type, because the unchecked cast
     * is only checked where the result is assigned.
     */
    public final <U extends EffectUnit> U inflateEffectUnit(int unitType, GiftEffectParams params) {
        int layoutResId = 0;
        int layoutWidth = LayoutParams.MATCH_PARENT;
        int layoutHeight = LayoutParams.WRAP_CONTENT;
        // The default size is full width with wrap-content height. Types 3 and 4 are wrap-content
        // wide and one cell tall, type 7 is 50dp tall, and types 8, 9 and unknown types fill the
        // height.
        switch (unitType) {
            case 1:
                // 礼物横幅
                layoutResId = R.layout.layout_gift_banner_widget;
                break;
            case 2:
                break;
            case 3:
                // 座位下礼物
                layoutResId = R.layout.layout_gift_webp_widget;
                layoutHeight = cellHeight;
                layoutWidth = LayoutParams.WRAP_CONTENT;
                break;
            case 4:
                // 座位下礼物
                layoutResId = R.layout.layout_gift_svga_widget;
                layoutHeight = cellHeight;
                layoutWidth = LayoutParams.WRAP_CONTENT;
                break;
            case 7:
                // 红包效果
                layoutResId = R.layout.layout_gift_red_packet_banner_widget;
                layoutHeight = DensityUtils.dp2px(getContext(), 50.0f);
                break;
            case 8:
                // 顶部横幅
                layoutResId = R.layout.layout_gift_svga_banner_widget;
                layoutHeight = LayoutParams.MATCH_PARENT;
                break;
            case 9:
                layoutResId = R.layout.layout_live_video_effect_video_widget;
                layoutHeight = LayoutParams.MATCH_PARENT;
                break;
            default:
                layoutHeight = LayoutParams.MATCH_PARENT;
                break;
        }
        View resultView = FrameLayout.inflate(getContext(), layoutResId, null);
        EffectUnit result = (EffectUnit) resultView;
        // The unit is registered before it is added, so removeEffectUnit can find it as soon as it
        // is returned.
        List<EffectUnit> units = effectUnits.get(unitType);
        if (units == null) {
            units = new LinkedList<>();
            effectUnits.put(unitType, units);
        }
        units.add(result);
        addEffectView(resultView, new LayoutParams(layoutWidth, layoutHeight), params);
        return (U) result;
    }

    /**
     * 数值越小，视图所处的层级越低
     */
    public final int getLayerPriority(View view, GiftEffectParams params) {
        // params is read only in the SvgaWidget and SvgaBannerWidget branches, where it and its
        // gift must be non-null; the two layouts are added with null.
        if (view instanceof SeatGiftLayout) {
            // 座位礼物层在最下层
            return 0;
        } else if (view instanceof SmallGiftLayout) {
            // 连送礼物层
            return 100;
        } else if (view instanceof WebpWidget || view instanceof VideoGiftWidget) {
            // 座位特效（视频礼物，Webp礼物）
            return 200;
        } else if (view instanceof SvgaWidget) {
            // Svga礼物在effect为-3时层级略高
            return params.gift.effect == -3 ? 201 : 200;
        } else if (view instanceof SvgaBannerWidget) {
            MarqueeInfo marquee;
            // Only an SVGA banner of effect -3 with isFtr set and a marquee of signType 1 is
            // raised to 301. That puts it above other SVGA banners and the red packet banner.
            if (params.gift.effect == -3 && params.isFtr
                    && (marquee = params.marquee) != null) {
                if (marquee.signType == 1) {
                    return 301;
                }
            }
            // 普通Svga横幅礼物
            return 300;
        } else if (view instanceof RedPacketBannerWidget) {
            return 300;
        } else {
            // 其它特效礼物
            return 200;
        }
    }

    public final void addEffectView(View view, LayoutParams layoutParams, GiftEffectParams giftEffectParams) {
        int viewPriority = getLayerPriority(view, giftEffectParams);
        view.setTag(R.id.view_tag_0, Integer.valueOf(viewPriority));
        // The view is inserted before the first child whose priority is strictly higher, so equal
        // priorities keep arrival order, and -1 appends. With children at 0, 100 and 300, a new
        // 200 goes to index 2.
        int index = -1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must carry this tag; all children added through this method do.
            int childPriority = ((Integer) getChildAt(i).getTag(R.id.view_tag_0)).intValue();
            if (viewPriority < childPriority) {
                index = i;
                break;
            }
        }
        addView(view, index, layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener and the unit registry are dropped, but the child views stay attached.
        super.onDetachedFromWindow();
        clickListener = null;
        effectUnits.clear();
    }

    /**
     * Matches params by identity and handles only the first match. The registry entry is removed
     * at once, while the view is removed on a later message-loop pass through post.
     */
    public void removeEffectUnit(int unitType, GiftEffectParams params) {
        List<EffectUnit> units = effectUnits.get(unitType);
        if (units != null && !units.isEmpty()) {
            for (int index = 0; index < units.size(); index++) {
                final EffectUnit unit = units.get(index);
                if (unit != null && unit.getGiftEffectParams() == params) {
                    units.remove(index);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeView((View) unit);
                        }
                    });
                    return;
                }
            }
        }
    }
}
