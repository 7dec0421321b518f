/*
 * Reads the current stack through a new Throwable, where index 0 is the method doing the reading.
 * getCallerClassName and getCallerStackInfo take index layer+1, or the outermost frame when the
 * stack is shorter; getStackTrace formats every frame, one per line.
 */
package com.talreren.log;

import java.util.Formatter;

public class StackTraceUtils {

  public static String getCallerClassName(int layer) {
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    if (stack != null && stack.length > 0) {
      // Example: layer 2 reads stack[3]; a three-frame stack has no index 3, so stack[2], the last
      // frame, is used.
      StackTraceElement caller = stack.length > layer + 1 ? stack[layer + 1]
          : stack[stack.length - 1];
      String callerClassName = caller.getClassName();
      String className = callerClassName;
      // For a.b.Outer$Inner the dot split leaves Outer$Inner and the dollar split then leaves
      // Outer, so nested and anonymous classes report their outer class.
      String[] temps = callerClassName.split("\\.");
      if (temps.length > 0) {
        className = temps[temps.length - 1];
      }
      if (className != null && className.contains("$")) {
        className = className.split("\\$")[0];
      }
      return className;
    }
    return null;
  }

  /**
   * 获取堆栈信息
   */
  public static String getCallerStackInfo(int layer) {
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    if (stack != null && stack.length > 0) {
      StackTraceElement caller = stack.length > layer + 1 ? stack[layer + 1]
          : stack[stack.length - 1];
      String callerStackInfo;
      Formatter formatter = new Formatter();
      callerStackInfo = formatter.format("", caller.getClassName(), caller.getMethodName(),
          caller.getFileName(), caller.getLineNumber()).toString();
      return callerStackInfo;
    }
    return null;
  }


  public static String getStackTrace() {
    StackTraceElement[] stack = (new Throwable()).getStackTrace();

    if (stack != null && stack.length > 0) {
      StringBuilder traceInfo = new StringBuilder();
      for (StackTraceElement callerStackInfo : stack) {
        // A fresh Formatter per frame, since a Formatter keeps appending to its own buffer.
        Formatter formatter = new Formatter();

        traceInfo.append(
            formatter.format("", callerStackInfo.getClassName(), callerStackInfo.getMethodName(),
                callerStackInfo.getFileName(), callerStackInfo.getLineNumber()).toString());
        traceInfo.append("\n");
      }
      return traceInfo.toString();

    }
    return null;
  }
}
