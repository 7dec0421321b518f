/*
 * Shows one child view per Unit held by its AgoraLiveAdapter, placing each by fractions of
 * layoutWidth and layoutHeight. Changes to the unit list go through the adapter's notify methods,
 * which its observable dispatches to this layout's LiveDataObserver; that observer adds, resizes
 * or removes children. syncSeats reconciles the units with a seat list, dropping units that are no
 * longer seated and moving ones whose seat changed. Subclasses must supply createUnitView.
 */
package com.dalvebex.android.live.live_views;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.talreren.base.util.ZAArray;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * 直播布局父类
 */
public abstract class BaseLiveLayout extends FrameLayout {

    public static final String TAG = BaseLiveLayout.class.getSimpleName();

    public AgoraLiveAdapter adapter;

    public VideoViewListener.OnInfoClickedListener infoClickListener;

    public LiveDataObserver dataObserver;

    public int layoutWidth;

    public int layoutHeight;

    public BaseLiveLayout(@NonNull Context context) {

        this(context, null);
    }     //this指向本类中第二个构造函数

    public BaseLiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs,-1);
    }

    /**
     * -1 is passed through as defStyleAttr; installing the adapter here registers the observer and
     * builds views from its still empty unit list.
     */
    public BaseLiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

       setLiveAdapter(new AgoraLiveAdapter(context));

    }

    /**
     * Returns the first unit with that uid, or null; getUnits creates the list if it was null.
     */
    public Unit findUnit(long mUid) {
        for (Unit unit : adapter.getUnits()) {
            if (unit.uid == mUid) {
                return unit;
            }
        }
        return null;
    }


    /**
     * If the add succeeds, the hosting activity hears of the seats first, then syncSeats runs, and
     * only then the added notice goes out with the seat count. If syncSeats dropped the new unit
     * because seatData lacks it, onUnitAdded finds no unit with that uid and no view is made.
     */
    public void addUnit(Unit unit, ZAArray<Seat> seatData) {
        if (adapter.getUnits().add(unit)) {   //首先将unit添加到ZAArray<Unit>的ArrayList中，成功进入if体
            if (getContext() instanceof BaseLiveActivity) {
                ((BaseLiveActivity) getContext()).onSeatsUpdated(seatData);
            }
            syncSeats(seatData);
            adapter.notifyUnitAdded(unit.uid, seatData.size());
        }
    }


    /**
     * Every unit with the uid is removed, and each removal sends its own notice, so duplicates
     * trigger one onUnitRemoved each.
     */
    public void removeUnit(long mUid) {

        Iterator<Unit> iterator = adapter.getUnits().iterator();  //遍历
        while (iterator.hasNext()) {     //按index顺序进行判断是否还有元素
            if (iterator.next().uid == mUid) {   //找到mUid对应的那个元素
                iterator.remove();
                adapter.notifyUnitRemoved(mUid);
            }
        }
    }

    /**
     * Observers are cleared and dataObserver dropped, so a later setLiveAdapter creates and
     * registers a fresh observer; clearUnits sends no notices, hence the explicit removeAllViews.
     */
    public void release() {
        if (adapter != null) {
            adapter.clearObservers();
            dataObserver = null;
            adapter.clearUnits();
            removeAllViews();
        }
    }

    public ZAArray<Unit> getUserSeat() {
        return adapter.getUnits();
    }

    /**
     * Dispatch walks the observer list from last to first, so an observer that unregisters itself
     * during a callback does not cause another to be skipped.
     */
    public static class AdapterDataObservable extends Observable<LiveDataObserver> {
        public void dispatchUnitChanged(long mUid, int count) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onUnitChanged(mUid, count);
            }
        }

        public void dispatchUnitAdded(long mUid, int count) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onUnitAdded(mUid, count);
            }
        }

        public void dispatchUnitRemoved(long mUid) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onUnitRemoved(mUid);
            }
        }
    }

    public static abstract class LiveAdapter {   //类型前使用abstract修饰代表该类是一个抽象类

        public final AdapterDataObservable observers = new AdapterDataObservable();

        public void notifyUnitChanged(long mUid,int count) {
            observers.dispatchUnitChanged(mUid, count);
        }

        public void notifyUnitAdded(long mUid,int count) {
            observers.dispatchUnitAdded(mUid,count );
        }

        public void notifyUnitRemoved(long mUid) {
            observers.dispatchUnitRemoved(mUid);
        }

        public void removeDataObserver(LiveDataObserver observer) {
            observers.unregisterObserver(observer);
        }

        public void addDataObserver(LiveDataObserver observer) {
            observers.registerObserver(observer);
        }

        public void clearObservers() {
            observers.unregisterAll();
        }
    }

    public class LiveDataObserver {
        public void onUnitChanged(long mUid,int count) {
            // Finds a child only if its tag equals Long.valueOf(mUid); without a matching child
            // nothing changes.
            View child = findViewWithTag(mUid);  //按tag查找对应uid的视图

            if (child == null) {
                return;
            }
            // Sizes round up and margins round down: with layoutWidth 320, a unit at x 0.25 with
            // width 0.5 gets leftMargin 80 and width 160, and 0.333 gives width 107 but margin
            // 106. Before setLiveLayStyle both sizes are 0, so each unit gets zero size.
            int screenWidth = layoutWidth;
            int screenHeight = layoutHeight;
            for (Unit unit : adapter.getUnits()) {
                if (unit.uid == mUid) {
                    LayoutParams lp = new LayoutParams((int) Math.ceil(unit.width * screenWidth), (int) Math.ceil(unit.height * screenHeight));
                    if (unit.surfaceView != null) {
                        LayoutParams surfaceParams;
                        surfaceParams = new LayoutParams(
                                (int) Math.ceil(unit.width * screenWidth),
                                (int) Math.ceil(unit.height * screenHeight));
                        unit.surfaceView.setLayoutParams(surfaceParams);
                    }
                    lp.leftMargin = (int) Math.floor(unit.x * screenWidth);
                    lp.topMargin = (int) Math.floor(unit.y * screenHeight);
                    child.setLayoutParams(lp);
                }
            }
        }

        /**
         * Adds one view per matching unit, so a duplicated uid yields duplicate views; count is
         * handed to createUnitView unchanged.
         */
        public void onUnitAdded(long mUid,int count) {
            for (Unit unit : adapter.getUnits()) {
                if (unit.uid == mUid) {
                    View v = createUnitView(unit,count);
                    addView(v);
                }
            }
        }

        public void onUnitRemoved(long mUid) {
            View child = findViewWithTag(mUid);
            removeView(child);
        }
    }

    /**
     * 生成UnitView
     */
    public abstract View createUnitView(Unit unit,int unitCount);

    //刷新视图
    public final void refreshViews() {
        removeAllViews();
        for (int i = 0; i < adapter.getUnitCount(); i++) {  //遍历adapter中的unit
            View view = createUnitView(adapter.getUnits().get(i), adapter.getUnitCount());  //创建视图，并传递一个Unit和unit数量
            addView(view);  //增加视图
        }
    }

    public void setLiveInfoListener(VideoViewListener.OnInfoClickedListener listener) {
        infoClickListener = listener;
    }

    /**
     * The old registration is removed before the new one, which avoids the IllegalStateException
     * that android.database.Observable throws when the same adapter is set again while the
     * observer is still registered. A null adapter leaves the existing children in place.
     */
    public void setLiveAdapter(AgoraLiveAdapter liveAdapter) {
        if (adapter != null && dataObserver != null) {
            //Release DataObserver
            adapter.removeDataObserver(dataObserver);
        }
        adapter = liveAdapter;
        if (liveAdapter != null) {
            if (dataObserver == null)
                dataObserver = new LiveDataObserver();
            //Register ViewObserver
            adapter.addDataObserver(dataObserver);
            refreshViews();
        }
    }
