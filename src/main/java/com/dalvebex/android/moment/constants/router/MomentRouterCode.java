/*
 * Empty interface that declares no constants or methods.
 */
package com.dalvebex.android.moment.constants.router;

public interface MomentRouterCode {

}
