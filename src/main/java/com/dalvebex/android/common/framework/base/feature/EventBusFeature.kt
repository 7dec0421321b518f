/*
 * Registers the target with the event bus on start and unregisters it on stop, so the calls should
 * come in pairs.
 */
package com.dalvebex.android.common.framework.base.feature

import com.dalvebex.android.common.framework.event.ZAEvent

/**
 * start时注册、stop时反注册的EventBus
 */
class EventBusFeature(
  var target: Any
) : IFeature {

  override fun start() {
    ZAEvent.registerSafely(target)
  }

  override fun stop() {
    ZAEvent.unregisterSafely(target)
  }
}
