/*
 * Builds a FriendsLatestViewModel for the given type, whatever modelClass is requested.
 */
package com.dalvebex.android.moment.friends_latest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MomentFactory(private val type : Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return FriendsLatestViewModel(type) as T
    }
}
