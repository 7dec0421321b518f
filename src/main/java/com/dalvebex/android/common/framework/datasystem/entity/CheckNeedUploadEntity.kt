/*
 * Serializable reply from the upload check; content holds JSON parsed as UploadLogFileEntity.
 */
package com.dalvebex.android.common.framework.datasystem.entity

import java.io.Serializable

data class CheckNeedUploadEntity(

    var content: String? = null

) : Serializable
