/*
 * Process-wide singleton holding per-side counts and rose totals for a match room; side 1 means
 * left and any other value means right. Each synchronized single-side mutator updates one side,
 * then fires that side's callback so a registered HnManagerCallback can refresh. setCounts fires
 * both callbacks, and resetAll fires none. The class also reads and writes a room announcement in
 * preferences and maps a gender to a side.
 */
package com.dalvebex.android.live.hn_room;

import com.dalvebex.android.common.utils.GenderUtils;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.live.R;
import com.talreren.base.util.PreferenceUtil;

/**
 * 计数管理
 */
public class HnMatchManager {
  /**
   * Created lazily by getInstance, which holds the class lock, so concurrent first calls share one
   * instance.
   */
  public static HnMatchManager instance;
  public int leftCount = 0;
  public int rightCount = 0;
  public int leftRose = 0;
  public int rightRose = 0;
  /**
   * Holds at most one listener; setCallback replaces any earlier one, and null stops
   * notifications.
   */
  public HnManagerCallback callback;
  
  public static synchronized HnMatchManager getInstance() {
    if (instance == null) {
      instance = new HnMatchManager();
    }
    return instance;
  }
  
  public void setCallback(HnManagerCallback callback) {
    this.callback = callback;
  }
  
  /**
   * @param side 1 左边，其他 右边
   */
  public synchronized void decrementCount(int side) {
    // This path clamps at zero: a leftCount of 0 is decremented to -1, reset to 0, and the left
    // callback still fires.
    if (side == 1) {
      leftCount--;
      if (leftCount < 0) {
        leftCount = 0;
      }
      if (callback != null) {
        callback.onLeftCountChanged();
      }
    } else {
      rightCount--;
      if (rightCount < 0) {
        rightCount = 0;
      }
      if (callback != null) {
        callback.onRightCountChanged();
      }
    }
  }
  
  public int getRose(int side) {
    // Read without the lock, like getCount.
    return side == 1 ? leftRose : rightRose;
  }
  
  public synchronized void reduceCount(int side) {
    // Same as decrementCount; the nested call on the same lock works because Java monitors are
    // reentrant.
    decrementCount(side);
  }
  
  /**
   * Sets all four values without the lock, then notifies left then right, checking the callback
   * before each call.
   */
  public void setCounts(int leftCount, int rightCount, int leftRose, int rightRose) {
    this.leftCount = leftCount;
    this.rightCount = rightCount;
    this.leftRose = leftRose;
    this.rightRose = rightRose;
    if (callback != null) {
      callback.onLeftCountChanged();
    }
    if (callback != null) {
      callback.onRightCountChanged();
    }
  }
  
  /**
   * 1 左边
   */
  public int getCount(int side) {
    return side == 1 ? leftCount : rightCount;
  }
  
  public synchronized void setRose(int rose, int side) {
    if (side == 1) {
      leftRose = rose;
      if (callback != null) {
        callback.onLeftCountChanged();
      }
    } else {
      rightRose = rose;
      if (callback != null) {
        callback.onRightCountChanged();
      }
    }
  }
  
  public synchronized void incrementCount(int side) {
    if (side == 1) {
      // No upper bound, so enough increments would wrap past Integer.MAX_VALUE to a negative
      // value.
      leftCount++;
      if (callback != null) {
        callback.onLeftCountChanged();
      }
    } else {
      rightCount++;
      if (callback != null) {
        callback.onRightCountChanged();
      }
    }
  }
  
  /**
   * Stores the count as given, without the zero clamp that decrementCount applies.
   */
  public synchronized void setCount(int count, int side) {
    if (side == 1) {
      leftCount = count;
      if (callback != null) {
        callback.onLeftCountChanged();
      }
    } else {
      rightCount = count;
      if (callback != null) {
        callback.onRightCountChanged();
      }
    }
  }
  
  public synchronized void addRose(int rose, int side) {
    if (side == 1) {
      // rose may be negative, and the total is clamped at zero: leftRose 3 with rose -5 gives 0,
      // not -2.
      leftRose += rose;
      if (leftRose < 0) {
        leftRose = 0;
      }
      if (callback != null) {
        callback.onLeftCountChanged();
      }
    } else {
      rightRose += rose;
      if (rightRose < 0) {
        rightRose = 0;
      }
      if (callback != null) {
        callback.onRightCountChanged();
      }
    }
  }
  
  public void resetAll() {
    // Clears all four values without notifying the callback; listeners see the zeros only on their
    // next read.
    leftCount = 0;
    rightCount = 0;
    leftRose = 0;
    rightRose = 0;
  }
  
  /**
   * 获取公告
   */
  public String getAnnouncement() {
    String result = PreferenceUtil.getString(BaseApplication.getAppContext(),
        "live_hn_announcement",
        "");
    // A missing or empty stored announcement falls back to the default string resource.
    if (result.isEmpty()) {
      result = BaseApplication.getAppContext().getString(R.string.hn_announcement_default);
    }
    return result;
  }
  
  /**
   * 保存公告
   */
  public void setAnnouncement(String announcement) {
    PreferenceUtil.save(BaseApplication.getAppContext(),
        "live_hn_announcement",
        (Object) announcement);
  }
  
  /**
   * Side of the seat a guest of this gender takes: 1 (left, the male views) for a male guest, 2
   * (right) otherwise.
   */
  public int getIndexByGender(int gender) {
    return GenderUtils.isMatchmakerMale(gender) ? 1 : 2;
  }

  public int nextIndex(int index) {
    return index + 1;
  }
  
  public int sameIndex(int index) {
    return index;
  }
}
