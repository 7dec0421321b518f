package com.dalvebex.android.rom;

public class Validate {
    /**
     * 验证表达式必须为真
     *
     * @param expression         表达式
     * @param message            消息
     * @param values             值
     * @throws IllegalArgumentException 异常
     */
    public static void isTrue(final boolean expression, final String message, final Object... values) {
        if (!expression) {
            // message is a String.format pattern filled from values, and it is formatted only when
            // the check fails.
            throw new IllegalArgumentException(String.format(message, values));
        }
    }
}
