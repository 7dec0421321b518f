/*
 * Holds the hot topic for EntranceDialog: requestHotTopic asks the repository and posts the first
 * topic of the result to the LiveData the dialog observes.
 */
package com.dalvebex.android.moment.publish.entrance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.repository.HotTopicRepository

class EntranceViewModel : ViewModel() {
    private val hotTopicRepository = HotTopicRepository()

    private val topicLiveData = MutableLiveData<TopicEntity>()

    fun getTopicLiveData(): MutableLiveData<TopicEntity> = topicLiveData

    fun requestHotTopic() {
        hotTopicRepository.request(2) {
            // A null or empty list posts nothing.
            if (!it.list.isNullOrEmpty()) {
                topicLiveData.postValue(it.list[0])
            }
        }
    }
}
