/*
 * Base for match-room seat layouts. It sizes itself from a style's canvas and looks up seat units
 * by user id. Gifts, action states, speaking state and rank avatars are then routed to that unit's
 * MirUserInfoView. Each update is skipped when no unit holds the given user.
 */
package com.dalvebex.android.live.hn_room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.AgoraLiveLayStyle;
import com.dalvebex.android.live.live_views.BaseLiveLayout;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.live_views.widget.MirUserInfoView;
import com.talreren.base.util.ZAArray;

import java.util.List;

public abstract class HnBaseLayout extends BaseLiveLayout {
  public HnBaseLayout(@NonNull Context context) {
    super(context);
  }
  
  public HnBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
  
  public HnBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  public void applyStyle(AgoraLiveLayStyle style) {
    // layoutWidth and layoutHeight hold pixel sizes; subclasses scale each unit's fractional
    // position and size by them, as HnVideoLayout.createUnitView does.
    this.layoutWidth = style.getCanvas().width;
    this.layoutHeight = style.getCanvas().height;
    // Needs existing layout params, so call this only after the view has been given params or
    // added to a parent; a view without params fails here.
    ViewGroup.LayoutParams params = getLayoutParams();
    params.width = layoutWidth;
    params.height = layoutHeight;
    setLayoutParams(params);
  }
  
  /**
   * 麦上有新礼物
   */
  public void sendGift(LiveUser sender, long toUid, Gift gift) {
    Unit<MirUserInfoView> unit = findUnit(sender.userId);
    if (unit != null) {
      MirUserInfoView idView = unit.idView;
      idView.bindUser(sender, toUid, gift);
    }
  }
  
  @Override
  public Unit<MirUserInfoView> findUnit(long uid) {
    // Linear scan that returns the first unit whose uid matches, or null; duplicate uids resolve
    // to the earliest unit in adapter order.
    ZAArray<Unit> units = getUnits();
    for (Unit unit : units) {
      if (unit.uid == uid) {
        return unit;
      }
    }
    return null;
  }
  
  public void updateUserStatus(LiveUser user, int status) {
    Unit<MirUserInfoView> unit = findUnit(user.userId);
    if (unit != null) {
      unit.idView.bindActionState(user, status);
    }
  }
  
  /**
   * The speaking flag is passed straight to setMicEnabled on the unit's info view.
   */
  public void setUserSpeaking(long userId, boolean speaking) {
    Unit<MirUserInfoView> unit = findUnit(userId);
    if (unit != null) {
      unit.idView.setMicEnabled(speaking);
    }
  }
  
  public ZAArray<Unit> getUnits() {
    return adapter.getUnits();
  }
  
  public void updateUserTags(LiveUser anchor, List<String> urls) {
    Unit<MirUserInfoView> unit = findUnit(anchor.userId);
    if (unit != null) {
      MirUserInfoView idView = unit.idView;
      idView.bindRankAvatars(urls);
    }
  }
}
