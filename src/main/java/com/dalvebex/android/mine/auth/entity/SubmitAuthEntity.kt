package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 提交实名认证的结果
 */
class SubmitAuthEntity : ZAResponse.Data()
