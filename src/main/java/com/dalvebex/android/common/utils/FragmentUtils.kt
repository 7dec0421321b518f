/*
 * Creates fragments by reflection with an arguments bundle and adds them to a FragmentManager,
 * either without a view under their class name as tag, or into a container view id.
 */
package com.dalvebex.android.common.utils

import android.os.Bundle
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * @desc FragmentUtils
 **/
object FragmentUtils {
    @JvmStatic
    fun <T : Fragment> createFragment(clz: Class<T>, value: Bundle): T {
        // The class needs a public no-argument constructor, and reflection failures go to the
        // caller.
        return clz.newInstance().apply {
            arguments = value
        }
    }


    @JvmStatic
    fun addFragment(@NonNull fragment: Fragment, @NonNull fragmentManager: FragmentManager) {
        fragmentManager.apply {
            val transaction = beginTransaction()
            transaction.add(fragment, fragment.javaClass.simpleName)
            // commit only schedules the add, so the fragment is not attached yet when this
            // returns.
            transaction.commit()
        }
    }

    @JvmStatic
    fun addFragmentToContainer(manager: FragmentManager, framgment: Fragment, i: Int) {
        manager.apply {
            val transaction = beginTransaction()
            transaction.add(i, framgment)
            transaction.commit()
        }
    }

}
