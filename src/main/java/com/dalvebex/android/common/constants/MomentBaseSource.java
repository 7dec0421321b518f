/*
 * Declares an empty interface whose only member is another empty interface.
 */
package com.dalvebex.android.common.constants;

public interface MomentBaseSource {

    interface MomentFragmentSource {
    }

}
