/*
 * Namespace for the mine module's error code constants; it declares none.
 */
package com.dalvebex.android.mine.constants;

public interface MineErrorCode {

}
