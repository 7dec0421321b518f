/*
 * Static logging helpers: every level-named overload passes its android.util.Log priority to
 * log(int, String, Object). While the shared enabled flag is set, that method and logThrowable2
 * fill a missing title with the caller's simple class name and build a trace line from the current
 * thread, the caller's stack info and the message text from toJson.
 */
package com.talreren.log;

import android.util.Log;

import com.google.gson.Gson;

public final class LogUtils {

  public static void debug(Object msg) {
    log(Log.DEBUG, null, msg);
  }

  public static void error(Object msg) {
    log(Log.ERROR, null, msg);
  }

  public static void info(Object msg) {
    log(Log.INFO, null, msg);
  }

  public static void warn(String title, Object msg) {
    log(Log.WARN, title, msg);
  }

  public static void warn(Object msg) {
    log(Log.WARN, null, msg);
  }

  public static void debug(String title, Object msg) {
    log(Log.DEBUG, title, msg);
  }

  public static void error(String title, Object msg) {
    log(Log.ERROR, title, msg);
  }

  public static void info(String title, Object msg) {
    log(Log.INFO, title, msg);
  }

  /**
   * Null gives null, a String is returned as is rather than JSON-quoted, and other objects go
   * through a new Gson; if that throws, the trace is printed and null is returned.
   */
  public static String toJson(Object json) {
    if (json == null) {
      return null;
    } else if (json instanceof String) {
      return (String) json;
    } else {
      try {
        return new Gson().toJson(json);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static void logException(Throwable throwable) {
    logThrowable2(null, "", throwable);
  }

  public static void logThrowable2(String title, Object msg, Throwable throwable) {
    if (enabled) {
      if (title == null) {
        title = StackTraceUtils.getCallerClassName(2);
      }
      String traceInfo = Thread.currentThread() + ", " + StackTraceUtils.getCallerStackInfo(2)
                         + '\n' + toJson(msg);
    }
  }

  public static void logThrowable(String title, Object msg, Throwable throwable) {
    logThrowable2(title, msg, throwable);
  }

  public static void log(int type, String title, String msg) {
    // 5 and 6 are Log.WARN and Log.ERROR.
    if (!enabled && type != 5 && type != 6) {
      return;
    }
  }

  public static void log(int type, String title, Object msg) {
    if (enabled) {
      if (title == null) {
        // Layer 2 reads stack index 3: for debug(msg) called from class Foo, index 1 is log, 2 is
        // debug and 3 is Foo's frame, so the title is Foo.
        title = StackTraceUtils.getCallerClassName(2);
      }
      String traceInfo = Thread.currentThread() + ", " + StackTraceUtils.getCallerStackInfo(2)
                         + '\n' + toJson(msg);
    }
  }

  public static boolean enabled = true;

  public static void setEnabled(boolean enabled2) {
    LogUtils.enabled = enabled2;
  }
}
