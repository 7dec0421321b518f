/*
 * Holds the accumulated moment list and more-pages flag shared by the paged moment repositories.
 */
package com.dalvebex.android.moment.repository

import com.dalvebex.android.moment.entity.MomentFullEntity
import com.talreren.base.util.ZAArray

abstract class BaseListRepository {

    val items = ZAArray<MomentFullEntity>()

    var hasMore = false

}
