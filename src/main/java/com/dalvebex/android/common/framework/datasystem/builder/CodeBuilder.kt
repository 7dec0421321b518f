/*
 * Formats or prints log messages for one module at a chosen Android log level, and keeps the
 * latest message. setLevel returns the builder for chaining and should come before the output
 * calls. formatAndUpload formats the text and sends it through UploadServer, while log only prints
 * it.
 */
package com.dalvebex.android.common.framework.datasystem.builder

import android.util.Log
import com.dalvebex.android.common.framework.datasystem.UploadServer
import com.talreren.zaloggo.api.ZALoggo
import com.talreren.zaloggo.api.ZALoggoFormat

/**
 * 打印日志和上传日志
 */
class CodeBuilder(var moduleName: String? = null) {

  /**
   * Defaults to INFO; any value other than the Log constants also falls back to info output.
   */
  private var level = Log.INFO

  /**
   * 最近一次打印或者上传的日志
   */
  lateinit var lastMessage: String

  /**
   * 设置打印的日志等级
   */
  fun setLevel(level: Int): CodeBuilder {
    this.level = level
    return this
  }

  /**
   * 格式化日志并上传
   */
  fun formatAndUpload(log: String) {
    lastMessage = when (level) {
      Log.VERBOSE -> ZALoggoFormat.formatVerbose(moduleName, log, 1)
      Log.DEBUG -> ZALoggoFormat.formatDebug(moduleName, log, 1)
      Log.INFO -> ZALoggoFormat.formatInfo(moduleName, log, 1)
      Log.WARN -> ZALoggoFormat.formatWarn(moduleName, log, 1)
      Log.ERROR -> ZALoggoFormat.formatError(moduleName, log, 1)
      Log.ASSERT -> ZALoggoFormat.formatAssert(moduleName, log, 1)
      else -> ZALoggoFormat.formatInfo(moduleName, log, 1)
    }
    UploadServer.uploadLog(lastMessage)
  }

  /**
   * 只打印日志，不上传
   */
  fun log(log: String) {
    // Stores the raw input, unlike formatAndUpload, which stores the formatted text. Reading
    // lastMessage before either method has run throws UninitializedPropertyAccessException.
    lastMessage = log
    when (level) {
      Log.VERBOSE -> ZALoggo.logVerbose(moduleName, log, 1)
      Log.DEBUG -> ZALoggo.logDebug(moduleName, log, 1)
      Log.INFO -> ZALoggo.logInfo(moduleName, log, 1)
      Log.WARN -> ZALoggo.logWarn(moduleName, log, 1)
      Log.ERROR -> ZALoggo.logError(moduleName, log, 1)
      Log.ASSERT -> ZALoggo.logAssert(moduleName, log, 1)
      else -> ZALoggo.logInfo(moduleName, log, 1)
    }
  }

}
