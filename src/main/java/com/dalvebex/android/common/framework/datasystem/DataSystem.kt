/*
 * Entry point that returns a new CodeBuilder on each call, tagged with the given module name.
 */
package com.dalvebex.android.common.framework.datasystem

import com.dalvebex.android.common.framework.datasystem.builder.CodeBuilder

/**
 * 数据system，目前只做日志采集
 */
object DataSystem {

  /**
   * 创建一个日志打印和日志上传类
   */
  @JvmStatic
  fun createBuilder(moduleName: String): CodeBuilder {
    return CodeBuilder(moduleName)
  }

}
