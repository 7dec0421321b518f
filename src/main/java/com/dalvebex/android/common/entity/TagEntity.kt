/*
 * Response data item for one label: its id, name and whether it is owned.
 */
package com.dalvebex.android.common.entity

import com.dalvebex.android.common.framework.network.ZAResponse

class TagEntity(
  var labelId: Int,
  var labelName: String,
  var hasOwn: Boolean
) : ZAResponse.Data()
