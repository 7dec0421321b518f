/*
 * Declares an empty interface with no methods, usable as a type marker.
 */
package com.dalvebex.android.login;

public interface IBaseFailureView {
}
