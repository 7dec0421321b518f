/*
 * Holds the moments for the personal moment screens and turns them into display items. Loads,
 * broadcasts and deletes all change moments and then call refreshMomentList, which rebuilds
 * itemList and posts it.
 */
package com.dalvebex.android.moment.personal

import androidx.lifecycle.MutableLiveData
import com.dalvebex.android.moment.base.BaseMomentViewModel
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.NoMomentEntity
import com.dalvebex.android.moment.repository.PersonalMomentRepository

class PersonalViewModel : BaseMomentViewModel() {
    private val repository = PersonalMomentRepository()
    val totalCount = MutableLiveData<Int>()

    fun setMoments(data: List<MomentFullEntity>) {
        moments.clear()
        moments.addAll(data)
        refreshMomentList()
    }

    fun requestMyMoments(refresh: Boolean) {
        repository.loadOwnMoments(refresh) { list, loading, hasMore ->
            moments.clear()
            // The callback's list replaces the current moments rather than being appended.
            moments.addAll(list)
            this.hasMore = hasMore
            loadingLiveData.value = loading
            refreshMomentList()
        }
    }

    fun refreshMomentList() {
        itemList.clear()
        // An empty list yields one NoMomentEntity that carries hasMore.
        if (moments.isEmpty()) {
            itemList.add(NoMomentEntity(hasMore))
        } else {
            itemList.addAll(moments)
        }
        // setValue must run on the main thread, so repository callbacks have to arrive there.
        itemsLiveData.value = itemList
    }

    private fun removeMomentById(momentId: Long) {
        val item = moments.find { it.momentID == momentId }
        // An unknown id gives null and indexOf returns -1, so nothing is removed, but the items
        // are still posted again.
        val index = moments.indexOf(item)
        if (index >= 0) {
            moments.removeAt(index)
        }
        refreshMomentList()
    }

    fun requestObjMoments(refresh: Boolean, userId: Long) {
        repository.loadMoments(refresh, userId, { list, loading, hasMore ->
            moments.clear()
            moments.addAll(list)
            this.hasMore = hasMore
            loadingLiveData.value = loading
            refreshMomentList()
        }, {
            totalCount.value = it
        })
    }

    fun deleteMoment(momentId: Long) {
        // Only positive ids go through the repository; any other id is removed locally only.
        if (momentId > 0) {
            repository.deleteMoment(momentId) {
                removeMomentById(it)
            }
        } else {
            removeMomentById(momentId)
        }

    }
}