//座位数据刷新
    public void syncSeats(ZAArray<Seat> asSeats) {
        // A unit is kept when asSeats.contains finds it, and its seat is read back by indexOf, so
        // both rely on the same equality between unit and seat entries.
        for (ListIterator<Unit> iterator = adapter.getUnits().listIterator(); iterator.hasNext(); ) {
            Unit unit = iterator.next();

            if (!asSeats.contains(unit)) {  //删除unit : 判断了ZAArray的<Seat>的ArrayList容器中不包含Unit
                iterator.remove();
                adapter.notifyUnitRemoved(unit.uid);
                if (getContext() instanceof BaseLiveActivity) {
                    Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "onUserRemovedByCheck uid" + unit.uid);
                    if (infoClickListener != null) {
                        infoClickListener.onSeatClick(unit);
                    }
                }
                continue;

            } else {                         //ArrayList的Unit元素未被删除
                Seat asSeat = asSeats.get(asSeats.indexOf(unit));

                if (!unit.isSameSeat(asSeat)) {  //Unit内容不相等
                    // Removing and then adding through the same ListIterator puts the updated unit
                    // back at its old position, and the next call to next moves past it, so it is
                    // not visited twice.
                    iterator.remove();
                    unit.x = asSeat.x;
                    unit.y = asSeat.y;
                    unit.z = asSeat.z;
                    unit.width = asSeat.width;
                    unit.height = asSeat.height;
                    iterator.add(unit);
                    adapter.notifyUnitChanged(unit.uid, asSeats.size());
                }
            }
        }
    }

    /**
     * Needs existing layout params, since it edits the object that getLayoutParams returns, and a
     * style whose canvas is set; views already placed keep their old sizes until the next change
     * notice.
     */
    public void setLiveLayStyle(AgoraLiveLayStyle layStyle) {
        layoutWidth = layStyle.getCanvas().width;
        layoutHeight = layStyle.getCanvas().height;
        ViewGroup.LayoutParams vl = getLayoutParams(); //设置画布属性
        vl.width = layoutWidth;
        vl.height = layoutHeight;
        setLayoutParams(vl);
    }
}
